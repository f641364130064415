/*
 * Runs location tests on Sample objects (paired, Welch, pooled and one-sample t tests, a
 * one-sample z test, and signed-rank and rank-sum tests), builds the matching confidence
 * intervals, and derives z-test Type II error, power and a required sample size. Every method is
 * static and keeps no shared state. Each one computes a statistic from means, standard deviations
 * or ranks, takes critical values from a StudentT, standard normal or tabulated null distribution,
 * and compares. The hypothesisTail argument selects the alternative: 0 for the lower tail, 1 for
 * the upper tail and 2 for both. The alpha argument is a significance level in the tests and in
 * zTestTypeIIError, but a confidence level in the interval methods and in sampleSize.
 */
package kernel.hypothesis;

import kernel.math.stats.distribution.Distribution;
import kernel.math.stats.distribution.NormalDistribution;
import kernel.math.stats.distribution.StudentT;
import kernel.stats.sample.Paths;
import kernel.stats.sample.Ranks;
import kernel.stats.sample.Sample;

/**
 * Holds only static methods and has no fields. Test results are double arrays that begin with 1.0
 * when the null is accepted and 0.0 when it is rejected, followed by the statistic and both
 * critical values.
 */
public class HypothesisTests {

    /**
     * Builds a t interval for the mean of the paired differences x[i] - y[i] with n - 1 degrees of
     * freedom. Returns {lower, upper, margin, degrees of freedom, mean difference, standard
     * deviation of differences}.
     */
    public static double[] pairedTConfidenceInterval(Sample x, Sample y, double alpha) {
        double[] xx = x.getValues();
        int n = x.getSize();
        double[] yy = y.getValues();
        int size2 = y.getSize();

        // Pairing needs equal sizes, so a mismatch throws before any arithmetic is done.
        if (n != size2) {
            throw new RuntimeException("Assertion in HT_TwoSamplePairedT");
        }

        // Pairs are matched by array position, so both samples must list their values in the same
        // order.
        double[] diffs = new double[n];
        for (int i = 0; i < n; i++) {
            diffs[i] = xx[i] - yy[i];
        }

        Sample diffSample = new Sample(diffs);
        double mean = diffSample.mean();
        double std = diffSample.stdDev();
        // Here alpha is a confidence level: 0.95 gives 1 - 0.05/2 = 0.975, the upper quantile of a
        // two-sided interval.
        double tValue = new StudentT(n - 1).quantile(1 - ((1 - alpha) / 2));
        double errorMargin = tValue * std / Math.sqrt(n);

        return new double[]{
                mean - errorMargin,
                mean + errorMargin,
                errorMargin,
                n - 1,
                mean,
                std
        };
    }

    /**
     * Runs a one-sample t test of zero mean on the paired differences. Returns {accept flag, t,
     * lower critical, upper critical, p-value}.
     */
    public static double[] pairedTTest(Sample x, Sample y, int hypothesisTail, double alpha) {
        double[] xx = x.getValues();
        int n = x.getSize();
        double[] yy = y.getValues();
        int size2 = y.getSize();

        if (n != size2) {
            throw new RuntimeException("Assertion in HT_TwoSamplePairedT");
        }

        double[] diffs = new double[n];
        for (int i = 0; i < n; i++) {
            diffs[i] = xx[i] - yy[i];
        }

        Sample diffSample = new Sample(diffs);
        double mean = diffSample.mean();
        double std = diffSample.stdDev();
        // For example, differences 1, 2, 3 have mean 2; if stdDev gives 1, then t = 2·√3/1 ≈ 3.46.
        // A zero spread makes this double division produce Infinity or NaN.
        double tStatistic = mean * Math.sqrt(n) / std;

        StudentT t = new StudentT(n - 1);
        // A two-sided test splits alpha across both tails, so 0.05 becomes 0.025 on each side. A
        // one-sided test uses the full alpha for both quantiles, although only one of them is
        // compared.
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        double lowerCrit = t.quantile(pThreshold);
        double upperCrit = t.quantile(1 - pThreshold);

        boolean acceptNull;
        double pValue = 0.0;
        // In case 0, the null holds while t stays above the lower critical value, and p is the
        // left-tail area. Case 1 mirrors this on the right. Case 2 doubles the tail beyond |t|.
        // Any other tail value rejects the null and leaves p at 0.
        switch (hypothesisTail) {
            case 0:
                pValue = t.cdf(tStatistic);
                acceptNull = tStatistic > lowerCrit;
                break;
            case 1:
                pValue = 1 - t.cdf(tStatistic);
                acceptNull = tStatistic < upperCrit;
                break;
            case 2:
                pValue = t.cdf(-Math.abs(tStatistic)) * 2;
                acceptNull = tStatistic > lowerCrit && tStatistic < upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                tStatistic,
                lowerCrit,
                upperCrit,
                pValue
        };
    }

