/*
 * Fits a least-squares line y = m*x + b and builds Student-t inference on it: a correlation test,
 * a slope significance test, and intervals for the slope, the mean response and a single new
 * response, plus residuals. Each method except residuals calls fitLine afresh and reads its array
 * by index: 0 slope, 1 intercept, 5 r, 6 r squared, 7 residual standard error, 8 centered x sum of
 * squares, 11 sum of x. Every t distribution uses n-2 degrees of freedom, with n taken from
 * x.length, so y needs at least that many entries.
 */
package kernel.hypothesis;

import kernel.math.stats.distribution.StudentT;

public class RegressionStats {

	/**
	 * Tests r with t = r / sqrt((1 - r^2)/(n-2)). Type 0 is lower-tailed, 1 is upper-tailed, and 2
	 * is two-sided, with alpha split between the tails. Returns {1 if accepted else 0, t, lower
	 * critical value, upper critical value, p-value}; any other type leaves accept and p-value at
	 * 0.
	 */
	public static double[] correlationTest(double[] x, double[] y, int type, double alpha) 
	{
		double[] stats = fitLine(x,y);
		int n = x.length;
		
		// test statistic and critical values
		double t = stats[5] / Math.sqrt((1 - stats[6]) / (n - 2.0));
		StudentT t_dist = new StudentT(n - 2);
		double a1 = alpha;
		if (type==2) 
		{
			a1 = alpha / 2;
		}
		double tca = t_dist.quantile(a1);
		double tcb = t_dist.quantile(1-a1);
		
		boolean accept=false;
		double pValue=0;
		
		switch (type) {
		case 0:
			pValue = t_dist.cdf(t);
			if (t>tca) accept=true;
			break;
		case 1:
			pValue = 1 - t_dist.cdf(t);
			if (t < tcb) accept=true;
			break;
		case 2:
			// Doubles the tail area beyond |t|, so t = 2 and t = -2 both give 2*cdf(-2).
			pValue = 2 *t_dist.cdf(-Math.abs(t));
			if ((t>tca) && (t<tcb)) accept=true;
			break;
		}
		double[] result = {(accept)?1:0, t, tca, tcb, pValue};
		return result;
		
	}
	
	/**
	 * Interval for one new observation at xValue, with half-width se*|t|*sqrt(1 + 1/n + (xValue -
	 * mean x)^2 / Sxx), where stats[11]/n is the mean of x. Returns {lower, upper, half-width,
	 * fitted value}.
	 */
	public static double[] predictionInterval(double[] x, double[] y, double xValue, double alpha)
	{
			double[] stats = RegressionStats.fitLine(x,y);
			
			int n = x.length;
			double fitValue = stats[1] + stats[0] * xValue;
			
			// Math.abs below discards the sign of this quantile, so alpha acts as a confidence
			// level: 0.95 asks for the 0.025 quantile.
			double t = new StudentT(n-2).quantile((1-alpha)/2);
			
			double toth = (stats[7] * Math.abs(t) * Math.sqrt(1 + 1.d/n + (xValue - stats[11]/n) * (xValue - stats[11]/n) / stats[8]));
		
			double[] result = {fitValue - toth, fitValue + toth, Math.abs(toth), fitValue};
			
			return result;
	}
	
	
	/**
	 * Same as predictionInterval without the leading 1 under the root, so it bounds the mean
	 * response. At xValue equal to the mean of x, the half-width is se*|t|/sqrt(n).
	 */
	public static double[] confidenceInterval(double[] x, double[] y, double xValue, double alpha)
	{
			double[] stats = RegressionStats.fitLine(x,y);
			
 
			int n = x.length;
			double fitValue = stats[1] + stats[0] * xValue;
			
			StudentT biuu = new StudentT(n-2);
			double t = biuu.quantile((1-alpha)/2);

			double toth = (stats[7] * Math.abs(t) * Math.sqrt(1.d/n + (xValue - stats[11]/n) * (xValue - stats[11]/n) / stats[8]));
		
			double[] result = {fitValue - toth, fitValue + toth, Math.abs(toth), fitValue};
			
			return result;
	}

	
	/**
	 * Computes m ± se*|t|/sqrt(Sxx) with the same alpha convention as the intervals above, and
	 * returns {lower, upper, half-width}.
	 */
	public static double[] slopeInterval(double[] x, double[] y, double alpha)
	{

		double[] stats = RegressionStats.fitLine(x,y);
		int n = x.length;
		double t = new StudentT(n-2).quantile((1-alpha)/2);

		double val = (stats[7] * Math.abs(t) / Math.sqrt(stats[8]));
		double[] result = {stats[0] - val, stats[0] + val, Math.abs(val)};
		
		return result;
	}
	
	
	/**
	 * Tests for a zero slope with t = m*sqrt(Sxx)/se at two-sided level alpha; the result layout
	 * matches correlationTest.
	 */
	public static double[] significanceTest(double[] x, double[] y, double alpha)
	{
			double[] stats = RegressionStats.fitLine(x,y);
			double t = stats[0] * Math.sqrt(stats[8]) / stats[7];
			int n = x.length;
			
			StudentT distr = new StudentT(n-2);
				
			double ta = distr.quantile(alpha/2);
			double tb = distr.quantile(1-alpha/2);
			double p = 2 *distr.cdf(-Math.abs(t));
			
			boolean accept=false;
			if ((t>ta) && (t<tb)) accept=true; 
			
			double[] result = {(accept)?1:0, t, ta, tb, p};
		
			return result;

	}
	
	
	
