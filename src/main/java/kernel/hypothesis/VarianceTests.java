/*
 * Builds F-based and chi-square-based intervals and tests for sample spread. The ratio methods
 * compare two samples through F(nx - 1, ny - 1); the single-sample methods compare one sample with
 * a given sigma through chi-square with nx - 1 degrees of freedom. Tests return their decision and
 * figures as a flat double array, with 1 meaning the hypothesis is kept, and the class holds no
 * state.
 */
package kernel.hypothesis;

import kernel.math.stats.distribution.ChiSquareDistribution;
import kernel.math.stats.distribution.Distribution;
import kernel.math.stats.distribution.FisherDistribution;
import kernel.stats.sample.Sample;

// Homogeneity of Variance

public class VarianceTests
{
	/**
	 * Gives bounds on the ratio of standard deviations x over y; conf 0.95 takes F quantiles at
	 * 0.975 and 0.025, and dividing by the larger quantile yields the lower bound.
	 */
	public static double[] varianceRatioInterval(Sample x, Sample y, double conf)
	{
		int nx = x.getSize();
		double stdDevX = x.stdDev();
		int ny = y.getSize();
		double stdDevY = y.stdDev();
	
		Distribution f = new FisherDistribution(nx - 1, ny - 1);
		double oneMinus = 1.0 - conf;
		double ll = stdDevX / (Math.sqrt(f.quantile(1 - oneMinus / 2)) * stdDevY);
		double ul = stdDevX / (Math.sqrt(f.quantile(oneMinus / 2)) * stdDevY);
		return new double[] { ll, ul };
	}
	
	/**
	 *  result[0]  1 (true) or 0 (false) decision,
	 * 	result[1]  test statistic
	 * 	result[2]  critical value (lower)
	 * 	result[3]  critical value (upper)
	 *	result[4] probability
	 *	result[5] x s.d.
	 *	result[6] y s.d.
	 */
	public static double[] varianceRatioTest(Sample x, Sample y, int tail, double alpha)
	{
		int nx = x.getSize();
		double stdDevX = x.stdDev();
		int ny = y.getSize();
		double stdDevY = y.stdDev();
		// The statistic is the ratio of sample variances, referred to F with numerator degrees nx
		// - 1 and denominator ny - 1.
		double testStat = stdDevX * stdDevX / (stdDevY * stdDevY);

		FisherDistribution fDist = new FisherDistribution(nx - 1, ny - 1);
		// Only the two-sided test splits alpha; with alpha 0.05 the critical values sit at the
		// 0.025 and 0.975 quantiles, otherwise at 0.05 and 0.95.
		double oneTail = tail == 2 ? alpha / 2 : alpha;
		double lowerTail = fDist.quantile(oneTail);
		double upperTail = fDist.quantile(1 - oneTail);
		boolean accept = false;
	
		double prob = 0.0;
		// tail 0 is lower-tailed, 1 upper-tailed and 2 two-sided; any other value leaves the
		// decision 0 and the p-value 0.
		switch (tail) {
		case 0:
			prob = fDist.cdf(testStat);
			if (testStat > lowerTail)
				accept = true;
			break;
		case 1:
			prob = 1.0 - fDist.cdf(testStat);
			if (testStat < upperTail)
				accept = true;
			break;
		case 2:
			prob = Math.min(fDist.cdf(testStat), 1 - fDist.cdf(testStat)) * 2;
			if (testStat > lowerTail && testStat < upperTail)
				accept = true;
			break;
		}
		return new double[] { accept ? 1 : 0, 
				testStat, lowerTail, upperTail, prob, stdDevX, stdDevY };
	}
	
	public static double[] varianceInterval(Sample x, double alpha)
	{
		int nx = x.getSize();
		double stdDevX = x.stdDev();
	
		Distribution q = new ChiSquareDistribution(nx - 1);
		// The argument is treated as a confidence level and turned into its complement, so 0.95
		// becomes 0.05 split over both tails.
		alpha = 1.0 - alpha;
		double ll = q.quantile(1 - alpha / 2);
		double ul = q.quantile(alpha / 2);
		// Bounds are on the standard deviation, not the variance: sqrt((n - 1) / q) * s, with the
		// larger quantile giving the lower bound.
		ll = Math.sqrt((nx - 1) / ll) * stdDevX;
		ul = Math.sqrt((nx - 1) / ul) * stdDevX;
		return new double[] { ll, ul }; // ll to ul
	}

	/**
	 *	result[0] 1 (true) or 0 (false) decision,
	 *	result[1] test statistic
	 *	result[2] critical value (lower)
	 *	result[3] critical value (upper)
	 *	result[4] p-value
	 */
	public static double[] varianceTest(Sample x, double sigma, int tail, double alpha)
	{
		int nx = x.getSize();
		double stdDevX = x.stdDev();
		// With 11 values, s = 2 and sigma = 1 the statistic is 10 * 4 / 1 = 40, referred to
		// chi-square with 10 degrees of freedom.
		double testStat = (nx - 1) * stdDevX * stdDevX / (sigma * sigma);
		ChiSquareDistribution chidist = new ChiSquareDistribution(nx - 1);
		double oneTail = tail == 2 ? alpha / 2 : alpha;
		double lowerTail = chidist.quantile(oneTail);
		double upperTail = chidist.quantile(1 - oneTail);
		boolean accept = false;
	
		double prob = 0.0;
		switch (tail) {
		case 0:
			prob = chidist.cdf(testStat);
			if (testStat > lowerTail)
				accept = true;
			break;
		case 1:
			prob = 1.0 - chidist.cdf(testStat);
			if (testStat < upperTail)
				accept = true;
			break;
		case 2:
			// The two-sided p-value doubles the smaller tail area.
			prob = Math.min(chidist.cdf(testStat), 1 - chidist.cdf(testStat)) * 2;
			if (testStat > lowerTail && testStat < upperTail)
				accept = true;
			break;
		}
		return new double[] { accept ? 1 : 0, testStat, lowerTail, upperTail, prob };
	}
}
