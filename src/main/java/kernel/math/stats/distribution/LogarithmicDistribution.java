/*
 * Implements the log-series distribution as LogSeries, a commons-math integer distribution that
 * can sit in dist; the outer constructor checks that p is in (0,1) and installs it. LogSeries
 * supplies point probabilities, a summed cdf and closed-form moments, and takes sampling and the
 * inverse search over its support bounds from the library base.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.AbstractIntegerDistribution;
import org.apache.commons.math3.random.Well19937c;

/** The logarithmic (log-series) distribution with parameter p. */
public class LogarithmicDistribution extends DiscreteDistribution {
    public LogarithmicDistribution(double p) {
        checkProbability(p);
        dist = new LogSeries(p);
        name = "Logarithmic";
        title = "Logarithmic distribution, p = " + str(p);
        description = "p(k) = -p^k / (k*ln(1-p)), k = 1, 2, 3, ...";
    }

    static class LogSeries extends AbstractIntegerDistribution {
        final double p;

        LogSeries(double p) {
            super(new Well19937c());
            this.p = p;
        }

        public double probability(int k) {
            // Works in logs, with log1p for accuracy at small p. For p = 0.5, k = 1 gives 0.7213,
            // k = 2 gives 0.1803 and any k < 1 gives 0.
            return k < 1 ? 0 : -Math.exp(k * Math.log(p) - Math.log(k)) / Math.log1p(-p);
        }

        public double cumulativeProbability(int k) {
            double sum = 0;
            for (int i = 1; i <= k; i++) {
                double term = probability(i);
                sum += term;
                // Stops once a term is below 1e-17 of the sum, where adding more cannot change the
                // double; for k < 1 the loop never runs and the result is 0.
                if (term < 1e-17 * sum)
                    break;
            }
            return Math.min(sum, 1);
        }

        public double getNumericalMean() { return -p / ((1 - p) * Math.log1p(-p)); }

        public double getNumericalVariance() {
            double l = Math.log1p(-p);
            return -p * (p + l) / ((1 - p) * (1 - p) * l * l);
        }

        public int getSupportLowerBound() { return 1; }

        public int getSupportUpperBound() { return Integer.MAX_VALUE; }

        public boolean isSupportConnected() { return true; }
    }
}
