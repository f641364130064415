/*
 * Adapts a commons-math real distribution to the Distribution interface. Each subclass constructor
 * must set dist, and density, cdf, inverse, sampling and moments all forward to it. The nested
 * Real base lets subclasses write their own density and cdf while the library base class supplies
 * the numeric inverse and sampling.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.AbstractRealDistribution;
import org.apache.commons.math3.distribution.RealDistribution;
import org.apache.commons.math3.random.Well19937c;

/** A distribution with a density, computed by a commons-math real distribution. */
public abstract class ContinuousDistribution extends Distribution {
    protected RealDistribution dist;

    public double density(double x) { return dist.density(x); }

    public double cdf(double x) { return dist.cumulativeProbability(x); }

    double inverse(double area) { return dist.inverseCumulativeProbability(area); }

    public boolean isContinuous() { return true; }

    public double nextDouble() { return dist.sample(); }

    /**
     * Rounds a continuous draw to the nearest integer with Math.round, so 2.5 becomes 3 and -2.5
     * becomes -2.
     */
    public int nextInt() { return (int)Math.round(dist.sample()); }

    public double mean() { return dist.getNumericalMean(); }

    public double variance() { return dist.getNumericalVariance(); }

    /** A distribution that computes its own density and cdf, with support from lower to infinity. */
    abstract static class Real extends AbstractRealDistribution {
        private final double lower;

        Real(double lower) {
            // Each instance gets its own Well19937c generator, which sample() draws from.
            super(new Well19937c());
            this.lower = lower;
        }

        public double getSupportLowerBound() { return lower; }

        public double getSupportUpperBound() { return Double.POSITIVE_INFINITY; }

        /**
         * Both support ends are open, so the bounds themselves are outside the support.
         */
        public boolean isSupportLowerBoundInclusive() { return false; }

        public boolean isSupportUpperBoundInclusive() { return false; }

        public boolean isSupportConnected() { return true; }
    }
}
