/*
 * Checks that both degrees of freedom are positive and wraps the commons-math F distribution, with
 * m as the numerator and n as the denominator degrees of freedom, in that order.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.FDistribution;

/** Fisher's F distribution with m and n degrees of freedom. */
public class FisherDistribution extends ContinuousDistribution {
    public FisherDistribution(double m, double n) {
        checkParameter(m > 0, "m", "> 0");
        checkParameter(n > 0, "n", "> 0");
        dist = new FDistribution(m, n);
        name = "Fisher";
        title = "Fisher F distribution, m = " + str(m) + ", n = " + str(n);
        description = "f(x) = (m/n)^(m/2)*x^(m/2-1)*(1+m*x/n)^(-(m+n)/2) / B(m/2,n/2), x > 0";
    }
}
