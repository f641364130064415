/*
 * Adapts a commons-math integer distribution, set into dist by each subclass constructor, to
 * Distribution; probabilities, sampling and moments forward to it.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.IntegerDistribution;

/** A distribution on the integers, computed by a commons-math integer distribution. */
public abstract class DiscreteDistribution extends Distribution {
    protected IntegerDistribution dist;

    public double pointProbability(int k) { return dist.probability(k); }

    public double discreteCumulative(int k) { return dist.cumulativeProbability(k); }

    /**
     * Goes through quantile, so the (0,1) check and the error mapping apply before the cast.
     */
    public int discreteQuantile(double area) { return (int)quantile(area); }

    /**
     * Floors a real argument, so cdf(2.7) gives P(K <= 2) and cdf(-0.3) gives P(K <= -1).
     */
    public double cdf(double x) { return discreteCumulative((int)Math.floor(x)); }

    double inverse(double area) { return dist.inverseCumulativeProbability(area); }

    public boolean isContinuous() { return false; }

    public double nextDouble() { return dist.sample(); }

    public int nextInt() { return dist.sample(); }

    public double mean() { return dist.getNumericalMean(); }

    public double variance() { return dist.getNumericalVariance(); }
}
