package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.RealDistribution;

/** A distribution with a density, computed by a commons-math real distribution. */
public abstract class ContinuousDistribution extends Distribution {
    protected RealDistribution dist;

    public double density(double x) { return dist.density(x); }

    public double cdf(double x) { return dist.cumulativeProbability(x); }

    public double quantile(double area) {
        checkArea(area);
        try {
            return dist.inverseCumulativeProbability(area);
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw notFound();
        }
    }

    public boolean isContinuous() { return true; }

    public double nextDouble() { return dist.sample(); }

    public int nextInt() { return (int)Math.round(dist.sample()); }

    public double mean() { return dist.getNumericalMean(); }

    public double variance() { return dist.getNumericalVariance(); }
}
