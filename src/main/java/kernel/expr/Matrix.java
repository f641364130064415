package kernel.expr;

import java.awt.Dimension;

import kernel.numeric.EigenDecomposition;
import kernel.numeric.QRDecomposition;
import kernel.numeric.DoubleMatrix;
import kernel.numeric.SingularValueDecomposition;
import kernel.math.stats.distribution.RandomSource;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.FunctionValue;
import kernel.interpreter.Expression;
import kernel.interpreter.InterpreterException;
import kernel.interpreter.ValueExpression;

/** 
 * A matrix value is a rectangular collection of scalar values.
 * Special cases are the row or column vectors and the scalar; 
 * these cases are sometimes conflated or implicitly converted 
 * in order to simplify implementation.
 */
public class Matrix extends Value {
	/**
	 * Entries are stored row-major, with (i, j) at i * cols + j. The array may be null until the
	 * first setElement.
	 */
	public Value[] elements;
	public int rows, cols, size;
	/**
	 * Compared only against the last pivot in solve and inverse. setTolerance stores its absolute
	 * value.
	 */
	public static double tolerance = 1.0E-40;
	/**
	 * Set by gaussianElimination to 1 or -1 according to the number of row swaps.
	 */
	public int determinantSign;
	public Matrix eigenvectors;
	public Matrix eigenvalues;
	private SingularValueDecomposition svd; 
	private QRDecomposition qr;
	private EigenDecomposition eigenDecomp;
	private int[] pivots = null;
	private boolean pivoting = false;
	public int rank;
	private int[] pivotColumns;
	/**
	 * Filled by getDimension and read by fillBuffers, so getDimension must run first.
	 */
	int[] colWidths, rowHeights;
	int totalWidth;

	static int padding = 1;

