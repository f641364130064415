package kernel.math.stats.distribution;

/** The geometric distribution: failures before the first success, success probability p. */
public class GeometricDistribution extends DiscreteDistribution {
    public GeometricDistribution(double p) {
        checkProbability(p);
        dist = new org.apache.commons.math3.distribution.GeometricDistribution(p);
        name = "Geometric";
        title = "Geometric distribution, p = " + str(p);
        description = "p(k) = p*(1-p)^k, k = 0, 1, 2, ...";
    }
}
