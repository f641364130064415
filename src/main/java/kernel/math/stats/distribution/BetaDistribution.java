/*
 * Checks that both shapes are strictly positive, then passes every computation to the commons-math
 * beta distribution and sets the name, title and density text.
 */
package kernel.math.stats.distribution;

/** The beta distribution on (0,1) with shapes alpha and beta. */
public class BetaDistribution extends ContinuousDistribution {
    public BetaDistribution(double alpha, double beta) {
        checkParameter(alpha > 0, "alpha", "> 0");
        checkParameter(beta > 0, "beta", "> 0");
        dist = new org.apache.commons.math3.distribution.BetaDistribution(alpha, beta);
        name = "Beta";
        // str prints whole shapes without a decimal part, so alpha 2.0 shows as 2.
        title = "Beta distribution, alpha = " + str(alpha) + ", beta = " + str(beta);
        description = "f(x) = x^(alpha-1)*(1-x)^(beta-1) / B(alpha,beta), 0 < x < 1";
    }
}