    /**
     * Builds a Welch interval for the difference of means without assuming equal variances.
     * Returns {lower, upper, margin, degrees of freedom, both means, both standard deviations}.
     */
    public static double[] welchTConfidenceInterval(Sample x, Sample y, double alpha) {
        double firstMean = x.mean();
        int firstSize = x.getSize();
        double firstStd = x.stdDev();
        double secondMean = y.mean();
        int secondSize = y.getSize();
        double secondStd = y.stdDev();

        // Each term is the squared standard error of one sample mean (s²/n). Their sum is the
        // squared standard error of the difference.
        double adjustedStderr = firstStd * firstStd / firstSize;
        double adjustedStderr2 = secondStd * secondStd / secondSize;
        double adjustedPoolStderr = adjustedStderr + adjustedStderr2;
        // Welch-Satterthwaite degrees of freedom, truncated to an integer
        double adjustedDf = (int) (adjustedPoolStderr * adjustedPoolStderr
                / (adjustedStderr * adjustedStderr / (firstSize - 1)
                + adjustedStderr2 * adjustedStderr2 / (secondSize - 1)));
        // The degrees of freedom are truncated before use. For example, terms 2 and 1 with both
        // sizes 5 give 9 / (4/4 + 1/4) = 7.2, which becomes 7. A sample of size 1 makes a
        // denominator term divide by zero.
        double tValue = new StudentT(adjustedDf).quantile(1 - ((1 - alpha) / 2));
        // The margin multiplies the t quantile by the square root of the summed terms, which is
        // the standard error of the difference.
        double errorMargin = tValue * Math.sqrt(adjustedPoolStderr);

        return new double[]{
                firstMean - secondMean - errorMargin,
                firstMean - secondMean + errorMargin,
                errorMargin,
                adjustedDf,
                firstMean,
                secondMean,
                firstStd,
                secondStd
        };
    }

    /**
     * Runs Welch's t test for equal means. Returns ten values: accept flag, t, both critical
     * values, p-value, both means, both standard deviations, and the truncated degrees of freedom
     * xi.
     */
    public static double[] welchTTest(Sample x, Sample y, int hypothesisTail, double alpha) {
        double firstMean = x.mean();
        int firstSize = x.getSize();
        double firstStd = x.stdDev();
        double secondMean = y.mean();
        int secondSize = y.getSize();
        double secondStd = y.stdDev();

        double adjustedStderr = firstStd * firstStd / firstSize;
        double adjustedStderr2 = secondStd * secondStd / secondSize;
        // ten holds the summed squared standard errors. The statistic and the degrees of freedom
        // both use it.
        double ten = adjustedStderr + adjustedStderr2;
        // Welch-Satterthwaite degrees of freedom, truncated to an integer
        double xi = (int) (ten * ten
                / (adjustedStderr * adjustedStderr / (firstSize - 1) + adjustedStderr2 * adjustedStderr2 / (secondSize - 1)));

        // A positive t means the first sample has the larger mean, so a case-1 rejection favours x
        // over y.
        double tStatistic = (firstMean - secondMean) / Math.sqrt(ten);
        // The StudentT is built from the truncated xi, so its quantiles use an integer degree
        // count.
        StudentT t = new StudentT(xi);

        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        double lowerCrit = t.quantile(pThreshold);
        double upperCrit = t.quantile(1 - pThreshold);

        boolean acceptNull;
        double pValue = 0.0;
        switch (hypothesisTail) {
            case 0:
                pValue = t.cdf(tStatistic);
                acceptNull = tStatistic > lowerCrit;
                break;
            case 1:
                pValue = 1 - t.cdf(tStatistic);
                acceptNull = tStatistic < upperCrit;
                break;
            case 2:
                pValue = t.cdf(-Math.abs(tStatistic)) * 2;
                acceptNull = tStatistic > lowerCrit && tStatistic < upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                tStatistic,
                lowerCrit,
                upperCrit,
                pValue,
                firstMean,
                secondMean,
                firstStd,
                secondStd,
                xi
        };
    }

