/*
 * Requires positive degrees of freedom, which may be fractional, and wraps the commons-math t
 * distribution with its name, title and density text.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.distribution.TDistribution;

/** Student's t distribution with n degrees of freedom. */
public class StudentT extends ContinuousDistribution {
    public StudentT(double n) {
        checkParameter(n > 0, "n", "> 0");
        dist = new TDistribution(n);
        name = "StudentT";
        title = "Student t distribution, n = " + str(n);
        description = "f(x) = Gamma((n+1)/2) / (sqrt(n*pi)*Gamma(n/2)) * (1+x^2/n)^(-(n+1)/2)";
    }
}
