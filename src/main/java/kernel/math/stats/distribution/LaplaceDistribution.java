package kernel.math.stats.distribution;

/** The Laplace (double exponential) distribution with location mu and scale b. */
public class LaplaceDistribution extends ContinuousDistribution {
    public LaplaceDistribution(double mu, double b) {
        checkParameter(b > 0, "b", "> 0");
        dist = new org.apache.commons.math3.distribution.LaplaceDistribution(mu, b);
        name = "Laplace";
        title = "Laplace distribution, mu = " + str(mu) + ", b = " + str(b);
        description = "f(x) = exp(-|x-mu|/b) / (2*b)";
    }
}
