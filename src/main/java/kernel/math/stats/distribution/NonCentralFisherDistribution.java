/*
 * Builds the non-central F distribution as its own Mixture. Mixture maps x to y = m*x/(m*x+n),
 * then sums Poisson-weighted beta densities or regularized beta values. It reuses weight and
 * lastTerm from the non-central chi-square class, so both distributions cut their series at the
 * same term.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.special.Beta;

/** The non-central F distribution with m and n degrees of freedom and non-centrality lambda. */
public class NonCentralFisherDistribution extends ContinuousDistribution {
    public NonCentralFisherDistribution(double m, double n, double lambda) {
        checkParameter(m > 0, "m", "> 0");
        checkParameter(n > 0, "n", "> 0");
        checkParameter(lambda >= 0, "lambda", ">= 0");
        dist = new Mixture(m, n, lambda);
        name = "NonCentralFisher";
        title = "Non-central F distribution, m = " + str(m) + ", n = " + str(n) + ", lambda = " + str(lambda);
        description = "F = (U/m) / (V/n), U non-central chi-square (m, lambda), V chi-square (n)";
    }

    /** Poisson(lambda/2) mixture of beta distributions of y = m*x/(m*x+n). */
    static class Mixture extends ContinuousDistribution.Real {
        final double m, n, lambda;

        Mixture(double m, double n, double lambda) {
            super(0);
            this.m = m;
            this.n = n;
            this.lambda = lambda;
        }

        public double density(double x) {
            if (x <= 0)
                return 0;
            double y = m * x / (m * x + n), sum = 0;
            // lastTerm(4) is 48, so lambda 4 sums 49 terms. With lambda 0 only the j = 0 weight is
            // nonzero, which gives the central F.
            for (int j = 0, last = NonCentralChiSquareDistribution.lastTerm(lambda); j <= last; j++) {
                double a = m / 2 + j, b = n / 2;
                sum += NonCentralChiSquareDistribution.weight(lambda, j) *
                    Math.exp((a - 1) * Math.log(y) + (b - 1) * Math.log1p(-y) - Beta.logBeta(a, b));
            }
            // Multiplies by dy/dx = m*n/(m*x+n)^2 to turn the density in y into a density in x.
            return sum * m * n / ((m * x + n) * (m * x + n));
        }

        public double cumulativeProbability(double x) {
            if (x <= 0)
                return 0;
            double y = m * x / (m * x + n), sum = 0;
            for (int j = 0, last = NonCentralChiSquareDistribution.lastTerm(lambda); j <= last; j++)
                sum += NonCentralChiSquareDistribution.weight(lambda, j) * Beta.regularizedBeta(y, m / 2 + j, n / 2);
            // Caps rounding that would push the truncated sum above 1.
            return Math.min(sum, 1);
        }

        public double getNumericalMean() {
            // Finite only when n > 2; m = 2, n = 10, lambda = 4 gives 10*6/(2*8) = 3.75.
            return n > 2 ? n * (m + lambda) / (m * (n - 2)) : Double.POSITIVE_INFINITY;
        }

        public double getNumericalVariance() {
            // The variance is finite only when n > 4.
            if (n <= 4)
                return Double.POSITIVE_INFINITY;
            return 2 * (n / m) * (n / m) * ((m + lambda) * (m + lambda) + (m + 2 * lambda) * (n - 2)) /
                ((n - 2) * (n - 2) * (n - 4));
        }
    }
}
