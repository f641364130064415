/*
 * Checks shape and rate, then wraps the commons-math gamma distribution. Its second argument is a
 * scale, so the rate is inverted: lambda 2 becomes scale 0.5.
 */
package kernel.math.stats.distribution;

/** The gamma distribution with shape alpha and rate lambda. */
public class GammaDistribution extends ContinuousDistribution {
    public GammaDistribution(double alpha, double lambda) {
        checkParameter(alpha > 0, "alpha", "> 0");
        checkParameter(lambda > 0, "lambda", "> 0");
        dist = new org.apache.commons.math3.distribution.GammaDistribution(alpha, 1 / lambda);
        name = "Gamma";
        title = "Gamma distribution, alpha = " + str(alpha) + ", lambda = " + str(lambda);
        description = "f(x) = lambda^alpha*x^(alpha-1)*exp(-lambda*x) / Gamma(alpha), x > 0";
    }
}
