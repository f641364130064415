/*
 * Runs three tests on the groups of one SampleGroup: a Kruskal-Wallis rank test, Tukey pairwise
 * mean comparisons, and a one-way analysis of variance. Each method reads the group counts, and
 * where needed the group means and variances, straight from the group. It then builds a statistic
 * and compares it against a quantile of the matching distribution. Results come back as plain
 * double arrays, with the accept flag stored as 1.0 or 0.0.
 */
package kernel.hypothesis;

import kernel.math.stats.distribution.ChiSquareDistribution;
import kernel.math.stats.distribution.FisherDistribution;
import kernel.math.stats.distribution.StudentizedRangeDistribution;
import kernel.stats.sample.Ranks;
import kernel.stats.sample.Sample;
import kernel.math.stats.sample.SampleGroup;

public class AnovaTest {
    /**
     * Returns {accepted, H, critical value, p}; level is the significance level, so the critical
     * value is the upper level-tail of a chi-square with one fewer degree of freedom than there
     * are groups.
     */
    public static double[] kruskalWallis(SampleGroup g, double level) {
        double chisq, critstat;
        double[] ranks, unique, cratio;
        Sample[] cols;
        int[] cts;
        boolean accepted;
        double x, p;
        ChiSquareDistribution dist;
        int totalcount, val, gc, i, k, n;

        cols = g.getSamples();
        cts = g.getCounts();
        gc = cts.length;
        totalcount = 0;
        for (i = 0; i < gc; i++)
            totalcount += cts[i];
        unique = new double[totalcount];
        k = 0;
        // Concatenates the first cts[i] values of each group in group order, so each group's
        // values are one contiguous block of the pooled array.
        for (i = 0; i < gc; i++) {
            ranks = cols[i].getValues();
            n = cts[i];
            for (val = 0; val < n; val++) {
                unique[k++] = ranks[val];
            }
        }
        // The rank-sum loop below walks this array in the same order as the pooled values, adding
        // cts[i] consecutive ranks to group i.
        ranks = Ranks.ranks(unique, totalcount);

        // rank sum of each group
        cratio = new double[gc];
        k = 0;
        for (i = 0; i < gc; i++) {
            cratio[i] = 0;
            for (n = 0; n < cts[i]; n++)
                cratio[i] += ranks[k++];
        }
        x = 0;
        for (i = 0; i < gc; i++)
            x += cratio[i] * cratio[i] / (double)cts[i];
        // Worked example: groups {1,2} and {3,4} give ranks 1..4 and rank sums 3 and 7, so x = 9/2
        // + 49/2 = 29 and H = 12*29/(4*5) - 3*5 = 2.4.
        chisq = 12 * x / (totalcount * (totalcount + 1.0)) - 3 * (totalcount + 1.0);
        dist = new ChiSquareDistribution(gc - 1);
        critstat = dist.quantile(1.0 - level);
        p = 1 - dist.cdf(chisq);
        // Accepted, meaning no group difference is detected, only when H stays strictly below the
        // critical value.
        accepted = chisq < critstat;
        return new double[] {
                            accepted ? 1.0 : 0.0, chisq, critstat, p
                            };
    }
    /**
     * Returns, for each pair i > k, the mean difference followed by its honestly significant
     * difference; a pair differs when the absolute difference exceeds that bound.
     */
    public static double[] tukeyComparisons(SampleGroup g, double level) {
        StudentizedRangeDistribution bdtable;
        int[] cts;
        double[] data, cmeans, cvar;
        int i, dest, df2, k, ncolumns;
        double se2, value;

        cts = g.getCounts();
        cmeans = g.getMeans();
        cvar = g.getVariances();
        g.getGrandMean();
        ncolumns = cts.length;
        // Total count and within-group sum of squares:
        df2 = 0;
        value = 0;
        for (i = 0; i < ncolumns; i++) {
            df2 += cts[i];
            value += (cts[i] - 1) * cvar[i]; // df*variance, so we can obtain an estimate of pooled variance
        }
        // Mean square error:
        se2 = value / ((double)(df2 - ncolumns));
        // Critical value
        bdtable = new StudentizedRangeDistribution(df2 - ncolumns, ncolumns);
        // The quantile is taken at level itself, so callers must pass the cumulative probability
        // they want from the studentized range distribution.
        value = bdtable.quantile(level);
        // Two entries per pair and ncolumns*(ncolumns-1)/2 pairs; for 3 groups the order is (1,0),
        // (2,0), (2,1), giving 6 values.
        data = new double[ncolumns * (ncolumns - 1)];
        dest = 0;
        for (i = 1; i < ncolumns; i++) {
            // Pairwise comparison: mean i - mean k
            for (k = 0; k < i; k++) {
                data[dest++] = cmeans[i] - cmeans[k];
                // Hsd
                data[dest++] = value * Math.sqrt((0.5 / cts[i] + 0.5 / cts[k]) * se2);
            }
        }
        return data;
    }
    /**
     * Returns a 10-element array laid out as the assignments at the end show.
     */
    public static double[] oneWayAnova(SampleGroup g, double level) {
        double f, f_crit, f_prob, ss1, ss2, ss, ms1, ms2, gmean;
        boolean testp;
        FisherDistribution dist; // F distribution
        double[] mat, mean, variance;
        int[] cts;
        int df1, df2, n, k;

        cts = g.getCounts();
        mean = g.getMeans();
        variance = g.getVariances();
        gmean = g.getGrandMean();
        n = cts.length;

        ss1 = 0.0;      // between variation
        ss2 = 0.0;      // within variation
        df2 = 0;
        for (k = 0; k < n; k++) {
            df2 += cts[k];
            // Between-group sum of squares weights each squared deviation of a group mean from the
            // grand mean by that group's size.
            ss1 += cts[k] * (mean[k] - gmean) * (mean[k] - gmean);
            ss2 += (cts[k] - 1) *
                variance[k]; // df*variance, so we can obtain estimate of pooled variance
        }
        ss = ss1 + ss2;
        df1 = n - 1;
        ms1 = ss1 / df1;
        ms2 = ss2 / (df2 - n);
        f = ms1 / ms2;     // F-statistic
        dist = new FisherDistribution(df1, df2 - n);
        f_crit = dist.quantile(1.0 - level);       // F-critical value
        f_prob = 1 - dist.cdf(f);     // p value
        // Accepted only when F stays strictly below the critical value taken at 1 - level.
        testp = f < f_crit;

        mat = new double[10];
        mat[0] = testp ? 1.0 : 0.0;
        mat[1] = f;
        mat[2] = f_crit;
        mat[3] = f_prob;
        mat[4] = ss1;
        mat[5] = ss2;
        mat[6] = ms1;
        mat[7] = ss;
        // df2 holds the total observation count N here, not the within-group degrees of freedom N
        // - n.
        mat[8] = df2;
        mat[9] = n;
        return mat;
    }
}
