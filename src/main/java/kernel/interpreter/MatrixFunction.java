/*
 * Dispatches a library call to a Matrix operation chosen by an integer opcode fixed at
 * construction. Opcodes 41, 42, 45 and 46 take vector arguments and return before any matrix is
 * read; the rest read argument 0 as a matrix, and the index-based ones convert 1-based user
 * indices to 0-based ones bounded by the matrix size. An opcode matching no branch throws.
 */
package kernel.interpreter;

class MatrixFunction extends LibraryFunction {
   int opcode;

   public MatrixFunction(String name, int arity, int op) {
      super(name, arity, null);
      opcode = op;
   }

   public kernel.expr.Value evaluate(Operand target, Expression[] rawArgs) {
      bindArguments(rawArgs, args2);
      if (opcode == 41) {
	 return kernel.expr.Matrix.vandermonde
	    (getVectorArg(args2, 0),
	    getLongArgMin(args2, 1, 1));
      }

      if (opcode == 42) {
	 return kernel.expr.Matrix.dotProduct(
	    getVectorArg(args2,0), getVectorArg(args2, 1));
      }
 
      if (opcode == 45) {
	 return kernel.expr.Matrix.cosineSimilarity
	    (getVectorArg(args2, 0), getVectorArg(args2, 1));
      }

      if (opcode == 46) {
	 return kernel.expr.Matrix.projectOnto
	    (getVectorArg(args2, 0), getVectorArg(args2, 1));
      }


      // Reached only by matrix opcodes; argument 0 must be a matrix from here on.
      kernel.expr.Matrix m = getMatrixArg(args2, 0);
      if (opcode == 1) {
		// Inverse of a square matrix
	 return m.copy().inverse();
      }
      if (opcode == 2) {
	 return m.copyMatrix().determinant(); // Determinant
      }
      if (opcode == 3) {
	 return m.trace(); // Trace
      }
      if (opcode == 4) {
	 // Both the coefficient matrix and the right-hand side are copied before solve.
	 return m.copyMatrix().solve(getAnyMatrixArg(args2, 1).
	    copyMatrix());
      }
      // Opcodes 11 to 22 pass a fixed mode number to decompose on m itself, with no copy; the mode
      // differs from the opcode, e.g. 11 passes 9.
      if (opcode == 11) {
	 return m.decompose(9);
      }
      if (opcode == 12) {
	 return m.decompose(8);
      }
      if (opcode == 15) {
	 return m.decompose(5);
      }
      if (opcode == 16) {
	 return m.decompose(4);
      }
      if (opcode == 18) {
	 return m.decompose(2);
      }
      if (opcode == 19) {
	 return m.decompose(0);
      }
      if (opcode == 20) {
	 return m.decompose(1);
      }
      if (opcode == 21) {
        return m.decompose(6);
      }
      if (opcode == 22) {
        return m.decompose(7);
      }
      if (opcode == 23) {
	 return m.copyMatrix().eliminate();
      }

      if (opcode == 24) {
	 return m.copyMatrix().decompose
	    (11);
      }

      if (opcode == 25) {
	 // Opcodes 25 to 28 share spectralFunction with modes 0 to 3; only mode 3 gets a second
	 // argument, a scalar read from argument 1.
	 return m.copyMatrix().spectralFunction
	    (0, null);
      }
      if (opcode == 26) {
	 return m.copyMatrix().spectralFunction
	    (1, null);
      }
      if (opcode == 27) {
	 return m.copyMatrix().spectralFunction
	    (2, null);
      }
      if (opcode == 28) {
	 return m.copyMatrix().spectralFunction
	    (3, getScalarArg(args2, 1));
      }
      if (opcode == 29) {
	 return m.copyMatrix().rowEchelon();
      }
      if (opcode == 30) {
	 return m.copyMatrix().upperTriangular();
      }
      if (opcode == 31) {
	 return m.copyMatrix().luDecompose();
      }
      if (opcode == 32) {
	 return m.copyMatrix().permutation();
      }
      if (opcode == 33) {
	 return m.copyMatrix().nullSpace();
      }
      if (opcode == 34) {
	 return m.copyMatrix().nullSpaceBasis();
      }
      if (opcode == 35) {
	 return m.copyMatrix().columnBasis();
      }
      if (opcode == 36) {
	 return m.copyMatrix().particularSolution(
	    getAnyMatrixArg(args2, 1));
      }
      if (opcode == 37) {
	 return m.copyMatrix().rankValue();
      }
      if (opcode == 38) {
	 return m.copyMatrix().choleskyFactor();
      }

      if (opcode == 39) {
	 return m.copyMatrix().isConsistent(
	    getAnyMatrixArg(args2, 1));
      }
      if (opcode == 40) {
	 return m.copyMatrix().isPositiveDefinite();
      }
      if (opcode == 47) {
	 return m.copyMatrix().orthogonalBasis();
      }

      if (opcode == 49) {
	 return new kernel.expr.BoolValue(m.isSymmetric());
      }

      // Dimensions are read once here and bound every index check below.
      int rows = m.rows, cols = m.cols;
      if (opcode == 43) {	// Row swap
	 return m.swapRows(checkedIndex(1, 1, rows),
	    checkedIndex(2, 1, rows));
      }
      // Column fetch must precede the shared row check below, since its index is bounded by cols:
      // for a 3x4 matrix, column 4 gives index 3 here but would fail if checked against 3 rows.
      if (opcode == 14) {	// Get column
	 return m.getColumn(checkedIndex(1, 1, cols));
      }

      // Every opcode from here on takes argument 1 as a row, so an unmatched opcode can still fail
      // with array001 before reaching the final throw.
      int row = checkedIndex(1, 1, rows);
      if (opcode == 8) {	// Scale a row
	 return m.scaleRow(row, getScalarArg(
			   args2, 2));
      }
      if (opcode == 17) {
		// Add a scaled row
	 return m.addScaledRow(row,
	    getScalarArg(args2, 2), checkedIndex
	    (3, 1, rows));
      }
      if (opcode == 5) {	// Minor determinant
	 return m.minorDeterminant(row,
	    checkedIndex(2, 1, cols));
      }
      if (opcode == 6) {	// Cofactor
	 return m.cofactor(row, checkedIndex(2, 1, cols));
      }
      if (opcode == 7) {	// Minor
	 return m.minor(row, checkedIndex(2, 1, cols));
      }
      if (opcode == 9) {	// Row addition
	 return m.addRow(row, checkedIndex(2, 1, rows));
      }
      // Arguments 1 to 4 are bounded as row, column, row and column, each converted to 0-based.
      if (opcode == 10) {
		// Submatrix
	 return m.subMatrix(row, checkedIndex(2, 1, cols),
	    checkedIndex(3, 1, rows),
	    checkedIndex(4, 1, cols));
      }
      if (opcode == 13) {	// Get row
	 return m.getRow(row);
      }
      throw new InterpreterException("Assertion in BrLibFuncMATRIX.evaluate()");
   }
}
