/*
 * Wraps the commons-math logistic distribution after checking that the scale is positive, and
 * replaces its variance with the closed form in the scale.
 */
package kernel.math.stats.distribution;

/** The logistic distribution with location mu and scale s. */
public class LogisticDistribution extends ContinuousDistribution {
    public LogisticDistribution(double mu, double s) {
        checkParameter(s > 0, "s", "> 0");
        dist = new org.apache.commons.math3.distribution.LogisticDistribution(mu, s);
        name = "Logistic";
        title = "Logistic distribution, mu = " + str(mu) + ", s = " + str(s);
        description = "f(x) = exp(-(x-mu)/s) / (s*(1+exp(-(x-mu)/s))^2)";
    }

    /** pi^2*s^2/3; commons-math 3.6.1 computes pi^2/(3*s^2). */
    public double variance() {
        // Reads the scale back from the wrapped distribution; s = 2 gives pi^2*4/3, about 13.16.
        double s = ((org.apache.commons.math3.distribution.LogisticDistribution)dist).getScale();
        return Math.PI * Math.PI * s * s / 3;
    }
}
