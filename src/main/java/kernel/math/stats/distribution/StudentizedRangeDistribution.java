/*
 * Computes the studentized range distribution by fixed double quadrature. The Range constructor
 * precomputes Gauss-Legendre nodes for the normal variable z and for the scale s = sqrt(V/df),
 * folding each density into its weights. cumulativeProbability then only sums weighted range
 * probabilities, and density differentiates the cdf numerically.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.analysis.integration.gauss.GaussIntegrator;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegratorFactory;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/** The studentized range distribution of k means with df degrees of freedom (Tukey's test). */
public class StudentizedRangeDistribution extends ContinuousDistribution {
    public StudentizedRangeDistribution(int df, int k) {
        checkParameter(df > 0, "df", "> 0");
        checkParameter(k >= 2, "k", ">= 2");
        dist = new Range(df, k);
        name = "StudentizedRange";
        title = "Studentized range distribution, df = " + df + ", k = " + k;
        description = "Q = (range of k standard normals) / sqrt(V/df), V chi-square (df)";
    }

    /**
     * P(Q <= q) = integral over s of f(s) * P(W <= q*s), where s = sqrt(V/df) and
     * P(W <= w) = k * integral of phi(z) * (Phi(z) - Phi(z-w))^(k-1) dz is the range of k standard normals.
     */
    static class Range extends ContinuousDistribution.Real {
        /**
         * Each axis uses 12 panels of 12 points, 144 nodes, so one cdf value costs 144*144 = 20736
         * normal cdf evaluations.
         */
        static final int PANELS = 12, POINTS = 12;
        final int df, k;
        final double[] z, zWeight, zPhi, s, sWeight;

        Range(int df, int k) {
            super(0);
            this.df = df;
            this.k = k;
            z = new double[PANELS * POINTS];
            zWeight = new double[z.length];
            zPhi = new double[z.length];
            // z spans [-8.5, 8.5] in panels about 1.417 wide. The weights are scaled by the
            // standard normal density only after nodes has filled in the raw weights.
            nodes(-8.5, 8.5, z, zWeight);
            for (int i = 0; i < z.length; i++) {
                zPhi[i] = normal(z[i]);
                zWeight[i] *= Math.exp(-z[i] * z[i] / 2) / Math.sqrt(2 * Math.PI);
            }
            ChiSquaredDistribution v = new ChiSquaredDistribution(df);
            s = new double[PANELS * POINTS];
            sWeight = new double[s.length];
            // s runs between the 1e-12 and 1-1e-12 quantiles of V, rescaled to sqrt(V/df), so
            // almost no probability lies outside the nodes.
            nodes(Math.sqrt(v.inverseCumulativeProbability(1e-12) / df),
                Math.sqrt(v.inverseCumulativeProbability(1 - 1e-12) / df), s, sWeight);
            // c is the log of the constant 2*(df/2)^(df/2)/Gamma(df/2) in the density of s =
            // sqrt(V/df).
            double c = Math.log(2) + df / 2.0 * Math.log(df / 2.0) - Gamma.logGamma(df / 2.0);
            for (int i = 0; i < s.length; i++)
                sWeight[i] *= Math.exp(c + (df - 1) * Math.log(s[i]) - df * s[i] * s[i] / 2);
        }

        /** Gauss-Legendre nodes and weights over [a,b] split into panels. */
        private static void nodes(double a, double b, double[] x, double[] w) {
            // Fills x and w panel by panel at offset p*POINTS, so both arrays need PANELS*POINTS
            // slots.
            double h = (b - a) / PANELS;
            for (int p = 0; p < PANELS; p++) {
                GaussIntegrator g = new GaussIntegratorFactory().legendre(POINTS, a + p * h, a + (p + 1) * h);
                for (int i = 0; i < POINTS; i++) {
                    x[p * POINTS + i] = g.getPoint(i);
                    w[p * POINTS + i] = g.getWeight(i);
                }
            }
        }

        private static double normal(double x) {
            return 0.5 * Erf.erfc(-x / Math.sqrt(2));
        }

        /** P(W <= w), the distribution of the range of k standard normals. */
        private double range(double w) {
            double sum = 0;
            for (int i = 0; i < z.length; i++)
                sum += zWeight[i] * Math.pow(zPhi[i] - normal(z[i] - w), k - 1);
            return k * sum;
        }

        public double cumulativeProbability(double q) {
            // Q is never negative, so any q <= 0 has probability 0.
            if (q <= 0)
                return 0;
            double sum = 0;
            for (int i = 0; i < s.length; i++)
                sum += sWeight[i] * range(q * s[i]);
            return Math.min(sum, 1);
        }

        public double density(double q) {
            if (q <= 0)
                return 0;
            // Central difference with a step relative to q: q = 3 uses h = 0.0003, and q - h stays
            // positive. It costs two cdf evaluations.
            double h = 1e-4 * q;
            return (cumulativeProbability(q + h) - cumulativeProbability(q - h)) / (2 * h);
        }

        /**
         * No moments are computed; both methods return NaN.
         */
        public double getNumericalMean() { return Double.NaN; }

        public double getNumericalVariance() { return Double.NaN; }
    }
}
