package kernel.math.stats.distribution;

/** The binomial distribution: successes in n trials with success probability p. */
public class BinomialDistribution extends DiscreteDistribution {
    public BinomialDistribution(int n, double p) {
        checkParameter(n >= 0, "n", ">= 0");
        checkProbability(p);
        dist = new org.apache.commons.math3.distribution.BinomialDistribution(n, p);
        name = "Binomial";
        title = "Binomial distribution, n = " + n + ", p = " + str(p);
        description = "p(k) = C(n,k)*p^k*(1-p)^(n-k), k = 0, 1, ..., n";
    }
}
