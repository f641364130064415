package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.PascalDistribution;

/** The negative binomial distribution: failures before the r-th success, success probability p. */
public class NegativeBinomialDistribution extends DiscreteDistribution {
    public NegativeBinomialDistribution(int r, double p) {
        checkParameter(r > 0, "r", "> 0");
        checkProbability(p);
        dist = new PascalDistribution(r, p);
        name = "NegativeBinomial";
        title = "Negative binomial distribution, r = " + r + ", p = " + str(p);
        description = "p(k) = C(k+r-1,k)*p^r*(1-p)^k, k = 0, 1, 2, ...";
    }
}
