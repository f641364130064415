package kernel.hypothesis;

import kernel.math.stats.distribution.NormalDistribution;

/**
 * Normal-approximation tests, intervals and sample sizes for proportions.
 */
public class ProportionTest {
    /** (Using normal approximation) necessary sample size to rule out a specified difference between two proportions
    Arguments:
    - error: an estimation error, when detecting the actual difference, i.e. value between 0 and 1, in the same scale as p1 and p2
    - p1, p2: two proportions to test (i.e. value between 0 and 1)
    - level: confidence value
    */
    public static int sampleSizeForDifference(double error, double p1, double p2, double level) {
        double critz;
        NormalDistribution test;

        test = new NormalDistribution(0.0, 1.0);
        // For level 0.95 critz is quantile(0.025), about -1.96. Only its square is used, so the
        // sign does not matter.
        critz = test.quantile((1.0 - level) / 2.0);
        return (int)Math.ceil((p1 * (1 - p1) + p2 * (1 - p2)) * critz * critz / (error * error));
    }
    /** 
    Returns a confidence interval for a proportion
    in format: min, max, sampling error
    level: confidence level
    */
    public static double[] proportionInterval(int successes, int n, double level) {
        double test_level, p, snd;
        NormalDistribution norm;

        p = successes / (double)n;
        norm = new NormalDistribution(0.0, 1.0);
        test_level = norm.quantile((1.0 - level) / 2.0);
        // test_level is negative for levels between 0 and 1, so snd is positive. For p = 0.5, n =
        // 100 and level 0.95, snd is about 0.098, giving an interval of about 0.402 to 0.598.
        snd = -test_level * Math.sqrt(p * (1.0 - p) / (double)n);
        return new double[] {
                            p - snd, p + snd, snd
                            };
    }
    /** 
    Returns a confidence interval for difference of two proportions
    in format: min, max, sampling error, where min and max are p1-p2 confidence interval
    given the number of successes and number of trials from two independent populations
    */
    public static double[] twoProportionInterval(int c1s, int c1n, int c2s, int c2n, double level) {
        double p1, p2, snd;
        NormalDistribution normtest;

        p1 = c1s / (double)c1n;
        p2 = c2s / (double)c2n;
        normtest = new NormalDistribution(0.0, 1.0);
        // The quantile is negative, which makes snd negative. The bounds then come out reversed
        // and are swapped below, and the margin is reported as abs(snd).
        snd = normtest.quantile((1.0 - level) / 2.0) * Math.sqrt(p1 * (1.0 - p1) / c1n + p2 * (1.0 - p2) / c2n);
        double[] ci = new double[] {
            p1 - p2 - snd,
            p1 - p2 + snd,
            Math.abs(snd)
        };
        if (ci[1] < ci[0]) {
            double t = ci[1];
            ci[1] = ci[0];
            ci[0] = t;
        }
        return ci;
    }
    /** 
    Returns test result 
    - whether the test statistic lies in the acceptance region
    - z observed test statistics (based on normal approximation)
    - critical value of the test
    - the other critical value of the test (if the alternative hypothesis is two sided)
    - corresponding probability (p-value)
    
    type and level are the type of the alternative hypothesis, and the significance level
    */
    public static double[] twoProportionTest(int c1s, int c1n, int c2s, int c2n, int type,
                             double level) {
        NormalDistribution test;
        double l, c1p, c2p, phat, critval, critval2, teststat, p;
        boolean accepted;

        c1p = c1s / (double)c1n;
        c2p = c2s / (double)c2n;
        // The pooled proportion under equal proportions feeds the standard error of the z
        // statistic.
        phat = (c1s + c2s) / (double)(c1n + c2n);
        // standardized z statistic (normal approximation)
        teststat = (c1p - c2p) / Math.sqrt((phat * (1.0 - phat)) * (1.0 / c1n + 1.0 / c2n));
        test = new NormalDistribution(0.0, 1.0);
        l = level;
        // In a two-sided test the level is split between both tails. At 0.05 the critical values
        // are about -1.96 and 1.96.
        if (type == 2) l /= 2.0;
        critval = test.quantile(l);      // left or right critical value
        critval2 = test.quantile(1.0 - l);   // symmetrical
        p = 0.0;
        accepted = false;
        // Type 0 is lower-tailed, 1 upper-tailed and 2 two-sided. Any other type returns not
        // accepted with p = 0.
        switch (type) {
        case 0:
            p = test.cdf(teststat);
            accepted = teststat > critval;
            break;
        case 1:
            p = 1.0 - test.cdf(teststat);
            accepted = teststat < critval2;
            break;
        case 2:
            p = 2.0 * test.cdf(-Math.abs(teststat));
            accepted = teststat > critval &&
                       teststat < critval2;
            break;
        default:
            break;
        }
        return new double[]{
                           accepted ? 1.0 : 0.0, teststat,
                           critval, critval2, p
                           };
    }
    /** (Using normal approximation) necessary sample size to rule out a specified proportion
    Arguments:
    - error: an estimation error, when detecting the actual proportion, i.e. value between 0 and 1
    - p: the proportion to test (i.e. value between 0 and 1)
    */
    public static int sampleSizeForProportion(double error, double p, double level) {
        double critz;
        NormalDistribution test;

        test = new NormalDistribution(0.0, 1.0);
        critz = test.quantile((1.0 - level) / 2.0);
        // For p = 0.5, error 0.05 and level 0.95: 0.25 * 3.8416 / 0.0025 = 384.16, which rounds up
        // to 385.
        return (int)Math.ceil((p * (1.0 - p)) * critz * critz / (error * error));
    }
    /**
    Z test for one proportion
    successes: # of successes, n: number of attempts, p: the hypothesized proportion
    type of the alternative hypothesis:
    - 0: p-value is Phi(z), the statistic must lie above the lower critical value
    - 1: p-value is 1 - Phi(z), the statistic must lie below the upper critical value
    - 2: two sided, the statistic must lie between both critical values
    */
    public static double[] oneProportionTest(int successes, int n, double p, int type,
                             double level) {
        NormalDistribution test;
        double l, critval, critval2, teststat, p0;
        boolean accepted;

        p0 = successes / (double)n;
        // standardized z statistic (normal approximation)
        teststat = (p0 - p) / Math.sqrt((p * (1.0 - p)) / n);
        test = new NormalDistribution(0.0, 1.0);
        l = level;
        if (type == 2) l /= 2;
        critval = test.quantile(l);      // left or right critical value
        critval2 = test.quantile(1.0 - l);   // symmetrical
        p0 = 0.0;
        accepted = false;
        switch (type) {
        case 0:
            p0 = test.cdf(teststat);
            accepted = teststat > critval;
            break;
        case 1:
            p0 = 1.0 - test.cdf(teststat);
            accepted = teststat < critval2;
            break;
        case 2:
            p0 = 2.0 * test.cdf(-Math.abs(teststat));
            accepted = teststat > critval &&
                       teststat < critval2;
            break;
        default:
            break;
        }
        return new double[]{
                           accepted ? 1.0 : 0.0, teststat,
                           critval, critval2, p0
                           };
    }
}
