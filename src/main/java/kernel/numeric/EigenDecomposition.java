package kernel.numeric;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

/**
 * Eigenvalues and eigenvectors of a square real matrix, symmetric or not.
 * The eigenvectors are the columns of getEigenvectors() in real block form: for a
 * complex pair of eigenvalues at i and i+1, columns i and i+1 hold the real and the
 * imaginary part of the eigenvector of the eigenvalue at i.
 */
public class EigenDecomposition {
    private org.apache.commons.math3.linear.EigenDecomposition eigen;

    public EigenDecomposition(DoubleMatrix a, boolean symmetric) {
        eigen = new org.apache.commons.math3.linear.EigenDecomposition(new Array2DRowRealMatrix(a.data, false));
    }

    public double[] getRealEigenvalues() {
        return eigen.getRealEigenvalues();
    }

    public double[] getImagEigenvalues() {
        return eigen.getImagEigenvalues();
    }

    public double[][] getEigenvectors() {
        return eigen.getV().getData();
    }
}
