package kernel.math.stats.distribution;

/** The normal (Gauss) distribution with mean mu and standard deviation sigma. */
public class NormalDistribution extends ContinuousDistribution {
    public NormalDistribution(double mu, double sigma) {
        checkParameter(sigma > 0, "sigma", "> 0");
        dist = new org.apache.commons.math3.distribution.NormalDistribution(mu, sigma);
        name = "Gauss";
        title = "Normal distribution, mu = " + str(mu) + ", sigma = " + str(sigma);
        description = "f(x) = exp(-(x-mu)^2/(2*sigma^2)) / (sigma*sqrt(2*pi))";
    }
}
