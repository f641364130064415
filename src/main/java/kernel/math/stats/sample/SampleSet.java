/*
 * Holds an array of samples and computes one statistic across all of them. The per-sample getters
 * route through each(), which gives one number per sample in array order. The covariance and
 * correlation getters go through pairs(), which builds an n x n matrix over every ordered pair.
 * standardize and center call the same-named method on every sample. The array is stored and
 * returned as given, without copying.
 */
package kernel.math.stats.sample;

import java.io.Serializable;

import kernel.numeric.DoubleMatrix;
import kernel.stats.sample.Sample;

/** A set of samples, the columns of a data matrix; each getter applies a Sample statistic to every column. */
public class SampleSet implements Serializable
{
	/**
	 * Codes 0 to 20 select a branch in each() and 21 to 23 one in pairs(). pairs() treats any code
	 * other than the two covariance codes as correlation.
	 */
	private static final int CENTRAL_MOMENT = 0, SKEWNESS = 1, KURTOSIS = 2, EXCESS_KURTOSIS = 3, STD_DEV = 4,
			MEAN_ABS_DEV = 5, K_STATISTIC = 6, ROOT_MEAN_SQUARE = 7, HARMONIC_MEAN = 8, GEOMETRIC_MEAN = 9,
			MODE = 10, MEDIAN = 11, MEAN = 12, MAX = 13, MIN = 14, RANGE = 15, CDF = 16, QUANTILE = 17,
			SUM = 18, VARIANCE = 19, TRIMMED_MEAN = 20, COVARIANCE = 21, BIASED_COVARIANCE = 22,
			CORRELATION = 23;

	/**
	 * The caller's own array, shared by reference and package-visible.
	 */
	Sample[] samples;

	public SampleSet( Sample[] samples )
	{
		this.samples = samples;
	}

	public Sample[] getSamples()
	{
		return samples;
	}

	/**
	 * Sizes in the same order as the samples array.
	 */
	public int[] getCounts()
	{
		int[] x = new int[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].getSize();
		return x;
	}

	/**
	 * The pooled mean, weighting each sample by its size rather than averaging the sample means.
	 * For example, samples {1, 2} and {6} give 9/3 = 3, not (1.5 + 6)/2 = 3.75. With a total count
	 * of zero the division is floating-point and yields NaN or infinity instead of throwing.
	 */
	public double getGrandMean()
	{
		double sum = 0;
		int count = 0;
		for (int i = 0; i < samples.length; i++)
		{
			sum += samples[i].sum();
			count += samples[i].getSize();
		}
		return sum / count;
	}

	/**
	 * order travels through each() as a double and is cast back to int there, which is exact for
	 * any int.
	 */
	public double[] getCentralMoments( int order )
	{
		return each( CENTRAL_MOMENT, order, 0 );
	}

	public double[] getSkewnesses()
	{
		return each( SKEWNESS, 0, 0 );
	}

	public double[] getKurtoses()
	{
		return each( KURTOSIS, 0, 0 );
	}

	public double[] getExcessKurtoses()
	{
		return each( EXCESS_KURTOSIS, 0, 0 );
	}

	public double[] getStdDevs()
	{
		return each( STD_DEV, 0, 0 );
	}

	public double[] getMeanAbsDevs()
	{
		return each( MEAN_ABS_DEV, 0, 0 );
	}

	public double[] getKStatistics( int order )
	{
		return each( K_STATISTIC, order, 0 );
	}

	public double[] getRootMeanSquares()
	{
		return each( ROOT_MEAN_SQUARE, 0, 0 );
	}

	public double[] getHarmonicMeans()
	{
		return each( HARMONIC_MEAN, 0, 0 );
	}

	public double[] getGeometricMeans()
	{
		return each( GEOMETRIC_MEAN, 0, 0 );
	}

	public double[] getModes()
	{
		return each( MODE, 0, 0 );
	}