    /**
     * Builds an interval for the difference of means from a single pooled standard deviation, with
     * firstSize + secondSize - 2 degrees of freedom. Returns {lower, upper, margin, both means,
     * both standard deviations, pooled standard deviation tweedleDum}.
     */
    public static double[] pooledTConfidenceInterval(Sample x, Sample y, double alpha) {
        double firstMean = x.mean();
        int firstSize = x.getSize();
        double firstStd = x.stdDev();
        double secondMean = y.mean();
        int secondSize = y.getSize();
        double secondStd = y.stdDev();

        // Each variance is weighted by its own n - 1. For example, sizes 4 and 6 with variances 2
        // and 3 give (3·2 + 5·3)/8 = 2.625, and a square root of about 1.62.
        double numerator = (firstSize - 1) * firstStd * firstStd + (secondSize - 1) * secondStd * secondStd;
        double denominator = firstSize + secondSize - 2;
        double tweedleDum = Math.sqrt(numerator / denominator);

        double tQuantile = new StudentT(firstSize + secondSize - 2).quantile(1 - ((1 - alpha) / 2));
        double errorMargin = tQuantile * tweedleDum * Math.sqrt(1.0 / firstSize + 1.0 / secondSize);

        return new double[]{
                firstMean - secondMean - errorMargin,
                firstMean - secondMean + errorMargin,
                errorMargin,
                firstMean,
                secondMean,
                firstStd,
                secondStd,
                tweedleDum
        };
    }

    /**
     * Runs the equal-variance two-sample t test. Returns the accept flag, t, both critical values,
     * p-value, both means, both standard deviations and the pooled standard deviation.
     */
    public static double[] pooledTTest(Sample x, Sample y, int hypothesisTail, double alpha) {
        double firstMean = x.mean();
        int firstSize = x.getSize();
        double firstStd = x.stdDev();
        double secondMean = y.mean();
        int secondSize = y.getSize();
        double secondStd = y.stdDev();

        double numerator = (firstSize - 1) * firstStd * firstStd + (secondSize - 1) * secondStd * secondStd;
        double denominator = firstSize + secondSize - 2;
        double tweedleDum = Math.sqrt(numerator / denominator);
        // The standard error of the difference scales the pooled deviation by √(1/n1 + 1/n2). With
        // sizes 4 and 6 that factor is about 0.645.
        double pooledStderr = tweedleDum * Math.sqrt(1.0 / firstSize + 1.0 / secondSize);

        double tStatistic = (firstMean - secondMean) / pooledStderr;

        StudentT t = new StudentT(firstSize + secondSize - 2);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        double lowerCrit = t.quantile(pThreshold);
        double upperCrit = t.quantile(1 - pThreshold);

        boolean acceptNull;
        double pValue = 0.0;
        switch (hypothesisTail) {
            case 0:
                pValue = t.cdf(tStatistic);
                acceptNull = tStatistic > lowerCrit;
                break;
            case 1:
                pValue = 1 - t.cdf(tStatistic);
                acceptNull = tStatistic < upperCrit;
                break;
            case 2:
                pValue = t.cdf(-Math.abs(tStatistic)) * 2;
                acceptNull = tStatistic > lowerCrit && tStatistic < upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                tStatistic,
                lowerCrit,
                upperCrit,
                pValue,
                firstMean,
                secondMean,
                firstStd,
                secondStd,
                tweedleDum
        };
    }

    /**
     * Tests the mean of x against mu0 with size - 1 degrees of freedom. Returns {accept flag, t,
     * lower critical, upper critical, p-value}.
     */
    public static double[] oneSampleTTest(Sample x, double mu0, int hypothesisTail, double alpha) {
        double mean = x.mean();
        int size = x.getSize();
        double std = x.stdDev();

        // For example, a mean of 10.5, mu0 of 10, std of 1 and size 16 give 0.5 / 0.25 = 2.
        double tStatistic = (mean - mu0) / (std / Math.sqrt(size));

        StudentT t = new StudentT(size - 1);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        double lowerCrit = t.quantile(pThreshold);
        double upperCrit = t.quantile(1 - pThreshold);

        boolean acceptNull;
        double pValue = 0.0;
        switch (hypothesisTail) {
            case 0:
                pValue = t.cdf(tStatistic);
                acceptNull = tStatistic > lowerCrit;
                break;
            case 1:
                pValue = 1 - t.cdf(tStatistic);
                acceptNull = tStatistic < upperCrit;
                break;
            case 2:
                pValue = t.cdf(-Math.abs(tStatistic)) * 2;
                acceptNull = tStatistic > lowerCrit && tStatistic < upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                tStatistic,
                lowerCrit,
                upperCrit,
                pValue
        };
    }