	/**
	 * Sums are taken in one pass and then centered, for example Sxx = sum x^2 - (sum x)^2/n.
	 * Example: x={1,2,3}, y={2,4,7} gives Sxy=5 and Sxx=2, so m=2.5, b=(13-15)/3≈-0.667, SSR=12.5
	 * and SSE≈0.167. If all x are equal, Sxx is 0 and the slope is not finite.
	 */
	public static double[] fitLine(double[] x, double[] y)
	{

		int n = x.length;
	  
		// determine statistics we need to compute coefficients
		double sx = 0;
		double sy = 0;
		double sxx = 0;
		double syy = 0;
		double sxy = 0;
		for (int i = 0; i < n; i++)
	  {
	      sx += x[i];
	      sy += y[i];
	      sxx += x[i] * x[i];
	      syy += y[i] * y[i];
	      sxy += x[i] * y[i];
	  }
		
	  // compute centered sums of products of xy, x, y
	  double sx_y = sxy - sx*sy/n;
	  double sx_x = sxx - sx*sx/n;
	  double sy_y = syy - sy*sy/n;
		
	  // compute coefficients and statistics
		double m =  sx_y / sx_x;
		double b = (sy - m*sx) / n;
		double ssy = sy_y;				// sum of squares y
		double ssr = sx_y*sx_y/sx_x;				// sum of squares regression
		double sse = sy_y - sx_y*sx_y/sx_x;			// sum of squares error
		double r =sx_y / Math.sqrt(sx_x * sy_y);	// correlation
		double r2 = r*r;							// R squared
		// n-2 degrees of freedom remain after m and b are fitted, so two points leave none.
		double se = Math.sqrt( sse / (n-2));

		double[] stats = new double[16];
		stats[0] = m;
		stats[1] = b;
		stats[2] = ssy;
		stats[3] = ssr;
		stats[4] = sse;
		stats[5] = r;
	  stats[6] = r2;
	  stats[7] = se;
	  stats[8] = sx_x;
	  stats[9] = sy_y;
	  stats[10] = sx_y;
	  stats[11] = sx;
	  stats[12] = sy;
	  stats[13] = sxx;
	  stats[14] = syy;
	  stats[15] = sxy;

		return stats;		
	}
	
	/**
	 * Repeats fitLine's sums to get m and b, then returns y[i] - (b + m*x[i]) for each point. With
	 * fitLine's example this gives about 0.167, -0.333, 0.167.
	 */
	public static double[] residuals(double[] x, double[] y) {
		
		int n = x.length;
	  
		// determine statistics we need to compute coefficients
		double sx = 0;
		double sy = 0;
		double sxx = 0;
		double syy = 0;
		double sxy = 0;
		for (int i = 0; i < n; i++)
	  {
	      sx += x[i];
	      sy += y[i];
	      sxx += x[i] * x[i];
	      syy += y[i] * y[i];
	      sxy += x[i] * y[i];
	  }
		
	  // compute centered sums of products of xy, x, y
	  double sx_y = sxy - sx*sy/n;
	  double sx_x = sxx - sx*sx/n;
	  double sy_y = syy - sy*sy/n;
		
	  // compute coefficients
		double m =  sx_y / sx_x;
		double b = (sy - m*sx) / n;

		double[] res = new double[n];
		for (int i=0; i<n; i++) {
			res[i] = y[i]-b-m*x[i];	
		}
		return res;
	}
	
}
