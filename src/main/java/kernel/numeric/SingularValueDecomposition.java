package kernel.numeric;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Singular value decomposition A = U S V' of a matrix of any shape (economy size:
 * with p = min(rows, cols), U is rows x p, S is p x p and V is cols x p).
 */
public class SingularValueDecomposition {
    private org.apache.commons.math3.linear.SingularValueDecomposition svd;

    public SingularValueDecomposition(DoubleMatrix a) {
        // The library reads a.data directly instead of copying it.
        svd = new org.apache.commons.math3.linear.SingularValueDecomposition(new Array2DRowRealMatrix(a.data, false));
    }

    private static DoubleMatrix toDoubleMatrix(RealMatrix m) {
        return new DoubleMatrix(m.getData(), m.getRowDimension(), m.getColumnDimension());
    }

    /** The left singular vectors U. */
    public DoubleMatrix getU() {
        return toDoubleMatrix(svd.getU());
    }

    /** The right singular vectors V. */
    public DoubleMatrix getV() {
        return toDoubleMatrix(svd.getV());
    }

    /** The diagonal matrix S of singular values, or S+ (1/s for each s above the tolerance) when inverse is true. */
    public DoubleMatrix getS(boolean inverse) {
        DoubleMatrix s = toDoubleMatrix(svd.getS());
        if (inverse) {
            double[] values = svd.getSingularValues();
            // The tolerance is max(rows, cols) * largest singular value * machine epsilon. For
            // example, a 3 x 2 matrix with norm 10 gives 3 * 10 * 2.2e-16 = 6.7e-15.
            double tol = Math.max(svd.getU().getRowDimension(), svd.getV().getRowDimension()) * svd.getNorm() * Math.ulp(1.0);
            for (int i = 0; i < values.length; i++) {
                // Singular values at or below the tolerance count as zero and give 0, not a huge
                // reciprocal.
                s.data[i][i] = values[i] > tol ? 1 / values[i] : 0;
            }
        }
        return s;
    }

    /** The condition number, largest over smallest singular value. */
    public double getConditionNumber() {
        return svd.getConditionNumber();
    }

    /** The effective numerical rank. */
    public long getRank() {
        return svd.getRank();
    }

    /** The 2-norm, the largest singular value. */
    public double getNorm() {
        return svd.getNorm();
    }
}