    /**
     * Power is the complement of the Type II error computed with the same arguments. An
     * unrecognised tail gives beta 0, so power is 1.
     */
    public static double zTestPower(double mu0, int size, double sigma, int hypothesisTail, double alpha, double trueMean) {
        return 1 - zTestTypeIIError(mu0, size, sigma, hypothesisTail, alpha, trueMean);
    }

    /**
     * Returns the chance that a known-sigma z test accepts the null when the mean is really
     * trueMean. The critical values are expressed on the scale of the sample mean rather than as z
     * scores.
     */
    public static double zTestTypeIIError(double mu0, int size, double sigma, int hypothesisTail, double alpha, double trueMean) {
        double stderr = sigma / Math.sqrt(size);
        Distribution ndist = new NormalDistribution(0.0, 1.0);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        // For example, mu0 100, sigma 10 and size 25 give a stderr of 2. A two-sided alpha of 0.05
        // uses quantiles ±1.96, so the thresholds are 96.08 and 103.92.
        double lowerThreshold = mu0 + ndist.quantile(pThreshold) * stderr;
        double upperThreshold = mu0 + ndist.quantile(1 - pThreshold) * stderr;

        // ndist is replaced by the sampling distribution of the mean centred on trueMean. Beta is
        // that distribution's mass inside the acceptance region: above the lower threshold, below
        // the upper one, or between them.
        ndist = new NormalDistribution(trueMean, stderr);
        double beta = 0.0;

        switch (hypothesisTail) {
            case 0:
                beta = 1 - ndist.cdf(lowerThreshold);
                break;
            case 1:
                beta = ndist.cdf(upperThreshold);
                break;
            case 2:
                beta = ndist.cdf(upperThreshold) - ndist.cdf(lowerThreshold);
                break;
            default:
        }

        return beta;
    }

    /**
     * Runs a z test with known sigma against mu0. Returns {accept flag, z, lower critical, upper
     * critical, p-value}, with the critical values taken from the standard normal.
     */
    public static double[] oneSampleZTest(Sample x, double mu0, double sigma, int hypothesisTail, double alpha) {
        double stderr = sigma / Math.sqrt(x.getSize());
        double zStatistic = (x.mean() - mu0) / stderr;

        Distribution normal = new NormalDistribution(0.0, 1.0);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }
        double lowerCrit = normal.quantile(pThreshold);
        double upperCrit = normal.quantile(1 - pThreshold);

