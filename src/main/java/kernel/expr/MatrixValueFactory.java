package kernel.expr;

/**
 * MatrixValueFactory records the state of a Matrix, with a factory
 * for each element, so that new Matrix objects can be created from it.
 */
public class MatrixValueFactory extends ValueFactory {
    public int rows, cols;
    public ValueFactory[] elements;

    public MatrixValueFactory(Matrix m) {
        // Create a factory which holds the state of the input matrix.
        // The factory then creates duplicates on
        // demand, each with the matrix values.
        rows = m.rows;
        cols = m.cols;
        elements = new ValueFactory[rows * cols];
        for (int n = 0; n < rows * cols; n++)
            elements[n] = m.elements[n].getFactory();
    }

    public Value create() {
        Matrix m = new Matrix(rows, cols);
        m.elements = new Value[rows * cols];
        for (int n = 0; n < rows * cols; n++)
            m.elements[n] = elements[n].create();
        return m;
    }
}