	public double[] getMedians()
	{
		return each( MEDIAN, 0, 0 );
	}

	public double[] getMeans()
	{
		return each( MEAN, 0, 0 );
	}

	public double[] getMaxima()
	{
		return each( MAX, 0, 0 );
	}

	public double[] getMinima()
	{
		return each( MIN, 0, 0 );
	}

	public double[] getRanges()
	{
		return each( RANGE, 0, 0 );
	}

	/**
	 * The same value is passed to every sample's cdf.
	 */
	public double[] getCdfs( double population )
	{
		return each( CDF, population, 0 );
	}

	public double[] getQuantiles( double percentile )
	{
		return each( QUANTILE, percentile, 0 );
	}

	public double[] getSums()
	{
		return each( SUM, 0, 0 );
	}

	public double[] getVariances()
	{
		return each( VARIANCE, 0, 0 );
	}

	/**
	 * Both trims travel as doubles a and b and are cast back to int exactly.
	 */
	public double[] getTrimmedMeans( int lowerTrim, int upperTrim )
	{
		return each( TRIMMED_MEAN, lowerTrim, upperTrim );
	}

	public DoubleMatrix getCovariances()
	{
		return pairs( COVARIANCE );
	}

	public DoubleMatrix getBiasedCovariances()
	{
		return pairs( BIASED_COVARIANCE );
	}

	public DoubleMatrix getCorrelations()
	{
		return pairs( CORRELATION );
	}

	public void standardize()
	{
		for (int i = 0; i < samples.length; i++)
			samples[i].standardize();
	}

	public void center()
	{
		for (int i = 0; i < samples.length; i++)
			samples[i].center();
	}

	/** The statistic of every sample; a and b are its arguments. */
	private double[] each( int statistic, double a, double b )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
		{
			Sample s = samples[i];
			// A code without a case leaves that entry at the array default 0.0.
			switch (statistic)
			{
			case CENTRAL_MOMENT: x[i] = s.centralMoment( (int) a ); break;
			case SKEWNESS: x[i] = s.skewness(); break;
			case KURTOSIS: x[i] = s.kurtosis(); break;
			case EXCESS_KURTOSIS: x[i] = s.excessKurtosis(); break;
			case STD_DEV: x[i] = s.stdDev(); break;
			case MEAN_ABS_DEV: x[i] = s.meanAbsDev(); break;
			case K_STATISTIC: x[i] = s.kStatistic( (int) a ); break;
			case ROOT_MEAN_SQUARE: x[i] = s.rootMeanSquare(); break;
			case HARMONIC_MEAN: x[i] = s.harmonicMean(); break;
			case GEOMETRIC_MEAN: x[i] = s.geometricMean(); break;
			case MODE: x[i] = s.mode(); break;
			case MEDIAN: x[i] = s.median(); break;
			case MEAN: x[i] = s.mean(); break;
			case MAX: x[i] = s.max(); break;
			case MIN: x[i] = s.min(); break;
			case RANGE: x[i] = s.range(); break;
			case CDF: x[i] = s.cdf( a ); break;
			case QUANTILE: x[i] = s.quantile( a ); break;
			case SUM: x[i] = s.sum(); break;
			case VARIANCE: x[i] = s.variance(); break;
			case TRIMMED_MEAN: x[i] = s.trimmedMean( (int) a, (int) b ); break;
			}
		}
		return x;
	}

	/** The matrix of the statistic of every pair of samples. */
	private DoubleMatrix pairs( int statistic )
	{
		int n = samples.length;
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
			{
				if (statistic == COVARIANCE)
					c[i][j] = samples[i].covariance( samples[j] );
				else if (statistic == BIASED_COVARIANCE)
					c[i][j] = samples[i].biasedCovariance( samples[j] );
				else
					c[i][j] = samples[i].correlation( samples[j] );
			}
		// Built with n rows and n columns from c.
		return new DoubleMatrix( c, n, n );
	}
}
