package kernel.numeric;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * QR decomposition A = Q R in economy size: with p = min(rows, cols), Q is rows x p with
 * orthonormal columns and R is p x cols, upper triangular with a non-negative diagonal.
 */
public class QRDecomposition {
    public DoubleMatrix r;
    public DoubleMatrix q;

    public QRDecomposition(DoubleMatrix a) {
        // With false, the library uses a.data directly instead of copying it.
        org.apache.commons.math3.linear.QRDecomposition qr = new org.apache.commons.math3.linear.QRDecomposition(new Array2DRowRealMatrix(a.data, false));
        int p = Math.min(a.rows, a.cols);
        // The full Q (rows x rows) and R (rows x cols) are trimmed to the economy size p.
        RealMatrix q = qr.getQ().getSubMatrix(0, a.rows - 1, 0, p - 1);
        RealMatrix r = qr.getR().getSubMatrix(0, p - 1, 0, a.cols - 1);
        // getData returns fresh arrays, so the sign flips below do not touch qr.
        double[][] qd = q.getData();
        double[][] rd = r.getData();
        // Negating row k of R together with column k of Q leaves Q R unchanged and makes the
        // diagonal non-negative.
        for (int k = 0; k < p; k++) {
            if (rd[k][k] < 0) {
                for (int j = 0; j < a.cols; j++) rd[k][j] = -rd[k][j];
                for (int i = 0; i < a.rows; i++) qd[i][k] = -qd[i][k];
            }
        }
        this.r = new DoubleMatrix(rd, p, a.cols);
        this.q = new DoubleMatrix(qd, a.rows, p);
    }
}
