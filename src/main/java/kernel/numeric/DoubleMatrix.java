package kernel.numeric;

/** A plain rows x cols array of doubles, the form the numeric classes work on. */
public class DoubleMatrix {
    public double[][] data;
    public int rows;
    public int cols;

    public DoubleMatrix(double[][] data, int rows, int cols) {
        this.data = data;
        this.rows = rows;
        this.cols = cols;
    }
}
