package kernel.numeric;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * QR decomposition A = Q R in economy size: with p = min(rows, cols), Q is rows x p with
 * orthonormal columns and R is p x cols, upper triangular with a non-negative diagonal.
 * The fields keep the names Matrix uses for them: lower is R and upper is Q.
 */
public class CholeskyDecomposition {
    public DoubleMatrix lower;
    public DoubleMatrix upper;

    public CholeskyDecomposition(DoubleMatrix a) {
        QRDecomposition qr = new QRDecomposition(new Array2DRowRealMatrix(a.data, false));
        int p = Math.min(a.rows, a.cols);
        RealMatrix q = qr.getQ().getSubMatrix(0, a.rows - 1, 0, p - 1);
        RealMatrix r = qr.getR().getSubMatrix(0, p - 1, 0, a.cols - 1);
        double[][] qd = q.getData();
        double[][] rd = r.getData();
        for (int k = 0; k < p; k++) {
            if (rd[k][k] < 0) {
                for (int j = 0; j < a.cols; j++) rd[k][j] = -rd[k][j];
                for (int i = 0; i < a.rows; i++) qd[i][k] = -qd[i][k];
            }
        }
        lower = new DoubleMatrix(rd, p, a.cols);
        upper = new DoubleMatrix(qd, a.rows, p);
    }
}
