package kernel.hypothesis;

import kernel.math.stats.distribution.ContinuousDistribution;
import kernel.math.stats.distribution.NormalDistribution;
import kernel.stats.sample.Sample;
import kernel.math.stats.sample.SampleGroup;
import app.util.ArraySorter;

/**
 * Probability-plot correlation test: sorted data against normal quantiles.
 */
public class NormalityTest {
    // Probability plot correlation test for normality
    public static double[] testNormality(Sample x, double alpha) {
        int n;                        // sample size
        double[] p;
        boolean accepted;
        double stat,
               critstat;              // test statistic, critical value
        double r[];                   // regression results
        Sample[] data;

        n = x.getSize();
        data = normalScores(x).getSamples();
        r = RegressionStats.fitLine(data[0].getValues(), data[1].getValues());
        // correlation of the probability plot
        stat = r[15] / Math.sqrt(r[8] * r[14]);
        critstat = approximateCriticalValue(n, alpha);
        // A straighter plot gives a higher correlation, so acceptance requires the statistic to
        // exceed the critical value.
        accepted = stat > critstat;
        p = new double[3];
        p[0] = accepted ? 1.0 : 0.0;
        p[1] = stat;
        p[2] = critstat;
        return p;
    }
    // Returns two samples, the first being the order statistics, and the second the
    // corresponding normal values
    public static SampleGroup normalScores(Sample x) {
        double[] p;
        int n;                     // sample size
        double[] s, u;
        ContinuousDistribution dist; // normal distribution
        int i;

        p = x.getValues();
        n = x.getSize();
        // Sort the values in increasing order.
        s = new double[n];
        u = new double[n];
        // Sorting a copy leaves the order of p untouched. Only the first n values are taken.
        for (i = 0; i < n; i++)
            s[i] = p[i];
        ArraySorter.sort(s, 0, n - 1);
        // Obtain the normal counterparts of the order statistics.
        dist = new NormalDistribution(0.0, 1.0);
        // Plotting positions (j - 0.375)/(n + 0.25) with 1-based j. For n = 4 the first is
        // 0.625/4.25, about 0.147.
        for (i = 0; i < n; i++)
            u[i] = dist.quantile((i + 1 - 0.375) /
                               (n + 0.25));
        return new SampleGroup(new Sample[]{
                                      new Sample(s), new Sample(u)
                                      });
    }
    // Returns an approximation of the critical value for the probability plot correlation test for normality.
    // n is the sample size and alpha the confidence value.
    // A quadratic in alpha through the values at alpha = 0.01, 0.05 and 0.10.
    public static double approximateCriticalValue(int n, double alpha) {
        double[] c, d, e;
        double s, i, y;

        // Each row gives the critical value as a + b/sqrt(n) + c/n + d/n^2 at one alpha.
        c = new double[]{
                        1.007, -0.1371, -0.3682, 0.778
                        }; // alpha=0.10
        d = new double[]{
                        1.0063, -0.1288, -0.6188, 1.3505
                        }; // alpha=0.05
        e = new double[]{
                        0.9963, -0.0211, -1.4106, 3.1791
                        }; // alpha=0.01
        // y is the critical value at alpha = 0.01, and i becomes the rise from there to alpha =
        // 0.05.
        y = e[0] + e[1] / Math.sqrt(n) +
            e[2] / n + e[3] / ((double)n * n);
        i = (d[0] + d[1] / Math.sqrt(n) +
                     d[2] / n +
                     d[3] / ((double)n * n)) - y;
        // The quadratic is written as s(a^2 - 0.0001) + i(a - 0.01) + y. Fitting it through the
        // values at 0.05 and 0.10 gives s = (9 dy05 - 4 dy10) / (-0.018).
        s = (9.0 * i - 4.0 * (c[0] + c[1] / Math.sqrt(n) + c[2] / n + c[3] / ((double)n * n) - y)) /
            -0.018000000000000006;
        i = (i - s * 0.0024) / 0.04;
        // At alpha = 0.01 both offset terms vanish and the result is y. Other alphas are
        // interpolated or extrapolated along the quadratic.
        return alpha * (s * alpha + i) + (y - s * 0.0001 - i * 0.01);
    }
}
