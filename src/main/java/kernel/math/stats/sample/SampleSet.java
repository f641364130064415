package kernel.math.stats.sample;

import java.io.Serializable;
import java.util.function.ToDoubleBiFunction;
import java.util.function.ToDoubleFunction;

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
		return each( s -> s.rawMoment( order ) );
	}

	public double[] getSkewnesses()
	{
		return each( Sample::skewness );
	}

	public double[] getKurtoses()
	{
		return each( Sample::kurtosis );
	}

	public double[] getExcessKurtoses()
	{
		return each( Sample::excessKurtosis );
	}

	public double[] getStdDevs()
	{
		return each( Sample::stdDev );
	}

	public double[] getMeanAbsDevs()
	{
		return each( Sample::meanAbsDev );
	}

	public double[] getKStatistics( int order )
	{
		return each( s -> s.kStatistic( order ) );
	}

	public double[] getRootMeanSquares()
	{
		return each( Sample::rootMeanSquare );
	}

	public double[] getHarmonicMeans()
	{
		return each( Sample::harmonicMean );
	}

	public double[] getGeometricMeans()
	{
		return each( Sample::geometricMean );
	}

	public double[] getModes()
	{
		return each( Sample::mode );
	}

	public double[] getMedians()
	{
		return each( Sample::median );
	}

	public double[] getMeans()
	{
		return each( Sample::mean );
	}

	public double[] getMaxima()
	{
		return each( Sample::max );
	}

	public double[] getMinima()
	{
		return each( Sample::min );
	}

	public double[] getRanges()
	{
		return each( Sample::range );
	}

	public double[] getCdfs( double population )
	{
		return each( s -> s.cdf( population ) );
	}

	public double[] getQuantiles( double percentile )
	{
		return each( s -> s.quantile( percentile ) );
	}

	public double[] getSums()
	{
		return each( Sample::sum );
	}

	public double[] getVariances()
	{
		return each( Sample::variance );
	}

	public double[] getTrimmedMeans( int lowerTrim, int upperTrim )
	{
		return each( s -> s.trimmedMean( lowerTrim, upperTrim ) );
	}

	public DoubleMatrix getCovariances()
	{
		return pairs( Sample::covariance );
	}

	public DoubleMatrix getBiasedCovariances()
	{
		return pairs( Sample::biasedCovariance );
	}

	public DoubleMatrix getCorrelations()
	{
		return pairs( Sample::correlation );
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

	/** The statistic of every sample. */
	private double[] each( ToDoubleFunction<Sample> statistic )
	{
		double[] x = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
			x[i] = statistic.applyAsDouble( samples[i] );
		return x;
	}

	/** The matrix of the statistic of every pair of samples. */
	private DoubleMatrix pairs( ToDoubleBiFunction<Sample, Sample> statistic )
	{
		int n = samples.length;
		double[][] c = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] = statistic.applyAsDouble( samples[i], samples[j] );
		return new DoubleMatrix( c, n, n );
	}
}