        boolean acceptNull;
        double pValue = 0.0;
        switch (hypothesisTail) {
            case 0:
                pValue = normal.cdf(zStatistic);
                acceptNull = zStatistic > lowerCrit;
                break;
            case 1:
                pValue = 1 - normal.cdf(zStatistic);
                acceptNull = zStatistic < upperCrit;
                break;
            case 2:
                pValue = normal.cdf(-Math.abs(zStatistic)) * 2;
                acceptNull = zStatistic > lowerCrit && zStatistic < upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                zStatistic,
                lowerCrit,
                upperCrit,
                pValue
        };
    }

    /**
     * Builds a t interval for the mean with size - 1 degrees of freedom, where alpha is the
     * confidence level. Returns {lower, upper, margin, mean, sample standard deviation}.
     */
    public static double[] oneSampleTConfidenceInterval(Sample x, double alpha) {
        int size = x.getSize();
        double std = x.stdDev();
        double stderr = std / Math.sqrt(size);
        double mean = x.mean();
        double tQuantile = new StudentT(size - 1).quantile(1 - ((1 - alpha) / 2));
        double errorMargin = tQuantile * stderr;

        return new double[]{
                mean - errorMargin,
                mean + errorMargin,
                errorMargin,
                mean,
                std
        };
    }

    /**
     * Takes the bounds directly as quantiles of a normal centred on the sample mean with spread
     * stderr, so half their gap equals z·stderr. The last result slot is stderr, not sigma.
     */
    public static double[] oneSampleZConfidenceInterval(Sample x, double sigma, double alpha) {
        double stderr = sigma / Math.sqrt(x.getSize());
        double mean = x.mean();
        Distribution dist = new NormalDistribution(mean, stderr);
        // Here alpha is a confidence level: 0.95 leaves a tail of 0.025 on each side.
        double tail = (1 - alpha) / 2;
        double lowerBound = dist.quantile(tail);
        double upperBound = dist.quantile(1 - tail);
        double errorMargin = (upperBound - lowerBound) / 2;

        return new double[]{
                lowerBound,
                upperBound,
                errorMargin,
                mean,
                stderr
        };
    }

    /**
     * Finds the size whose z margin stays within errorMargin. The quantile at (1 - alpha)/2 is
     * negative, but squaring removes the sign. For example, alpha 0.95, sigma 10 and margin 2 give
     * r = -9.8 and r² = 96.04, which rounds up to 97.
     */
    public static int sampleSize(double errorMargin, double sigma, double alpha) {
        double zAlpha = new NormalDistribution(0.0, 1.0).quantile((1 - alpha) / 2);
        double r = zAlpha * sigma / errorMargin;
        return (int) Math.ceil(r * r);
    }

    /**
     * Runs a signed-rank test of whether x centres on eta0. Returns {accept flag, W_plus, lower
     * critical, upper critical, p-value}.
     */
    public static double[] oneSampleWilcoxonSignedRankTest(Sample x, double eta0, int hypothesisTail, double alpha) {
        double[] xx = x.getValues();
        int size = x.getSize();
        double[] zz = new double[size];

        // Differences equal to zero are dropped, so _size can be smaller than size. Only the first
        // _size slots of zz are filled.
        int _size = 0;
        for (int i = 0; i < size; i++) {
            double val = xx[i] - eta0;
            if (val != 0) {
                zz[_size++] = val;
            }
        }

        double[] zzTmp = new double[_size];
        for (int i = 0; i < _size; i++) {
            zzTmp[i] = Math.abs(zz[i]);
        }

        // The absolute differences are ranked, and W_plus sums the ranks of the positive
        // differences. For example, differences -1, 2, 3 ranked 1, 2, 3 give W_plus = 5.
        double[] R = Ranks.ranks(zzTmp, _size);
        double W_plus = 0.0;
        for (int i = 0; i < _size; i++) {
            if (zz[i] > 0) {
                W_plus += R[i];
            }
        }

        // P is used as a cumulative table indexed by statistic value. The search stops at the
        // first index whose entry exceeds the threshold, and that index becomes lowerCrit.
        // upperCrit is its mirror image: with 7 entries and a stop at 1, the range is 1 to 5.
        double[] P = Ranks.wilcoxonProbabilities(_size);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }

        int i = 0;
        for (; i < P.length; i++) {
            if (pThreshold < P[i]) {
                break;
            }
        }
        int lowerCrit = i;
        int upperCrit = P.length - i - 1;

        boolean acceptNull;
        double pValue = 0.0;
        switch (hypothesisTail) {
            case 0:
                // The table is indexed by the integer part of W_plus. In the two-sided case, the
                // side is chosen by comparing with P.length / 2 under integer division, and the
                // nearer tail is doubled.
                pValue = P[(int) W_plus];
                acceptNull = W_plus >= lowerCrit;
                break;
            case 1:
                pValue = P[P.length - 1 - (int) W_plus];
                acceptNull = W_plus <= upperCrit;
                break;
            case 2:
                pValue = W_plus < P.length / 2 ? 2 * P[(int) W_plus] : 2 * P[P.length - 1 - (int) W_plus];
                acceptNull = W_plus >= lowerCrit && W_plus <= upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                W_plus,
                lowerCrit,
                upperCrit,
                pValue
        };
    }

    /**
     * Runs a rank-sum comparison of two independent samples. U holds the rank sum of the smaller
     * sample, and no p-value is returned. Returns {accept flag, U, lower critical, upper
     * critical}.
     */
    public static double[] mannWhitneyUTest(Sample xx, Sample yy, int hypothesisTail, double alpha) {
        // the smaller sample always comes first; a one-sided alternative turns round with it
        if (yy.getSize() < xx.getSize()) {
            Sample tmp = xx;
            xx = yy;
            yy = tmp;
            // 1 - hypothesisTail maps 0 to 1 and 1 to 0. Any other value besides 2 becomes a value
            // that falls into the default rejection.
            if (hypothesisTail != 2) {
                hypothesisTail = 1 - hypothesisTail;
            }
        }

        int n = xx.getSize();
        int m = yy.getSize();
        double[] x = xx.getValues();
        double[] y = yy.getValues();

        // The smaller sample fills the first n slots of xy, so summing the first n pooled ranks
        // gives its rank sum.
        double[] xy = new double[n + m];
        int counter = 0;
        for (int i = 0; i < n; i++) {
            xy[counter++] = x[i];
        }
        for (int i = 0; i < m; i++) {
            xy[counter++] = y[i];
        }

        double[] R = Ranks.ranks(xy, n + m);
        double U = 0.0;
        for (int i = 0; i < n; i++) {
            U += R[i];
        }

        // P is read as a cumulative table indexed by the rank sum minus n(n+1)/2, the smallest
        // possible rank sum of n items.
        double[] P = Paths.cumulative(n, m);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }

        int i = 0;
        for (; i < P.length; i++) {
            if (pThreshold < P[i]) {
                break;
            }
        }

        // The table index is shifted back to the rank-sum scale. For example, with n = 3 and a
        // stop at i = 2, lowerCrit is 2 + 6 = 8.
        int lowerCrit = i + n * (n + 1) / 2;
        int upperCrit = (P.length - i - 1) + n * (n + 1) / 2;

        boolean acceptNull;
        switch (hypothesisTail) {
            case 0:
                acceptNull = U >= lowerCrit;
                break;
            case 1:
                acceptNull = U <= upperCrit;
                break;
            case 2:
                acceptNull = U >= lowerCrit && U <= upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                U,
                lowerCrit,
                upperCrit
        };
    }

    /**
     * Runs the paired signed-rank test on the differences x[i] - y[i], in the same way as the
     * one-sample version but with no p-value. Returns {accept flag, W_plus, lower critical, upper
     * critical}.
     */
    public static double[] wilcoxonSignedRankTest(Sample x, Sample y, int hypothesisTail, double alpha) {
        int size = x.getSize();
        if (size != y.getSize()) {
            throw new RuntimeException("Assertion in HT_PairedWilcoxonSignedRank");
        }

        double[] xx = x.getValues();
        double[] yy = y.getValues();

        double[] zz = new double[size];
        // Tied pairs are dropped, and _size counts the remaining nonzero differences that are
        // ranked.
        int _size = 0;
        for (int i = 0; i < size; i++) {
            double diff = xx[i] - yy[i];
            if (diff != 0) {
                zz[_size++] = diff;
            }
        }

        double[] zzAbs = new double[_size];
        for (int i = 0; i < _size; i++) {
            zzAbs[i] = Math.abs(zz[i]);
        }

        double[] R = Ranks.ranks(zzAbs, _size);
        double W_plus = 0.0;

        for (int i = 0; i < _size; i++) {
            if (zz[i] > 0) {
                W_plus += R[i];
            }
        }

        // The critical values come from the same table search as the one-sample version, so W_plus
        // is judged against the reduced _size.
        double[] P = Ranks.wilcoxonProbabilities(_size);
        double pThreshold = alpha;
        if (hypothesisTail == 2) {
            pThreshold = alpha / 2;
        }

        int i = 0;
        for (; i < P.length; i++) {
            if (pThreshold < P[i]) {
                break;
            }
        }
        int lowerCrit = i;
        int upperCrit = P.length - i - 1;

        boolean acceptNull;
        switch (hypothesisTail) {
            case 0:
                acceptNull = W_plus >= lowerCrit;
                break;
            case 1:
                acceptNull = W_plus <= upperCrit;
                break;
            case 2:
                acceptNull = W_plus >= lowerCrit && W_plus <= upperCrit;
                break;
            default:
                acceptNull = false;
        }

        return new double[]{
                acceptNull ? 1.0 : 0.0,
                W_plus,
                lowerCrit,
                upperCrit
        };
    }
}
