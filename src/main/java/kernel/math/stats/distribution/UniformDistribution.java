/*
 * Wraps the library's continuous uniform distribution on [a, b] with its name, title and density
 * text, and requires b > a, so a zero-width interval is rejected.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.UniformRealDistribution;

/** The continuous uniform distribution on [a,b]. */
public class UniformDistribution extends ContinuousDistribution {
    public UniformDistribution(double a, double b) {
        checkParameter(b > a, "b", "> a");
        dist = new UniformRealDistribution(a, b);
        name = "Uniform";
        title = "Uniform distribution, a = " + str(a) + ", b = " + str(b);
        description = "f(x) = 1/(b-a), a <= x <= b";
    }
}
