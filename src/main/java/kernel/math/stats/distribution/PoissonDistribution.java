/*
 * Checks that the mean is positive and wraps the commons-math Poisson distribution, setting its
 * name, title and probability text.
 */
package kernel.math.stats.distribution;

/** The Poisson distribution with mean lambda. */
public class PoissonDistribution extends DiscreteDistribution {
    public PoissonDistribution(double lambda) {
        checkParameter(lambda > 0, "lambda", "> 0");
        dist = new org.apache.commons.math3.distribution.PoissonDistribution(lambda);
        name = "Poisson";
        title = "Poisson distribution, lambda = " + str(lambda);
        description = "p(k) = lambda^k*exp(-lambda) / k!, k = 0, 1, 2, ...";
    }
}
