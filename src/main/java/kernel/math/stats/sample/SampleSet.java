package kernel.math.stats.sample;

import java.io.Serializable;

import kernel.numeric.DoubleMatrix;
import kernel.stats.sample.Sample;

/** A set of samples, the columns of a data matrix; each getter applies a Sample statistic to every column. */
public class SampleSet implements Serializable
{
	Sample[] samples;

	public SampleSet( Sample[] samples )
	{
		this.samples = samples;
	}

	public Sample[] getSamples()
	{
		return samples;
	}

	public Sample[] getColumns()
	{
		return samples;
	}

	public int[] getCounts()
	{
		int[] x = new int[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].getSize();
		return x;
	}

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

	public double[] getRawMoments( int order )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].rawMoment( order );
		return x;
	}

	public double[] getSkewnesses()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].skewness();
		return x;
	}

	public double[] getKurtoses()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].kurtosis();
		return x;
	}

	public double[] getExcessKurtoses()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].excessKurtosis();
		return x;
	}

	public double[] getStdDevs()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].stdDev();
		return x;
	}

	public double[] getMeanAbsDevs()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].meanAbsDev();
		return x;
	}

	public double[] getKStatistics( int order )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].kStatistic( order );
		return x;
	}

	public double[] getRootMeanSquares()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].rootMeanSquare();
		return x;
	}

	public double[] getHarmonicMeans()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].harmonicMean();
		return x;
	}

	public double[] getGeometricMeans()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].geometricMean();
		return x;
	}

	public double[] getModes()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].mode();
		return x;
	}

	public double[] getMedians()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].median();
		return x;
	}

	public double[] getMeans()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].mean();
		return x;
	}

	public double[] getMaxima()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].max();
		return x;
	}

	public double[] getMinima()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].min();
		return x;
	}

	public double[] getRanges()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].range();
		return x;
	}

	public double[] getCdfs( double population )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].cdf( population );
		return x;
	}

	public double[] getQuantiles( double percentile )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].quantile( percentile );
		return x;
	}

	public double[] getSums()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].sum();
		return x;
	}

	public double[] getVariances()
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].variance();
		return x;
	}

	public double[] getTrimmedMeans( int lowerTrim, int upperTrim )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = samples[i].trimmedMean( lowerTrim, upperTrim );
		return x;
	}

	public DoubleMatrix getCovariances()
	{
		int n = samples.length;
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] = samples[i].covariance( samples[j] );
		return new DoubleMatrix( c, n, n );
	}

	public DoubleMatrix getBiasedCovariances()
	{
		int n = samples.length;
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] = samples[i].biasedCovariance( samples[j] );
		return new DoubleMatrix( c, n, n );
	}

	public DoubleMatrix getCorrelations()
	{
		int n = samples.length;
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] = samples[i].correlation( samples[j] );
		return new DoubleMatrix( c, n, n );
	}

	public void standardize()
	{
		for (int i = 0; i < samples.length; i++)
			samples[i].standardize();
	}

	public void getCenters()
	{
		for (int i = 0; i < samples.length; i++)
			samples[i].center();
	}
}
