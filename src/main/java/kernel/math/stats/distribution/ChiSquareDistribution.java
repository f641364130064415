/*
 * Checks that the degrees of freedom are positive, wraps the commons-math chi-squared distribution
 * and fills in its labels.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

/** The chi-square distribution with n degrees of freedom. */
public class ChiSquareDistribution extends ContinuousDistribution {
    public ChiSquareDistribution(int n) {
        checkParameter(n > 0, "n", "> 0");
        dist = new ChiSquaredDistribution(n);
        name = "ChiSquare";
        // n is an int, so it is joined to the title directly, without str.
        title = "Chi-square distribution, n = " + n;
        description = "f(x) = x^(n/2-1)*exp(-x/2) / (2^(n/2)*Gamma(n/2)), x > 0";
    }
}
