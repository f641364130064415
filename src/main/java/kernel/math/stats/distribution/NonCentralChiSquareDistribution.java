package kernel.math.stats.distribution;

import org.apache.commons.math3.special.Gamma;

/** The non-central chi-square distribution with n degrees of freedom and non-centrality lambda. */
public class NonCentralChiSquareDistribution extends ContinuousDistribution {
    public NonCentralChiSquareDistribution(double n, double lambda) {
        checkParameter(n > 0, "n", "> 0");
        checkParameter(lambda >= 0, "lambda", ">= 0");
        dist = new Mixture(n, lambda);
        name = "NonCentralChiSquare";
        title = "Non-central chi-square distribution, n = " + str(n) + ", lambda = " + str(lambda);
        description = "f(x) = sum(j>=0) exp(-lambda/2)*(lambda/2)^j/j! * chi2(x; n+2j), x > 0";
    }

    /** Poisson(lambda/2) probability of j, the weight of the j-th term of the non-central mixtures. */
    static double weight(double lambda, int j) {
        if (j == 0)
            return Math.exp(-lambda / 2);
        return Math.exp(-lambda / 2 + j * Math.log(lambda / 2) - Gamma.logGamma(j + 1));
    }

    /** Index of the last term worth adding in a Poisson(lambda/2) mixture. */
    static int lastTerm(double lambda) {
        return (int)(lambda / 2 + 12 * Math.sqrt(lambda / 2) + 30);
    }

    /** Poisson(lambda/2) mixture of central chi-square distributions with n+2j degrees of freedom. */
    static class Mixture extends ContinuousDistribution.Real {
        final double n, lambda;

        Mixture(double n, double lambda) {
            super(0);
            this.n = n;
            this.lambda = lambda;
        }

        public double density(double x) {
            if (x <= 0)
                return 0;
            double sum = 0;
            for (int j = 0, last = lastTerm(lambda); j <= last; j++) {
                double a = n / 2 + j;
                sum += weight(lambda, j) * Math.exp((a - 1) * Math.log(x / 2) - x / 2 - Gamma.logGamma(a)) / 2;
            }
            return sum;
        }

        public double cumulativeProbability(double x) {
            if (x <= 0)
                return 0;
            double sum = 0;
            for (int j = 0, last = lastTerm(lambda); j <= last; j++)
                sum += weight(lambda, j) * Gamma.regularizedGammaP(n / 2 + j, x / 2);
            return Math.min(sum, 1);
        }

        public double getNumericalMean() { return n + lambda; }

        public double getNumericalVariance() { return 2 * (n + 2 * lambda); }
    }
}
