/*
 * Supplies the non-central t distribution as NonCentralT, whose cdf is the static series routine
 * and whose density comes from two cdf values. The static cdf reflects negative t, uses a normal
 * approximation for very large df or delta, and otherwise sums Poisson-weighted incomplete beta
 * terms until the remaining Poisson mass is negligible.
 */
package kernel.math.stats.distribution;

import org.apache.commons.math3.special.Beta;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/** The non-central Student t distribution with n degrees of freedom and non-centrality delta. */
public class NonCentralStudentTDistribution extends ContinuousDistribution {
    public NonCentralStudentTDistribution(double n, double delta) {
        checkParameter(n > 0, "n", "> 0");
        dist = new NonCentralT(n, delta);
        name = "NonCentralStudentT";
        title = "Non-central Student t distribution, n = " + str(n) + ", delta = " + str(delta);
        description = "T = (Z+delta) / sqrt(V/n), Z standard normal, V chi-square (n)";
    }

    /** Lower tail of the non-central t distribution, algorithm AS 243 (Lenth, 1989). */
    static double cdf(double t, double df, double delta) {
        double tt = t, del = delta;
        boolean negdel = false;
        // For t < 0 it works with -t and -delta, and negdel makes it complement the result at the
        // end.
        if (t < 0) {
            negdel = true;
            tt = -t;
            del = -delta;
        }
        // Past this bound exp(-del^2/2) is below 2^-1021, so the series weights would vanish; the
        // normal approximation with s = 1/(4*df) is used instead.
        if (df > 4e5 || del * del > 2 * Math.log(2) * 1021) {
            double s = 1 / (4 * df);
            return normal(tt * (1 - s) - del, Math.sqrt(1 + tt * tt * 2 * s), negdel);
        }
        double x = t * t / (t * t + df), tnc = 0;
        // x is 0 only when t is 0. The series is then skipped and the result is Phi(-delta), which
        // is 0.5 for delta 0.
        if (x > 0) {
            double lambda = del * del;
            double p = 0.5 * Math.exp(-0.5 * lambda);
            double q = Math.sqrt(2 / Math.PI) * p * del;
            double s = 0.5 - p;
            // When p is near 0.5, 0.5 - p loses digits, so the remaining mass is recomputed with
            // expm1.
            if (s < 1e-7)
                s = -0.5 * Math.expm1(-0.5 * lambda);
            double a = 0.5, b = 0.5 * df;
            double rxb = Math.pow(1 - x, b);
            double albeta = 0.5 * Math.log(Math.PI) + Gamma.logGamma(b) - Gamma.logGamma(0.5 + b);
            double xodd = Beta.regularizedBeta(x, a, b);
            double godd = 2 * rxb * Math.exp(a * Math.log(x) - albeta);
            // For tiny b*x, 1 - rxb would cancel, so b*x, its first-order value, is used.
            double xeven = b * x < 2.2e-16 ? b * x : 1 - rxb;
            double geven = b * x * rxb;
            tnc = p * xodd + q * xeven;
            for (int it = 1; it <= 1000; it++) {
                a += 1;
                xodd -= godd;
                xeven -= geven;
                godd *= x * (a + b - 1) / a;
                geven *= x * (a + b - 0.5) / (a + 0.5);
                p *= lambda / (2 * it);
                q *= lambda / (2 * it + 1);
                tnc += p * xodd + q * xeven;
                s -= p;
                // Stops when the unassigned Poisson mass s is used up, when the error bound
                // 2*s*(xodd-godd) drops below 1e-12, or after 1000 terms.
                if (s < -1e-10 || (s <= 0 && it > 1) || Math.abs(2 * s * (xodd - godd)) < 1e-12)
                    break;
            }
        }
        // Adds Phi(-del) = 0.5*erfc(del/sqrt 2) to the series sum and caps rounding at 1.
        tnc = Math.min(tnc + 0.5 * Erf.erfc(del / Math.sqrt(2)), 1);
        return negdel ? 1 - tnc : tnc;
    }

    private static double normal(double z, double sd, boolean upper) {
        // Normal cdf at z with standard deviation sd; upper returns the complement.
        double p = 0.5 * Erf.erfc(-z / (sd * Math.sqrt(2)));
        return upper ? 1 - p : p;
    }

    static class NonCentralT extends ContinuousDistribution.Real {
        final double df, delta;

        NonCentralT(double df, double delta) {
            super(Double.NEGATIVE_INFINITY);
            this.df = df;
            this.delta = delta;
        }

        public double density(double x) {
            // Away from 0 the density follows from cdf values at df and df+2. Near 0 that formula
            // would divide by almost zero, so the closed-form value at x = 0 is returned.
            if (Math.abs(x) > Math.sqrt(df * 2.2e-16))
                return df / Math.abs(x) *
                    Math.abs(cdf(x * Math.sqrt((df + 2) / df), df + 2, delta) - cdf(x, df, delta));
            return Math.exp(Gamma.logGamma((df + 1) / 2) - Gamma.logGamma(df / 2) -
                0.5 * (Math.log(Math.PI) + Math.log(df) + delta * delta));
        }

        public double cumulativeProbability(double x) { return cdf(x, df, delta); }

        public double getNumericalMean() {
            // The mean exists only for df > 1.
            if (df <= 1)
                return Double.NaN;
            // For df = 3 the gamma ratio makes this about 1.382*delta.
            return delta * Math.sqrt(df / 2) * Math.exp(Gamma.logGamma((df - 1) / 2) - Gamma.logGamma(df / 2));
        }

        public double getNumericalVariance() {
            if (df <= 2)
                return Double.POSITIVE_INFINITY;
            double mean = getNumericalMean();
            // E[T^2] = df*(1+delta^2)/(df-2), minus the squared mean.
            return df * (1 + delta * delta) / (df - 2) - mean * mean;
        }
    }
}
