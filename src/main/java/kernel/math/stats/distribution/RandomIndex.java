/*
 * Uniform integers from min to max inclusive. min equal to max is allowed, and then every draw is
 * min; next simply calls nextInt, which samples the library distribution.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.UniformIntegerDistribution;

/** The discrete uniform distribution on min..max; next() draws an index. */
public class RandomIndex extends DiscreteDistribution {
    public RandomIndex(int min, int max) {
        checkParameter(max >= min, "max", ">= min");
        dist = new UniformIntegerDistribution(min, max);
        name = "UniformDiscrete";
        title = "Discrete uniform distribution, a = " + min + ", b = " + max;
        description = "p(k) = 1/(b-a+1), k = a, ..., b";
    }

    public int next() { return nextInt(); }
}
