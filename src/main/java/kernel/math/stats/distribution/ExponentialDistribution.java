/*
 * Requires a positive rate. The commons-math exponential distribution takes the mean, so the rate
 * is inverted: lambda 4 gives mean 0.25.
 */
package kernel.math.stats.distribution;

/** The exponential distribution with rate lambda. */
public class ExponentialDistribution extends ContinuousDistribution {
    public ExponentialDistribution(double lambda) {
        checkParameter(lambda > 0, "lambda", "> 0");
        dist = new org.apache.commons.math3.distribution.ExponentialDistribution(1 / lambda);
        name = "Exponential";
        title = "Exponential distribution, lambda = " + str(lambda);
        description = "f(x) = lambda*exp(-lambda*x), x >= 0";
    }
}