	public boolean isMatrix(){
		if (rows > 1 && cols > 1) return true;
		else return false;
	}
	public boolean isVector(){
		if (rows == 1 || cols == 1) return true;
		else return false;
	}
	public boolean isDefined(){
		// Only a 1 x 1 matrix reports itself defined, numeric or integer, by deferring to its
		// element.
		if (size == 1) {
			return elements[0].isDefined();
		} else return false;
	}
	public boolean isNumeric(){
		if (size == 1) {
			return elements[0].isNumeric();
		} else return false;
	}
	public boolean isInteger(){
		if (size == 1){
			return elements[0].isInteger();
		} else return false;
	}
	/**
	 * Returns 0 for a single element, 1 for a row or column vector, and 2 otherwise.
	 */
	public int getShape(){
		if (size == 1){
			return 0;
		} else if (isVector()){
			return 1;
		} else {
			return 2;
		}
	}
	public long getLong(){
		return elements[0].getLong();
	}
	public double getDouble(){
		return elements[0].getDouble();
	}
	public Scalar getBrScalar(){
		return (Scalar) elements[0];
	}
	public boolean isVectorOfThree(){
		return isVector() && size == 3;
	}
	public ValueFactory getFactory() { return new MatrixValueFactory(this); }
	public String getTypeName(){
		if (size == 1){
			return elements[0].getTypeName();
		} else if (size == 0 || isVector()){
			return I18nFormatter.getMessage("value009");
		} else
			return I18nFormatter.getMessage("value011");
	}
	public Value size(){
		if (isVector()){
			// A 1 x 1 matrix counts as a vector and reports 1. Anything with more than one row and
			// more than one column reports [rows, cols].
			return new Scalar(size == 0 ? 0 : Math.max(rows, cols));
		} else {
			Matrix m = new Matrix(1, 2);
			m.setElement(new Scalar(rows), 0, 0);
			m.setElement(new Scalar(cols), 0, 1);
			return m;
		}
	}
	/** Return the array to an empty constant value of shape (1, 1). */
	public void reset(){
		// Leaves no array, so the next setElement allocates a zero-filled one.
		size = 1;
		cols = 1;
		rows = 1;
		elements = null;
	}
	/** Basic matrix constructor. */
	public Matrix(int rows, int cols){
		this.rows = rows;
		this.cols = cols;
		size = rows * cols;
		elements = null;
	}
	/** Create a new diagonal matrix */
	public static Matrix diagonal(int size, Scalar diagonal){
		Matrix m = new Matrix(size, size);
		// Each diagonal cell gets its own copy of diagonal. Off-diagonal cells come from the zero
		// fill on the first write.
		for (int i=size-1; i>=0; i--) m.setElement(diagonal, i, i);
		return m;
	}
	/** Map the function given by fn across the elements of the matrix. */
	public Value mapElements(String name, FunctionValue fn){
		Expression[] args = new Expression[1];
		// One ValueExpression is reused for every element, and the results replace the elements in
		// place.
		args[0] = new ValueExpression(null);
		for (int i=0; i<rows*cols; i++){
			((ValueExpression) args[0]).setValue(elements[i]);
			elements[i] = fn.evaluate(null, args);
		}
		return this;
	}
	/** Dot Product (scalar product). Returns i1 . i2 */
	public static Value dotProduct(Value i1, Value i2){
		Matrix m1 = (Matrix) i1;
		Matrix m2 = (Matrix) i2;
		if (m1.size != m2.size)
			throw new InterpreterException(I18nFormatter.getMessage("matri003"));
		Scalar sum = new Scalar(0);
		for (int i=0; i<m1.size; i++){
			// Entries are paired by flat index, so only the element counts need to match. The left
			// element is copied before multiplying.
			sum.add(m1.elements[i].copy().multiply(m2.elements[i]));
		}
		return sum;
	}
	/**
	 * Vandermonde matrix. This takes a vector, i1, of values and an integer 
	 * n and produces the matrix
	 * <i>A</i>&nbsp;=&nbsp;&#091;a<sub>ij</sub>&#093;<sub>s x (n+1)</sub>
	 * &nbsp;=&nbsp;a<sub>i</sub><sup>j</sup>, where <i>s</i> 
	 * is the number of elements in the vector.
	 * @param i1 A vector.
	 * @param n The maximum power of the returned matrix.
	 */
	public static Value vandermonde(Value i1, long n){
		if (!i1.isVector()){
			throw new InterpreterException(I18nFormatter.getMessage("matri013"));
		}
		Matrix v = (Matrix) i1;
		int size = v.size;
		// Column j holds value^j starting from j = 0. Example: (2, 3) with n = 2 gives rows (1, 2,
		// 4) and (1, 3, 9).
		int col = (int) n + 1;
		if (size == 0)
			throw new InterpreterException(I18nFormatter.getMessage("array005"));
		Matrix vm = new Matrix(size, col);
		vm.elements = new Value[size * col];
		for (int i=0; i<size; i++){
			double product = 1.0;
			double value = v.elements[i].getDouble();
			for (int j=0; j<col; j++){
				vm.elements[i * col + j] = new Scalar(product);
				product *= value;
			}
		}
		return vm;
	}
	/** Computes the Euclidean norm of this vector. */
	public Value norm(){
		Scalar sum = new Scalar(0.0);
		for (int i=0; i<rows*cols; i++){
			// Example: (3, 4) gives sqrt(9 + 16) = 5.
			sum.add(elements[i].copy().abs().multiply(elements[i].copy().abs()));
		}
		return sum.sqrt();
	}
	/** cos &theta; = (&lt;i1, i2&gt;)/<b>|</b>i1<b>|</b><b>|</b>i2<b>|</b> */
	public static Value cosineSimilarity(Value i1, Value i2){
		Value product = dotProduct(i1, i2);
		product.divide(i1.norm()).divide(i2.norm());
		// Returns the angle from arccos, not the cosine itself.
		return product.arccos();
	}
	/** The projection of first onto second. */
	public static Value projectOnto(Value v, Value u){
		// Computes (v . u) / |u|^2 times u. Example: v = (1, 1) and u = (2, 0) give 2 / 2 / 2 =
		// 0.5, so the result is (1, 0).
		return u.copy().multiply(dotProduct(v, u).divide(u.norm()).divide(u.norm()));
	}
	/**
	 * Computes the matrix norm.
	 * @param partNo What type of norm to compute.
	 */
	public Value computeNorm(int partNo){
		// 0 gives the largest column sum of element norms, 1 the norm reported by the SVD, and 2
		// the largest row sum. Any other value returns null.
		switch(partNo){
		case 0 : // The maximal sum from each column
			Scalar maxColumn = new Scalar(0);
			for (int j=cols; --j>=0;){
				Scalar currentColumn = new Scalar(0);
				for (int i=0; i<rows; i++){
					currentColumn.add(elements[i * cols + j].copy().norm());
				}
				if (currentColumn.greaterThan(maxColumn).getBool())
					maxColumn = currentColumn;
			}
			return maxColumn;
		case 1 :
			if (rows >= cols){
				ensureSvd();
				return new Scalar(svd.getNorm());
			} else
				return ((Matrix) transpose()).computeNorm(1);
		case 2 : // The maximal sum from each row
			Scalar maxRow = new Scalar(0);
			for (int i=0; i<rows; i++){
				Scalar currentRow = new Scalar(0);
				for (int j=0; j<cols; j++){
					currentRow.add(elements[i * cols + j].copy().norm());
				}
				if (currentRow.greaterThan(maxRow).getBool())
					maxRow = currentRow;
			}
			return maxRow;
		default : return null;
		}
	}
	/** Sets the tolerance for zero elements. */
	public static void setTolerance(double tol){
		tolerance = Math.abs(tol);
	}
	public String toText(){
		String s = "";
		// Entries are joined by ", " and rows by a newline, with no newline after the last row.
		for (int i=0; i<rows; i++){
			for (int j=0; j<cols-1; j++){
				s = s + elements[i*cols+j].toText() + ", ";
			}
			if (i != rows-1){
				s = s +  elements[i*cols+cols-1].toText() + "\n";
			} else {
				s = s + elements[i*cols+cols-1].toText();
			}
		}
		return s;
	}
	private DoubleMatrix toDoubleMatrix(){
		double[][] d = new double[rows][cols];
		for (int i=0; i<rows; i++){
			for (int j=0; j<cols; j++){
				Value v = elements[i * cols + j];
				// Non-numeric and complex entries throw matri008.
				if (!v.isNumeric() || v.isComplex()){
					throw new InterpreterException(I18nFormatter.getMessage("matri008"));
				}
				d[i][j] = ((Scalar) elements[i * cols + j]).getReal();
			}
		}
		return new DoubleMatrix(d, rows, cols);
	}
	public static Matrix fromDoubleMatrix(DoubleMatrix dm){
		return fromDoubleMatrix(dm, null);
	}
	public static Matrix fromDoubleMatrix(DoubleMatrix dm, Matrix existing){
		int rows = dm.rows, cols = dm.cols;
		double[][] d = dm.data;
		Matrix b;
		if (existing == null){
			b = new Matrix(rows, cols);
		} else {
			b = existing;
		}
		// Ensure the parameter matrix is not too small
		b.setElement(new Scalar(0), rows - 1, cols - 1);
		// The write above also allocates the array when it is null. If existing is larger than dm,
		// cells outside dm's rows and columns keep their old values.
		for (int j=0; j<cols; j++){
			for (int i=0; i<rows; i++){
				b.setElement(new Scalar(d[i][j]), i, j);
			}
		}
		return b;
	}
	/** Produce a String array representing this Matrix. */
	public String[] toStringArray(){
		if (size == 0){
			String[] value = {""};
			return value;
		} else {
			String[] value = new String[rows];
			for (int i=0; i<rows; i++){
				String current = "";
				for (int j=0; j<cols-1; j++){
					current += elements[i*cols+j].toText() + ", ";
				}
				current += elements[i*cols+cols-1].toText();
				value[i] = current;
			}
			return value;
		}
	}
	/** Make a copy of the Matrix. */
	public Value copy(){
		// A 1 x 1 matrix copies to its bare element, not to a Matrix, so copyMatrix wraps it back.
		if (size == 1){
			return elements[0].copy();
		}
		Matrix b = new Matrix(rows, cols);
		b.elements = new Value[rows * cols];
		for (int i=0; i<rows*cols; i++){
			b.elements[i] = elements[i].copy();
		}
		return b;
	}
	public Matrix copyMatrix(){
		return (Matrix) toMatrix(copy());
	}
	/** Retrieve the ith row vector of this matrix. */
	public Matrix getRow(int row){
		return subMatrix(row, 0, row, cols-1);
	}
	/** Retrieve the ith column vector of this matrix. */
	public Matrix getColumn(int col){
		return subMatrix(0, col, rows-1, col);
	}
	/** Retrieve the submatrix with top left corner (row, col) and bottom right corner (row2, col2). */
	public Matrix subMatrix(int row, int col, int row2, int col2){
		if (row2 < row || col2 < col){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		int newRows = row2 - row + 1;
		int newCols = col2 - col + 1;
		Matrix m = new Matrix(newRows, newCols);
		m.elements = new Value[newRows * newCols];
		int count = 0, j = 0;
		// j walks every source entry in row-major order, while count advances only for entries
		// inside the window.
		for (int i=0; i<rows; i++){
			for (int k=0; k<cols; k++){
				if (k < col || k > col2 || i < row || i > row2){
					j++;
				} else {
					m.elements[count++] = elements[j++].copy();
				}
			}
		}
		return m;
	}
	/** Retrieve the minor matrix obtained by deleting row and col. */
	public Matrix minor(int row, int col){
		checkSquare();
		if (rows == 1){
			throw new InterpreterException(I18nFormatter.getMessage("matri007"));
		}
		if (row >= rows || col >= cols){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		Matrix m = new Matrix(rows - 1, cols - 1);
		m.elements = new Value[(rows - 1) * (cols - 1)];
		int count = 0, j = 0;
		for (int i=0; i<rows; i++){
			for (int k=0; k<cols; k++){
				if (k == col || i == row){
					j++;
				} else {
					m.elements[count++] = elements[j++].copy();
				}
			}
		}
		return m;
	}
	/** Retrieve the minor determinant of entry (row, col). */
	public Value minorDeterminant(int row, int col){
		return minor(row, col).determinant();
	}
	/** Retrieve the cofactor of entry (row, col). */
	public Value cofactor(int row, int col){
		// The sign is (-1)^(row + col).
		return minorDeterminant(row, col).multiply(new Scalar((row+col)%2 == 0 ? 1 : -1));
	}
	/** Scale the nth row by b1. */
	public Value scaleRow(int row, Scalar b1){
		for (int i=0; i<cols; i++){
			elements[row * cols + i].multiply(b1);
		}
		return this;
	}
	/** Add row1 to row2. */
	public Value addRow(int row1, int row2){
		for (int i=0; i<cols; i++){
			elements[row2 * cols + i].add(elements[row1 * cols + i]);
		}
		return this;
	}
	/** Add the given row multiplied by b1 to row m. */
	public Value addScaledRow(int row, Scalar b1, int m){
		for (int i=0; i<cols; i++){
			// The copy leaves the source row unchanged.
			elements[m * cols + i].add(elements[row * cols + i].copy().multiply(b1));
		}
		return this;
	}
	/** Swap row1 and row2. */
	public Value swapRows(int row1, int row2){
		Value temp;
		for (int i=0; i<cols; i++){
			temp = elements[row1 * cols + i];
			elements[row1 * cols + i] = elements[row2 * cols + i];
			elements[row2 * cols + i] = temp;
		}
		return this;
	}
	/** Return a new matrix in which each element is the absolute value of the corresponding element. */
	public Value abs(){
		Matrix m = copyMatrix();
		for (int i=0; i<rows*cols; i++){
			m.elements[i] = m.elements[i].abs();
		}
		return m;
	}
	/** Returns a copy of this matrix with each element conjugated. */
	public Value conjugate(){
		Matrix m = copyMatrix();
		for (int i=0; i<rows*cols; i++){
			m.elements[i] = m.elements[i].conjugate();
		}
		return m;
	}
	/** Returns a copy of this matrix with each element negated. */
	public Value negate(){
		Matrix m = copyMatrix();
		for (int i=0; i<rows*cols; i++){
			m.elements[i] = m.elements[i].negate();
		}
		return m;
	}
	/** Returns -1, 0 or 1 dependent upon whether of the elements is negative, zero or positive. */
	public Value signum(){
		Matrix m = copyMatrix();
		for (int i=0; i<rows*cols; i++){
			m.elements[i] = m.elements[i].signum();
		}
		return m;
	}
	/** Return the matrix transpose. */
	public Value transpose(){
		Matrix b = new Matrix(cols, rows);
		b.elements = new Value[cols * rows];
		for (int i=0; i<rows*cols; i++){
			// Entry (i / cols, i % cols) moves to (i % cols, i / cols). Example: in a 2 x 3
			// matrix, index 4 is (1, 1) and lands at 1 * 2 + 1 = 3. The Value objects are shared
			// with this matrix, not copied.
			b.elements[(i % cols) * rows + i / cols] = elements[i];
		}
		return b;
	}
	/** Return the element at (i1, i2). */
	public Value get(int i1, int i2){
		if (i1 < 0 || i1 >= rows || i2 < 0 || i2 >= cols){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		return elements[i1 * cols + i2];
	}
	/** Sets a vector element to be i1. */
	public Value setVectorElement(Value i1, int j){
		if (!isVector()){
			// A matrix that is not a vector loses its contents and becomes a 1 x (j + 1) row of
			// zeros before the write.
			elements = null;
			rows = 1;
			cols = j + 1;
		}
		return setElement(i1, 0, j);
	}
	/** Sets element (i, j) to be that of i1. */
	public Value setElement(Value i1, int i, int j){
		if (i < 0 || j < 0){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		// A matrix built by the constructor or by reset has no array yet. The first write
		// allocates it, filled with zeros.
		if (elements == null) {
			elements = new Value[rows * cols];
			for (int k=0; k<rows*cols; k++){
				elements[k] = new Scalar(0);
			}
		}
		// Growing keeps each old entry at its (row, column) and zero-fills the rest. Example:
		// writing (2, 3) into a 2 x 2 matrix gives 3 x 4, and old (1, 1) moves from index 3 to
		// index 5.
		if (i >= rows || j >= cols){
			// Copy elements to resized array
			int newRows = Math.max(i + 1, rows);
			int newCols = Math.max(j + 1, cols);
			Value[] newElements = new Value[newRows * newCols];
			for (int l=0; l<newRows; l++){
				for (int m=0; m<newCols; m++){
					if (l >= rows || m >= cols){
						newElements[l * newCols + m] = new Scalar(0);
					} else {
						newElements[l * newCols + m] = elements[l * cols + m];
					}
				}
			}
			rows = newRows;
			cols = newCols;
			elements = newElements;
			size = rows * cols;
		}
		// Stores a copy, so later changes to i1 do not reach the matrix.
		elements[i * cols + j] = i1.copy();
		return this;
	}
	/** Internal operation. Converts scalar values to 1x1 matrices. */
	public static Value toMatrix(Value i1){
		if (i1 instanceof Scalar){
			Matrix m = new Matrix(1, 1);
			m.elements = new Value[1];
			m.elements[0] = i1.copy();
			return m;
		} else {
			return i1;
		}
	}
	/** Matrix addition. */
	public Value add(Value i1){
		// A scalar becomes 1 x 1, so it only matches a 1 x 1 matrix. Other shapes throw matri002.
		i1 = toMatrix(i1);
		if (!(i1 instanceof Matrix)){
			super.add(i1);
		}
		Matrix y = (Matrix) i1;
		if (rows != y.rows || cols != y.cols){
			throw new InterpreterException(I18nFormatter.getMessage("matri002"));
		}
		// Calls add on this matrix's own element objects. A 1 x 1 result is returned as its bare
		// element.
		for (int i=0; i<rows*cols; i++){
			elements[i].add(y.elements[i]);
		}
		if (rows == 1 && cols == 1){
			return elements[0];
		} 
		return this;
	}
	/** Matrix subtraction. */
	public Value subtract(Value i1){
		i1 = toMatrix(i1);
		if (!(i1 instanceof Matrix)){
			super.subtract(i1);
		}
		Matrix y = (Matrix) i1;
		if (rows != y.rows || cols != y.cols){
			throw new InterpreterException(I18nFormatter.getMessage("matri002"));
		}
		for (int i=0; i<rows*cols; i++){
			elements[i].subtract(y.elements[i]);
		}
		if (rows == 1 && cols == 1){
			return elements[0];
		} 
		return this;
	}
	/** Divide by a scalar. */
	public Value divide(Value i1){
		for (int i=0; i<rows*cols; i++){
			elements[i] = elements[i].divide(i1);
		}
		if (rows == 1 && cols == 1){
			return elements[0];
		} else {
			return this;
		}
	}
	/** If there is one scalar and one matrix, perform scalar multiplication; 
	 * if the matrices have compatible sizes, compute matrix multiplication. */
	public Value multiply(Value i1){
		// Scalar and 1 x 1 operands are applied to this matrix's own elements, and this is
		// returned.
		if (i1 instanceof Scalar){
			for (int i=0; i<rows*cols; i++){
				elements[i].multiply(i1);
			}
			if (size == 1){
				return elements[0];
			} else {
				return this;
			}
		} else if (i1 instanceof Matrix){
			Matrix y = (Matrix) i1;
			if (y.size == 1){
				for (int i=0; i<rows*cols; i++){
					elements[i].multiply(y.elements[0]);
				}
				return this;
			} else if (size == 1){
				return elements[0].multiply(i1);
			}
			if (cols != y.rows){
				throw new InterpreterException(I18nFormatter.getMessage("matri003"));
			}
			Matrix result = new Matrix(rows, y.cols);
			result.elements = new Value[rows * y.cols];
			Value sum;
			for (int p=0; p<rows; p++){
				for (int q=0; q<y.cols; q++){
					// j=0 case
					sum = elements[p * cols].copy().multiply(y.elements[q]);
					// The sum starts from a product of a copy, so adding into it never touches the
					// elements of this or y. The product is a new matrix, unwrapped when it is 1 x
					// 1.
					for (int j=1; j<cols; j++){
						sum.add(elements[p * cols + j].copy().multiply(y.elements[j * y.cols + q]));
					}
					result.elements[p * y.cols + q] = sum;
				}
			}
			if (result.rows == 1 && result.cols == 1){
				return result.elements[0];
			} else {
				return result;
			}
		} else {
			return super.multiply(i1);
		}
	}
	/** Return a scaled identity matrix. */
	public Matrix scaledIdentity(int size, Scalar scalar){
		Matrix identity = new Matrix(size, size);
		identity.elements = new Value[size * size];
		for (int i=0; i<size; i++){
			for (int j=0; j<size; j++){
				if (i == j){
					identity.elements[i * size + j] = scalar.copy();
				} else {
					identity.elements[i * size + j] = new Scalar(0);
				}
			}
		}
		return identity;
	}
	/**
	 * Perform matrix decomposition.
	 * @param partNo What type of basis to compute. The possibilities are.
	 * <ul><li>0: The left singular vectors U</li>
	 * <li>1: The right singular vectors V</li>
	 * <li>2: The diagonal matrix S of singular values</li>
	 * <li>3: The pseudo inverse of S</li>
	 * <li>4: The QR decomposition (R)</li>
	 * <li>5: The QR decomposition (Q)</li>
	 * <li>6: The condition number</li>
	 * <li>7: The rank</li>
	 * <li>8: The eigenvectors</li>
	 * <li>9: The eigenvalues</li>
	 * <li>11: The pseudo inverse V S+ U'.</li></ul>
	 */
	public Value decompose(int partNo){
		switch(partNo){
		case 0 : // Singular value decomposition
			ensureSvd();
			return fromDoubleMatrix(svd.getU());
		case 1 :
			ensureSvd();
			return fromDoubleMatrix(svd.getV());
		case 2 :
			ensureSvd();
			return fromDoubleMatrix(svd.getS(false));
		case 3 :
			ensureSvd();
			return fromDoubleMatrix(svd.getS(true));
		case 4 : // QR decomposition
			ensureQr();
			return fromDoubleMatrix(qr.r);
		case 5 :
			ensureQr();
			return fromDoubleMatrix(qr.q);
		case 6 : // Condition number
			ensureSvd();
			return new Scalar(svd.getConditionNumber());
		case 7 : // Rank
			// Rank is unchanged by transposition, so a wide matrix is handled as its tall
			// transpose. Case 1 of computeNorm does the same.
			if (rows >= cols){
				ensureSvd();
				return new Scalar(svd.getRank());
			} else
				return ((Matrix) transpose()).decompose(7);
		case 8 : // Eigenvectors
			ensureEigen();
			return eigenvectors;
		case 9 : // Eigenvalues
			ensureEigen();
			return eigenvalues;
		case 11 :
			ensureSvd();
			Matrix S = fromDoubleMatrix(svd.getS(true));
			Matrix U = fromDoubleMatrix(svd.getU());
			Matrix V = fromDoubleMatrix(svd.getV());
			return V.multiply(S.multiply(U.transpose()));
		default : return null;
		}
	}
	/** Applies a function to the eigenvalues: V f(D) V^-1. */
	public Value spectralFunction(int function, Value i1){
		Matrix V = (Matrix) decompose(8);
		// inverse eliminates its receiver in place, so it works on a copy and V stays intact.
		Matrix V_ = (Matrix) V.copyMatrix().inverse();
		Matrix D = (Matrix) decompose(9);
		// addThis is built with the two-argument Scalar constructor used elsewhere for complex
		// values, and is added to eigenvalues at or below zero before sqrt or log. function 0 is
		// exp, 1 is sqrt, 2 is log and 3 raises to i1. Other codes leave the eigenvalues
		// unchanged.
		Scalar zero = new Scalar(0), addThis = new Scalar(0.0, 0.0);
		for (int i=0; i<cols; i++){
			// D is square, so cols is also its row stride.
			Value eigenvalue = D.elements[i * cols + i];
			switch (function){
			case 0 : eigenvalue = eigenvalue.exp();
			break;
			case 1 : if (eigenvalue.lessOrEqual(zero).getBool()){
				eigenvalue.add(addThis);
			}
			eigenvalue = eigenvalue.sqrt();
			break;
			case 2 : if (eigenvalue.lessOrEqual(zero).getBool()){
				eigenvalue.add(addThis);
			}
			eigenvalue = eigenvalue.log();
			break;
			case 3 : eigenvalue = eigenvalue.pow(i1);
			break;
			}
			D.elements[i * cols + i] = eigenvalue;
		}
		return V.multiply(D.multiply(V_));
	}
	private void ensureSvd(){
		// The ensure methods rebuild the decomposition from the current elements on every call.
		// Nothing is kept between calls.
		svd = new SingularValueDecomposition(toDoubleMatrix());
	}
	private void ensureQr(){
		qr = new QRDecomposition(toDoubleMatrix());
	}
	private void ensureEigen(){
		checkSquare();
		eigenDecomp = new EigenDecomposition(toDoubleMatrix(), false);
		double[] imag = eigenDecomp.getImagEigenvalues();
		double[] real = eigenDecomp.getRealEigenvalues();
		// Diagonal matrix of eigenvalues
		eigenvalues = new Matrix(rows, cols);
		// Ensure the parameter matrix is not too small
		eigenvalues.setElement(new Scalar(0), rows - 1, cols - 1);
		for (int i=0; i<rows; i++){
			if (imag[i] == 0){
				eigenvalues.setElement(new Scalar(real[i]), i, i);
			} else {
				eigenvalues.setElement(new Scalar(real[i], imag[i]), i, i);
			}
		}
		double[][] vectors = eigenDecomp.getEigenvectors();
		eigenvectors = new Matrix(rows, cols);
		// Ensure the parameter matrix is not too small
		eigenvectors.setElement(new Scalar(0), rows - 1, cols - 1);
		for (int i=0; i<cols; i++){
			if (imag[i] == 0){
				for (int j=0; j<rows; j++){
					eigenvectors.setElement(new Scalar(vectors[j][i]), j, i);
				}
			} else {
				// Must take complex conjugate pairs 
				for (int j = 0; j < rows; j++){
					// A complex pair occupies columns i and i + 1 of vectors, real part then
					// imaginary part. Column i gets v and column i + 1 its conjugate, and the i++
					// below skips the partner.
					eigenvectors.setElement(new Scalar(vectors[j][i], vectors[j][i + 1]), j, i);
					eigenvectors.setElement(new Scalar(vectors[j][i], -vectors[j][i + 1]), j, i+1);
				}
				i++; // skip next element
			}
		}
	}
	/** Solves A&middot;X = B (where A is this matrix) for X. */
	public Matrix solve(Matrix b1){
		if (b1.rows != rows){ 
			throw new InterpreterException(I18nFormatter.getMessage("matri006"));
		}
		// A non-square system is solved by the pseudo-inverse product V S+ U' b1, and this matrix
		// is left unchanged on that path.
		if (rows != cols)
			return (Matrix) decompose(1).multiply(decompose(3).multiply(decompose(0).transpose().multiply(b1)));
		// Now the well formed case
		if (cols == 1){
			// Scalar solution for well formed case
			Matrix b = new Matrix(1, b1.cols);
			// A square matrix with one column is 1 x 1, so each entry of the single-row b1 is
			// divided by that entry.
			for (int i=0; i<b1.cols; i++){
				b.setElement(b1.elements[i].copy().divide(elements[0]), 0, i);
			}
			return b;
		}
		// Both this matrix and b1 are overwritten, and the returned solution is b1 itself.
		gaussianElimination(b1);
		int n = rows; // Square matrix
		Value test = elements[n * n - 1];
		// The loop in gaussianElimination never tests the last pivot, so it is checked here
		// against tolerance. Earlier pivots that are exactly zero already throw from pivotRows.
		if (((Scalar) test.copy().norm()).getReal() < tolerance){
			throw new InterpreterException(I18nFormatter.getMessage("matri005", "" + tolerance));
		}
		for (int i=0; i<b1.cols; i++){
			b1.elements[(n - 1) * b1.cols + i].divide(test);
		}
		// Back substitution from the bottom row: x_i = (b_i - sum over k > i of U_ik x_k) / U_ii,
		// written over b1 in place.
		for (int i=n-2; i>=0; i--){
			for (int j=0; j<b1.cols; j++){
				for (int k=i+1; k<n; k++){
					b1.elements[i * b1.cols + j].subtract(elements[i * n + k].copy().multiply(b1.elements[k * b1.cols + j]));
				}
				b1.elements[i * b1.cols + j].divide(elements[i * n + i]);
			}
		}
		return b1;
	}	
	/** Compute the matrix inverse. */
	public Value inverse(){
		checkSquare();
		// The 1 x 1 case inverts this matrix in place and returns it. The general case returns a
		// new matrix and leaves this one in eliminated form.
		if (cols == 1){
			// Scalar inversion for 1 x 1 matrix
			Scalar one = new Scalar(1);
			elements[0] = one.divide(elements[0]);
			return this;
		}
		Matrix b1 = scaledIdentity(rows, new Scalar(1));
		gaussianElimination(b1);
		int n = rows; // Square matrix
		Value test = elements[n * n - 1];
		if (((Scalar) test.copy().norm()).getReal() < tolerance){
			throw new InterpreterException(I18nFormatter.getMessage("matri005", "" + tolerance));
		}
		// Scales the last row by its pivot before back substitution. The stride is n because b1 is
		// the n x n identity.
		for (int i=0; i<n; i++){
			b1.elements[n * n - n + i].divide(test);
		}
		for (int i=n-2; i>=0; i--){
			for (int j=0; j<n; j++){
				for (int k=i+1; k<n; k++)
					b1.elements[i * n + j].subtract(elements[i * n + k].copy().multiply(b1.elements[k * n + j]));
				b1.elements[i * n + j].divide(elements[i * n + i]);
			}
		}
		return b1;
	}
	private void pivotRows(int r1, Matrix otherMatrix, boolean absoluteValue, boolean pivotOther, int offset){
		// Pivoting: search the next row down for a non-zero entry in this column and swap
		Value test;
		boolean haveFound = false;
		Value temp;
		// When pivotOther is false the swap starts at column r1, because eliminate and
		// gaussianElimination never read the cells to its left again. luDecompose passes true, so
		// whole rows move.
		int pivot, start = pivotOther ? 0 : r1;
		for (int i=r1+1; i<rows; i++){
			// Takes the first row below with a non-zero entry in column r1 + offset, not the one
			// of largest magnitude.
			test = elements[i * cols + r1 + offset];
			if (!test.isZero()){
				// Keeps pivots in step with the row swaps so that permutation can rebuild P.
				if (pivoting) {
					pivot = pivots[r1];
					pivots[r1] = pivots[i];
					pivots[i] = pivot;
				}
				// Found non-zero pivot
				haveFound = true;
				for (int j=start; j<cols; j++){
					temp = elements[i * cols + j];
					elements[i * cols + j] = elements[r1 * cols + j];
					elements[r1 * cols + j] = temp;
				}
				if (otherMatrix != null){
					for (int j=0; j<otherMatrix.cols; j++){
						temp = otherMatrix.elements[i * otherMatrix.cols + j];
						otherMatrix.elements[i * otherMatrix.cols + j] = otherMatrix.elements[r1 * otherMatrix.cols + j];
						otherMatrix.elements[r1 * otherMatrix.cols + j] = temp;
					}
				}
				break;
			}
		}
		// Only gaussianElimination passes true. eliminate and luDecompose skip the all-zero column
		// themselves instead.
		if (!haveFound && absoluteValue){
			throw new InterpreterException(I18nFormatter.getMessage("matri005", "" + tolerance));
		}
	}
	private void checkSquare(){
		if (cols != rows){
			throw new InterpreterException(I18nFormatter.getMessage("matri004"));
		}
	}
	/** Compute the matrix determinant. */
	public Value determinant(){
		checkSquare();
		if (cols == 1){
			return elements[0].copy();
		}
		// Eliminates in place, so a determinant call consumes the matrix. The result is
		// determinantSign times the product of the diagonal.
		gaussianElimination(null);
		Scalar total = new Scalar(determinantSign);
		for (int i=0; i<cols; i++){
			total.multiply(elements[i * cols + i]);
		}
		return total;
	}
	/** Compute the trace of the matrix. */
	public Value trace(){
		checkSquare();
		Scalar trace = new Scalar(0);
		for (int i=0; i<cols; i++){
			trace.add(elements[i * cols + i]);
		}
		return trace;
	}
	public Value rankValue(){
		rowEchelon();
		return new Scalar(rank);
	}
	public Value nullSpaceBasis(){
		// Special case when matrix is a column vector
		if (cols == 1) return this;
		Matrix template = (Matrix) transpose();
		template.rowEchelon();
		// Keeps the first cols - rank rows of the reduced transpose. A zero matrix marks every
		// column, so the bound is -1 and subMatrix throws.
		return template.subMatrix(0, 0, template.cols - template.rank - 1, template.cols - 1).transpose();	
	}
	public Value orthogonalBasis(){
		Matrix c = (Matrix) nullSpaceBasis();
		c.ensureQr();
		return fromDoubleMatrix(c.qr.q);
	}
	public Value columnBasis(){
		// Get the vectors corresponding to the pivoted columns
		if (rows == 1){
			return this; // Special case
		}
		rowEchelon();
		// Uses the same bound as nullSpaceBasis, and this matrix itself is reduced in place.
		return subMatrix(0, 0, cols - rank - 1, cols - 1);
	}
	public Value hasFullRank(){
		int fullRank = 0;
		rowEchelon();
		for (int i=0; i<cols; i++){
			// Counts the 0-marked columns, so the result is true when there is one per row.
			fullRank += pivotColumns[i] == 0 ? 1 : 0;
		}
		return new BoolValue(rows == fullRank);
	}
	/* Does there exist a solution for the non-homogeneous case? 
	 * Perform row-echelon on augmented matrix. Not consistent iff
	 * RHS is a pivot column; i.e. iff there is a non-zero entry
	 * in some row below number of free-variables. */
	public Value isConsistent(Matrix b){
		// rowsA holds the column count of A before b is appended.
		int rowsA = cols;
		// Appends b to this matrix in place and leaves it reduced. particularSolution relies on
		// that state.
		appendColumns(b);
		rowEchelon();
		int freeVariables = 0;
		for (int i=0; i<rowsA; i++){
			freeVariables += pivotColumns[i] == 0 ? 1 : 0;
		}		
		// Rows from index freeVariables down must be zero in the appended columns. Any non-zero
		// entry there makes the system inconsistent.
		for (int i=freeVariables; i<rows; i++){
			for (int j=rowsA; j<cols; j++){
				if (!elements[i * cols + j].isZero()){
					return new BoolValue(false);
				}
			}
		}
		return new BoolValue(true);
	}
	/* For an underdetermined system (where there is more than one solution), return one solution
	 * by zeroing the free variables. */
	public Value particularSolution(Matrix b){
		if (!((BoolValue) isConsistent(b)).flag){
			throw new InterpreterException(I18nFormatter.getMessage("matri014"));
		}
		// isConsistent has already appended b, so this recovers A's column count.
		int rowsA = cols - b.cols;
		Matrix part = new Matrix(rowsA, b.cols);
		part.elements = new Value[rowsA * b.cols];
		int k = 0;
		for (int i=0; i<rowsA; i++){
			if (pivotColumns[i] == 0){
				for (int j=0; j<b.cols; j++){
					// Row k of the reduced matrix supplies the value for the k-th 0-marked column.
					// The entries are shared with this matrix, not copied.
					part.elements[i * b.cols + j] = elements[k * cols + rowsA + j];
				}
				k++;
			} else { // Pivot column
				for (int j=0; j<b.cols; j++){
					part.elements[i * b.cols + j] = new Scalar(0);
				}
			}
		}
		return part;
	}
	/** Append the columns of b to the right of this matrix. */
	public Value appendColumns(Matrix b){
		int oldCols = cols;
		if (b.rows != rows){
			throw new InterpreterException(I18nFormatter.getMessage("matri006"));
		}
		// Grow the matrix to its new size
		setElement(b.elements[b.rows * b.cols - 1].copy(), rows - 1, cols + b.cols - 1);
		// The setElement above only grows the array. Every appended cell is then overwritten, and
		// cols is already the grown width.
		for (int i=0; i<rows; i++){
			for (int j=0; j<b.cols; j++){
				elements[i * cols + oldCols + j] = b.elements[i * b.cols + j].copy();
			}
		}
		return this;
	}
	/** Append the rows of b below this matrix. */
	public Value appendRows(Matrix b){
		int oldRows = rows;
		if (b.cols != cols){
			throw new InterpreterException(I18nFormatter.getMessage("matri015"));
		}
		// Grow the matrix to its new size
		setElement(b.elements[b.rows * cols - 1].copy(), rows + b.rows - 1, cols - 1);
		// The stride is cols, which equals b.cols by the check above.
		for (int i=0; i<b.rows; i++){
			for (int j=0; j<cols; j++){
				elements[(oldRows + i) * cols + j] = b.elements[i * cols + j].copy();
			}
		}
		return this;
	}
	/** Compute a basis of the null space in parametric vector form. */
	public Value nullSpace(){
		rowEchelon();
		// Shape of null space depends on shape of A and number of pivot vars
		if (rank == 0){
			// Special case
			return new EmptyValue();
		}
		// One basis vector is built per column marked 1, and rank holds that count.
		Matrix ns = new Matrix(cols, rank);
		// Ensure the parameter matrix is not too small; this also allows us to not
		// have to worry about initialising ns
		ns.setElement(new Scalar(0), cols - 1, rank - 1);
		// The parametric vector form
		int pVec = 0, fVec = 0;
		for (int i=0; i<cols; i++){
			// In each basis vector, a 0-marked column takes minus row fVec's entry in the matching
			// 1-marked column. A 1-marked column gets a single 1 in its own vector, numbered by
			// pVec.
			if (pivotColumns[i] == 0){
				// Get the jth vector
				int count = 0;
				for (int j=0; j<cols; j++){
					if (pivotColumns[j] == 1){
						// add the value to new ns.
						ns.elements[i * rank + count] = elements[fVec * cols + j].copy().negateInPlace();
						count++;
					}
				}
				fVec++;
			} else {
				// i is a pivot column; just add a single 1
				ns.elements[i * rank + pVec] = new Scalar(1);
				pVec++;
			}
		}
		return ns;
	}
	/**
	 * Convert this matrix to reduced row-echelon form. 
	 */
	public Value rowEchelon(){
		// pivotColumns[c] ends 0 for a column that receives a leading 1, and 1 for a column
		// skipped because it has no usable entry. rank is then set to the count of 1 marks.
		// hasFullRank, nullSpace, isConsistent and particularSolution all read the marks this way.
		pivotColumns = new int[cols];
		for (int i=0; i<cols; i++) pivotColumns[i] = 0;
		// First eliminate
		eliminate();
		int k = 0;
		// Major pivot position
		int r;
		for (r=0; r<rows; r++){
			if (r + k >= cols) break;
			Value current = elements[r * cols + r + k];
			while (current.isZero()) {
				pivotColumns[r + k] = 1;
				k++;
				// If we cannot now find a valid element, bail out (consider the case a zero matrix!)
				if (r + k == cols) break;
				current = elements[r * cols + r + k];
			}
			if (!current.isZero()){
				// Ensure the pivot coefficient is normalized
				elements[r * cols + r + k] = new Scalar(1);
				for (int s=r+k+1; s<cols; s++){
					// Normalize entire row
					elements[r * cols + s].divide(current);
				}
				if (r != 0){
					// Eliminate above entries using row operations
					for (int p=r-1; p>=0; p--){
						// Copied first because the q = r + k pass overwrites this very entry
						// before the later columns are updated.
						Value currentCoefficient = elements[p * cols + r + k].copy().negateInPlace();
						for (int q=r+k; q<cols; q++){
							elements[p * cols + q].add(currentCoefficient.copy().multiply(elements[r * cols + q]));
						}
					}
				}
			}
		}
		// Catch any trailing 1s
		r--;
		// Columns to the right of the last processed row are marked 1 as well. Example: a full 2 x
		// 4 matrix leaves r at 1 and k at 0, so columns 2 and 3 are marked and rank becomes 2.
		while (r + k < cols - 1){
			k++;
			pivotColumns[r + k] = 1;
		}
		// Set rank of matrix
		rank = k;
		return this;
	}	
	public Value isPositiveDefinite(){
		try{
			// choleskyFactor rewrites this matrix in place, so the test changes the matrix
			// whatever the result. Any InterpreterException counts as false.
			choleskyFactor();
		} catch (InterpreterException ce){
			return new BoolValue(false);
		}
		return new BoolValue(true);
	}
	public Value choleskyFactor(){
		// Factors in place: entries right of each diagonal entry are divided by it, and the rows
		// below are cleared in that column.
		if (!isSymmetric()){
			throw new InterpreterException(I18nFormatter.getMessage("matri001"));
		}
		// Validates that all entries are real numbers
		toDoubleMatrix();
		for (int i=0; i<rows; i++){
			Scalar current = (Scalar) elements[i * cols + i];
			if (current.isNonPositive()){
				throw new InterpreterException(I18nFormatter.getMessage("matri016"));
			}
			current.sqrt();
			for (int j=i+1; j<cols; j++){
				elements[i * cols + j].divide(current);
			}
			for (int j=i+1; j<rows; j++){
				Value factor = elements[j * cols + i].copy().negateInPlace().divide(current);
				elements[j * cols + i] = new Scalar(0);
				for (int k=i+1; k<cols; k++){
					elements[j * cols + k].add(factor.copy().multiply(elements[i * cols + k]));
				}
			}
		}
		return this;
	}
	/** Subtract multiples of rows so as to achieve upper triangular form. */
	public Value eliminate(){
		int k = 0;
		int i = 0;
		// k counts columns skipped because they are zero from row i down, so row i's pivot lies in
		// column i + k. The loop stops at the last row or the last column.
		while (i < rows - 1 && i + k < cols){
			Value coefficient = elements[i * cols + i + k];
			if(coefficient.isZero()){
				pivotRows(i, null, false, false, k);
				coefficient = elements[i * cols + i + k];
			}
			if(coefficient.isZero()){
				// The column was a zero vector
				k++;
				continue;
			}
			for (int j=i+1; j<rows; j++){
				// factor is taken before the entry below the pivot is set to zero.
				Value factor = elements[j * cols + i + k].copy().negateInPlace().divide(coefficient);
				elements[j * cols + i + k] = new Scalar(0);
				for (int l=i+k+1; l<cols; l++){
					elements[j * cols + l].add(factor.copy().multiply(elements[i * cols + l]));
				}
			}
			i++;
		}
		return this;
	}
	/** Produce an LU decomposition returning L and U. Modifies the
	 * current matrix into U form. */
	public Value luDecompose(){
		int k = 0;
		// Makes pivotRows permute pivots during this call only.
		pivoting = true;
		pivots = new int[rows];
		for (int i=0; i<rows; i++) pivots[i] = i;
		// Starts as a rows x rows zero matrix. Multipliers go below the diagonal, and its rows
		// move with each pivot swap.
		Matrix l = diagonal(rows, new Scalar(0));
		int i = 0;
		while (i < rows - 1 && i + k < cols){
			Value coefficient = elements[i * cols + i + k];
			if(coefficient.isZero()){
				pivotRows(i, l, false, true, k);
				coefficient = elements[i * cols + i + k];
			}
			if(coefficient.isZero()){
				// The column was a zero vector
				k++;
				continue;
			}
			for (int j=i+1; j<rows; j++){
				Value factor = elements[j * cols + i + k].copy().negateInPlace().divide(coefficient);
				l.elements[j * rows + i] = elements[j * cols + i + k].copy().divide(coefficient);
				for (int m=i+k+1; m<cols; m++){
					elements[j * cols + m].add(factor.copy().multiply(elements[i * cols + m]));
				}
			}
			i++;
		}
		pivoting = false;
		// The unit diagonal is written only after elimination, so the row swaps applied to l never
		// move the ones.
		for (int j=0; j<rows; j++) l.elements[j * rows + j] = new Scalar(1);
		return l;
	}
	public Value permutation(){
		// luDecompose records the pivot sequence
		luDecompose();
		Matrix p = diagonal(rows, new Scalar(0));
		// Column i of P gets its 1 in row pivots[i]. Example: pivots {1, 0} puts ones at (1, 0)
		// and (0, 1). luDecompose also overwrites this matrix.
		for (int i=0; i<rows; i++){
			// Place a 1 in column i at the row given by the pivot sequence
			p.elements[i + rows * pivots[i]] = new Scalar(1);
		}
		return p;
	}
	public Value upperTriangular(){
		return eliminate();
	}
	/** Implementation of Gaussian elimination. */
	public void gaussianElimination(Matrix b1){
		// Works in place on this matrix and applies every row operation and swap to b1 as well.
		// The stride is rows, so cols must equal rows.
		determinantSign = 1;
		int n = rows; // Square matrix
		for (int i=0; i<n-1; i++){
			Value test = elements[i * n + i];
			if (test.isZero()){
				pivotRows(i, b1, true, false, 0);
				test = elements[i * n + i];
				// Each pivotRows call makes exactly one row swap, so the sign flips once per call.
				determinantSign *= -1;
			}
			for (int j=i+1; j<n; j++){
				Value factor = elements[j * n + i].copy().negateInPlace().divide(test);
				// Only columns right of i are updated, so entries below the diagonal keep their
				// old values. Afterwards only the upper triangle is meaningful, and that is all
				// that determinant and the back substitution read.
				for (int k=i+1; k<n; k++){
					elements[j * n + k].add(factor.copy().multiply(elements[i * n + k]));
				}
				if (b1 != null)
					for (int k=0; k<b1.cols; k++){
						b1.elements[j * b1.cols + k].add(factor.copy().multiply(b1.elements[i * b1.cols + k]));
					}
			}
		}
	}
	/** Negation operator. */
	public Value negateInPlace(){
		for (int i=0; i<rows*cols; i++){
			elements[i] = elements[i].negateInPlace();
		}
		return this;
	}
	public Value lessThan(Value i1){
		if (!isNumeric()){
			super.lessThan(i1);
		}
		return elements[0].lessThan(i1);
	}
	public Value lessOrEqual(Value i1){
		if (!isNumeric()){
			super.lessOrEqual(i1);
		}
		return elements[0].lessOrEqual(i1);
	}
	public Value greaterThan(Value i1){
		if (!isNumeric()){
			super.greaterThan(i1);
		}
		return elements[0].greaterThan(i1);
	}
	public Value greaterOrEqual(Value i1){
		if (!isNumeric()){
			super.greaterOrEqual(i1);
		}
		return elements[0].greaterOrEqual(i1);
	}
	public Value equalTo(Value i1){
		i1 = toMatrix(i1);
		if (!(i1 instanceof Matrix)){
			return new BoolValue(false);
		}
		Matrix y = (Matrix) i1;
		if (rows != y.rows || cols != y.cols){
			return new BoolValue(false);
		}
		for (int i=0; i<rows*cols; i++){
			// A scalar is compared as a 1 x 1 matrix, and shapes must match exactly.
			if (!((BoolValue) elements[i].equalTo(y.elements[i])).flag){
				return new BoolValue(false);
			}
		}
		return new BoolValue(true);
	}
	public Value notEqualTo(Value i1){
		return equalTo(i1).not();
	}
	public boolean isSquare(){
		return rows == cols;
	}
	public boolean isDiagonal(){
		if (rows != cols){
			return false;
		}
		for (int i=0; i<rows; i++){
			for (int j=0; j<cols; j++){
				if (i != j){
					if (!elements[i * cols + j].isZero()){
						return false;
					}
				}
			}
		}
		return true;
	}
	public boolean isSymmetric(){
		if (rows != cols){
			return false;
		}
		for (int i=0; i<rows; i++){
			for (int j=i+1; j<cols; j++){
				// An exception from equalTo counts as not symmetric.
				try{
					if (!((BoolValue) elements[i * cols + j].equalTo(elements[j * cols + i])).getBool()){
						return false;
					}
				} catch (Exception ie){ // Non-numeric matrix
					return false;
				}
			}
		}
		return true;
	}
	/** True for a diagonal matrix whose diagonal entries are all one. */
	public boolean isOne(){
		if (!isDiagonal()){
			return false;
		}
		for (int i=0; i<rows; i++){
			if (!elements[i * cols + i].isOne()){
				return false;
			}
		}
		return true;
	}
	/** True when every entry is zero. */
	public boolean isZero(){
		for (int i=0; i<rows * cols; i++){
			if (!elements[i].isZero()){
				return false;
			}
		}
		return true;
	}
	public Dimension getDimension(){
		if (size == 1){
			return elements[0].getDimension();
		}
		int totalHeight;
		colWidths = new int[cols];
		rowHeights = new int[rows];
		for (int k=0; k<cols; k++){
			colWidths[k] = 0;
		}
		for (int k=0; k<rows; k++){
			rowHeights[k] = 0;
		}
		for (int i=0; i<rows; i++){
			for (int j=0; j<cols; j++){
				Dimension itemSize = elements[i * cols + j].getDimension();
				if (itemSize.width > colWidths[j]){
					colWidths[j] = itemSize.width;
				}
				if (itemSize.height > rowHeights[i]){
					rowHeights[i] = itemSize.height;
				}
			}
		}
		// Leaves room for the left bracket, one blank column, and the right bracket. Example:
		// columns 2 and 3 wide with padding 1 become 3 and 4, so totalWidth is 10.
		totalWidth = 3;
		totalHeight = 0;
		for (int i=0; i<rows; i++){
			totalHeight += rowHeights[i];
		}
		for (int j=0; j<cols; j++){
			colWidths[j] += padding;
			totalWidth += colWidths[j];
		}
		return new Dimension(totalWidth, totalHeight);
	}
	public StringBuffer[] fillBuffers(StringBuffer[] buffers, int x, int y, int width, int height){
		if (size == 1){
			buffers = elements[0].fillBuffers(buffers, x, y, width, height);
			return buffers;
		}
		// Centres the matrix. A width exactly one larger than totalWidth still shifts it by 1.
		// Example: width 11 with totalWidth 10 gives 0, which is raised to 1.
		int remainder = ((width - totalWidth) / 2);
		if (remainder == 0 && width > totalWidth){
			// Small arrays
			remainder = 1;
		}
		int currentX = x + 1 + remainder, currentY;
		for (int j=0; j<cols; j++){
			currentY = y;
			for (int i=0; i<rows; i++){
				Value current = elements[i * cols + j];
				// Fit in the current space: padding and max size permitting
				current.fillBuffers(buffers, currentX + padding, currentY, colWidths[j] - padding, rowHeights[i]);
				currentY += rowHeights[i];
			}
			currentX += colWidths[j];
		}
		// And brackets
		for (int i=y; i<y+height; i++){
			// A single row uses parentheses. Taller matrices use / \ on the top row, \ / on the
			// bottom row and | between.
			int a = '|', b = '|';
			if (height == 1){
				a = '(';
				b = ')';
			} else if (i == y){
				a = '/';
				b = '\\';
			} else if (i == y + height - 1){
				a = '\\';
				b = '/';
			}
			buffers[i].setCharAt(x + remainder, (char) a);
			buffers[i].setCharAt(x + remainder + totalWidth - 1, (char) b);
		}
		return buffers;
	}
	/**
	 * Return a rows-by-cols matrix of random values.
	 * @param random A random number generator.
	 */
	public static Matrix randomMatrix(RandomSource random, int rows, int cols){
		Matrix v = new Matrix(rows, cols);
		// The array is a Scalar[], so storing any other Value type in it throws
		// ArrayStoreException until setElement reallocates it as a Value[] on growth.
		v.elements = new Scalar[rows * cols];
		int n = rows * cols;
		if (random.isDiscrete()){
			// Integer range
			for (int i=0; i<n; i++){
				v.elements[i] = new Scalar(random.nextInt());
			}
		} else {
			for (int i=0; i<n; i++){
				v.elements[i] = new Scalar(random.nextDouble());
			}
		}
		return v;
	}
	/**
	 * Treats the matrix as a vector: a single row changes cols, and anything else changes rows.
	 * The array itself is not resized.
	 */
	private void resizeBy(int i1){
		size += i1;
		if (rows == 1){
			cols = size;
		} else {
			rows = size;
		}
	}
	/** Pop an element off the end of the array. */
	public Value pop(){
		if (size == 0) fail("calcu021", "pop", getTypeName());
		resizeBy(-1);
		// After the shrink, elements[size] is the old last entry, returned without a copy.
		return elements[size];
	}
	/** Pop an element off the front of the array. */
	public Value popFirst(){
		if (size == 0) fail("calcu021", "popf", getTypeName());
		resizeBy(-1);
		Value el = elements[0];
		// Shifts the remaining entries left by one. The first entry is returned without a copy.
		for (int i=0; i<size; i++){
			elements[i] = elements[i+1];
		}
		return el;
	}
	/** Peek at the last element. */
	public Value peekLast(){
		if (size == 0) fail("calcu021", "peek", getTypeName());
		return elements[size-1].copy();
	}
	/** Peek at the first element. */
	public Value peekFirst(){
		if (size == 0) fail("calcu021", "peekf", getTypeName());
		return elements[0].copy();
	}
	/** Push an element onto the array. This can only be on either the front or the end. */
	public Value push(Value el){
		if (rows == 1){
			return setElement(el, 0, size);
		} else {
			return setElement(el, size, 0);
		}
	}
	/** Add all the elements of the second array to the first. */
	public Value pushAll(Value el){
		Matrix v = (Matrix) el;
		for (int i=0; i<v.size; i++){
			push(v.elements[i]);
		}
		return this;
	}
	/** Insert, moving all other elements along, like the opposite of extract. */
	public Value insert(Value el, int index){
		// An index past the end writes at (0, index), zero-filling any cells the growth adds.
		// Otherwise the pushed copy is rotated into place. Example: inserting x into [a, b, c] at
		// index 1 gives [a, x, b, c].
		if (index >= size){
			return setElement(el, 0, index);
		} else {
			push(el);
			Value last = elements[size-1];
			for (int i=size-1; i>index; i--){
				elements[i] = elements[i-1];
			}
			elements[index] = last;
			return this;		
		}
	}	
	/** Delete the element at the given index. Relocate the array. */
	public Value remove(int index){
		// Shrinks the vector axis, while the array keeps its length.
		if (index >= size){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		for (int i=index; i<size-1; i++){
			elements[i] = elements[i+1];
		}
		size--;
		if (rows == 1) cols--; else rows--;
		return this;
	}
	/** Swap two elements. */
	public Matrix swap(int a, int b){
		Value val = elements[a];
		elements[a] = elements[b];
		elements[b] = val;
		return this;
	}
	/** Add element to start of array. */
	public Value prepend(Value el){
		if (size == 0){
			push(el);
		} else {
			// The new array has exactly size + 1 slots, and only the new element is copied.
			Value[] firstElements = new Value[size + 1];
			for (int i=0; i<size; i++) firstElements[i + 1] = elements[i];
			elements = firstElements;
			elements[0] = el.copy();
			size++; if (rows == 1) cols++; else rows++;
		}
		return this;
	}
	/** Extract element at given index. */
	public Value getElement(int index){
		if (index < 0 || index >= size){
			throw new InterpreterException(I18nFormatter.getMessage("array001"));
		}
		// Takes a flat row-major index and returns the stored object, not a copy.
		return elements[index];
	}
	/** Scalar product of two vectors. */
	public Value dot(Value el){
		if (!el.isVector()){
			super.dot(el);
		}
		Matrix v = (Matrix) el;
		// Both operands must have exactly three elements.
		if (size != 3 || v.size != 3){
			throw new InterpreterException(I18nFormatter.getMessage("array004"));
		}
		Scalar s = new Scalar(0);
		for (int i=0; i<size; i++){
			s.add(elements[i].copy().multiply(v.elements[i]));
		}
		return s;
	}
	/** Cross product of two vectors. */
	public Value cross(Value el){
		if (!el.isVector()){
			super.cross(el);
		}
		Matrix v = (Matrix) el;
		if (size != 3 || v.size != 3){
			throw new InterpreterException(I18nFormatter.getMessage("array004"));
		}
		Matrix s = new Matrix(1, 3);
		// Components are written out of order into a 1 x 3 row. Index 2 is a0 b1 - a1 b0, index 0
		// is a1 b2 - a2 b1, and index 1 is a2 b0 - a0 b2. The result is a row vector whatever the
		// input shapes.
		s.setVectorElement(elements[0].copy().multiply(v.elements[1]).subtract(elements[1].copy().multiply(v.elements[0])), 2);
		s.setVectorElement(elements[1].copy().multiply(v.elements[2]).subtract(elements[2].copy().multiply(v.elements[1])), 0);
		s.setVectorElement(elements[2].copy().multiply(v.elements[0]).subtract(elements[0].copy().multiply(v.elements[2])), 1);
		return s;
	}
	/**
	 * Return a row vector of random values.
	 * @param random A random number generator.
	 */
	public static Matrix randomVector(RandomSource random, int cols){
		Matrix v = new Matrix(1, cols);
		// As in randomMatrix, the array accepts only Scalar values until it is regrown.
		v.elements = new Scalar[cols];
		if (random.isDiscrete()){
			// Integer range
			for (int i=0; i<cols; i++){
				v.elements[i] = new Scalar(random.nextInt());
			}
		} else {
			for (int i=0; i<cols; i++){
				v.elements[i] = new Scalar(random.nextDouble());
			}
		}
		return v;
	}

}
