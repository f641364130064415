/*
 * Sample wraps a double array and computes descriptive statistics over it, keeping the sum, mean,
 * variance, log-sum and central moments 2 to 4 in value/flag cache pairs. Higher statistics are
 * built from lower ones: variance comes from kStatistic(2), which uses centralMoment(2), which
 * calls powerSum around the cached mean, and mean comes from sum. Sorting reorders the wrapped
 * array in place, and the quantile, rank and trimmed-mean methods rely on that order. standardize
 * and center rewrite the values and then call clearCaches so that later statistics are computed
 * again.
 */
package kernel.stats.sample;

import java.io.Serializable;

import kernel.stats.Errors;
import kernel.math.stats.distribution.RandomIndex;
import app.util.ArraySorter;

public class Sample implements Serializable
{
	/**
	 * The constructor stores the caller's array itself, so sort, standardize and center also
	 * change the array the caller holds.
	 */
	double[] values;
	int size;
	/**
	 * Set by sort() so later calls skip sorting; only clearCaches resets it.
	 */
	boolean sorted;
	boolean integral;
	/**
	 * Each cached value is valid only while its paired has-flag is true.
	 */
	double sumCache;
	boolean hasSum;
	double meanCache;
	boolean hasMean;

	double varianceCache;
	boolean hasVariance;
	double logSumCache;
	boolean hasLogSum;
	double moment2Cache;
	boolean hasMoment2;
	double moment3Cache;
	boolean hasMoment3;
	double moment4Cache;
	boolean hasMoment4;

	/**
	 * Also resets sorted and integral, so integral is false after standardize or center even if it
	 * was set before.
	 */
	public void clearCaches()
	{
		hasVariance = false;
		hasMean = false;
		hasSum = false;
		integral = false;
		sorted = false;
		hasMoment4 = false;
		hasMoment3 = false;
		hasMoment2 = false;
		hasLogSum = false;
	}

	/**
	 * Fails with sample04 on fewer than two values because variance and covariance divide by size
	 * - 1.
	 */
	public Sample( double[] a )
	{
		if (a == null)
			Errors.fail( "sample01" );
		values = a;
		size = a.length;
		if (size < 2)
		{
			Errors.fail( "sample04" );
		}
		integral = false;
	}

	/**
	 * Used by resample; it skips both checks and carries the parent's integral flag over.
	 */
	private Sample( double[] a, boolean integral )
	{
		values = a;
		size = a.length;
		this.integral = integral;
	}

	public double[] getValues()
	{
		return values;
	}

	public int getSize()
	{
		return size;
	}

	public boolean isIntegral()
	{
		return integral;
	}

	public void setIntegral( boolean integral )
	{
		this.integral = integral;
	}

	public double sum()
	{
		if (hasSum)
			return sumCache;
		hasSum = true;
		sumCache = powerSum( 1, 0 );
		return sumCache;
	}

	public double mean()
	{
		if (hasMean)
			return meanCache;
		hasMean = true;
		meanCache = sum() / size;
		return meanCache;
	}

	/**
	 * Unbiased variance, n*m2/(n-1). For 1, 2, 3: mean 2, m2 = 2/3, variance = 3*(2/3)/2 = 1.
	 */
	public double variance()
	{
		if (hasVariance)
			return varianceCache;
		hasVariance = true;
		varianceCache = kStatistic( 2 );
		return varianceCache;
	}

	public double stdDev()
	{
		return Math.sqrt( variance() );
	}

	public double autocorrelation( int lag )
	{
		if (lag >= size || lag < 0)
			Errors.fail( "sample02" );
		// Called for its side effect: the loop below reads meanCache directly.
		mean();
		double sum = 0;
		for (int i = lag; i < size; i++)
		{
			sum += (values[i] - meanCache) * (values[i - lag] - meanCache);
		}
		// The sum of the size - lag products is averaged, then divided by the unbiased variance.
		return sum / (size - lag) / variance();
	}

	public double covariance( Sample other )
	{
		// Both samples must be the same length; the result divides by size - 1.
		if (size != other.getSize())
			Errors.fail( "sample03" );
		mean();
		double[] otherValues = other.getValues();
		double sum = 0;
		double otherMean = other.mean();
		for (int i = 0; i < size; i++)
		{
			sum += (values[i] - meanCache) * (otherValues[i] - otherMean);
		}
		return sum / (size - 1);
	}

	public double biasedCovariance( Sample other )
	{
		// Rescales the result so it divides by size instead of size - 1.
		return covariance( other ) * (size - 1) / size;
	}

	public double correlation( Sample other )
	{
		return covariance( other ) / (stdDev() * other.stdDev());
	}

	/**
	 * Sum of squared successive differences over the sum of squared deviations from the mean. For
	 * 1, 2, 3: differences 1+1 = 2, deviations 1+0+1 = 2, ratio 1.
	 */
	public double vonNeumannRatio()
	{
		if (size < 2)
			Errors.fail( "sample04" );
		double differences = 0;
		double sumOfSquares = 0;
		double squareOfSums = 0;
		mean();
		// The first deviation is taken before the loop, because the loop starts at 1 so it can
		// pair each value with the one before it.
		sumOfSquares = (values[0] - meanCache) * (values[0] - meanCache);
		for (int i = 1; i < size; i++)
		{
			double temp = values[i] - values[i - 1];
			differences += temp * temp;
			sumOfSquares += (values[i] - meanCache) * (values[i] - meanCache);
		}
		return differences / sumOfSquares;
	}

	/**
	 * Sorting is permanent, so methods that depend on order (autocorrelation, vonNeumannRatio,
	 * covariance) see sorted data after any quantile or rank call.
	 */
	public void sort()
	{
		if (sorted)
			return;
		ArraySorter.sort( values, 0, size - 1 );
		sorted = true;
	}

	public double geometricMean()
	{
		return Math.exp( logSum() / size );
	}

	public double product()
	{
		return Math.exp( logSum() );
	}

	public double logSum()
	{
		if (hasLogSum)
			return logSumCache;
		// Any value that is zero or negative fails with sample05; hasLogSum is set only after a
		// full pass.
		logSumCache = 0;
		for (int i = 0; i < size; i++)
		{
			if (values[i] <= 0)
				Errors.fail( "sample05" );
			logSumCache += Math.log( values[i] );
		}
		hasLogSum = true;
		return logSumCache;
	}

	public double harmonicMean()
	{
		// Sample size divided by the sum of reciprocals.
		return size / powerSum( -1, 0 );
	}

	/**
	 * Orders 3 and 4 divide by size - 2 and size - 3, so they need more values than the
	 * constructor requires.
	 */
	public double kStatistic( int order )
	{
		switch (order)
		{
		case 1:
			return mean();
		case 2:
			return size * centralMoment( 2 ) / (size - 1);
		case 3:
			return size * size * centralMoment( 3 ) / ((size - 1) * (size - 2));
		case 4:
			return (size * size * ((size + 1) * centralMoment( 4 ) - 3 * (size - 1) * centralMoment( 2 ) * centralMoment( 2 )) / ((size - 1)
					* (size - 2) * (size - 3)));
		default:
			Errors.fail( "sample06", "" + order );
			return 0;
		}
	}

	/**
	 * Orders 2 to 4 are cached; any other order is recomputed on each call.
	 */
	public double centralMoment( int order )
	{
		switch (order)
		{
		case 0:
			return (double) 1 / (double) size;
		case 1:
			return 0;
		case 2:
		{
			if (hasMoment2)
				return moment2Cache;
			else
			{
				hasMoment2 = true;
				mean();
				moment2Cache = powerSum( 2, meanCache ) / size;
				return moment2Cache;
			}
		}
		case 3:
		{
			if (hasMoment3)
				return moment3Cache;
			else
			{
				hasMoment3 = true;
				mean();
				moment3Cache = powerSum( 3, meanCache ) / size;
				return moment3Cache;
			}
		}
		case 4:
		{
			if (hasMoment4)
				return moment4Cache;
			else
			{
				hasMoment4 = true;
				mean();
				moment4Cache = powerSum( 4, meanCache ) / size;
				return moment4Cache;
			}
		}
		default:
			return powerSum( order, mean() ) / size;
		}
	}

	/**
	 * Sums (v - reference)^power. Powers -2 to 5 use repeated multiplication, other powers use
	 * Math.pow, and power 0 returns size. The reference == 0 branches skip the subtraction.
	 */
	public double powerSum( int power, double reference )
	{
		double sum = 0;
		switch (power)
		{
		case -2:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i];
					sum += 1 / (v * v);
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i] - reference;
					sum += 1 / (v * v);
				}
			}
			break;
		case -1:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					sum += 1 / values[i];
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					sum += 1 / (values[i] - reference);
				}
			}
			break;
		case 0:
			sum = size;
			break;
		case 1:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					sum += values[i];
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					sum += values[i] - reference;
				}
			}
			break;
		case 2:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i];
					sum += v * v;
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i] - reference;
					sum += v * v;
				}
			}
			break;
		case 3:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i];
					sum += v * v * v;
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i] - reference;
					sum += v * v * v;
				}
			}
			break;
		case 4:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i];
					sum += v * v * v * v;
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i] - reference;
					sum += v * v * v * v;
				}
			}
			break;
		case 5:
			if (reference == 0)
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i];
					sum += v * v * v * v * v;
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					double v = values[i] - reference;
					sum += v * v * v * v * v;
				}
			}
			break;
		default:
			for (int i = 0; i < size; i++)
			{
				sum += Math.pow( values[i] - reference, power );
			}
			break;
		}
		return sum;
	}

	public double min()
	{
		// find min
		double min = values[size - 1];
		// Scans backward from the last element; the value at size - 1 is the starting candidate.
		int i = size - 1;
		while (--i >= 0)
		{
			if (values[i] < min)
				min = values[i];
		}
		return min;
	}

	public double max()
	{
		// find max
		double max = values[size - 1];
		int i = size - 1;
		while (--i >= 0)
		{
			if (values[i] > max)
				max = values[i];
		}
		return max;
	}

	public double range()
	{
		return max() - min();
	}

	public double meanAbsDev()
	{
		mean();
		double sum = 0;
		int i = size;
		while (--i >= 0)
		{
			sum += Math.abs( values[i] - meanCache );
		}
		return sum / size;
	}

	public double meanAbsDevAroundMedian()
	{
		// median() sorts the values as a side effect.
		double med = median();
		double sum = 0;
		int i = size;
		while (--i >= 0)
		{
			sum += Math.abs( values[i] - med );
		}
		return sum / size;
	}

	public double median()
	{
		return quantile( .5 );
	}

	public double mode()
	{
		// use Histogram class
		Histogram h = new Histogram( this );
		return h.mode();
	}

	public double quantile( double percentile )
	{
		if (percentile < 0 || percentile > 1)
			Errors.fail( "sample08" );
		sort();
		// Position is percentile*(size-1). For size 5 and 0.3: position 1.2, lower 1, gap 0.2,
		// value 0.8*v[1] + 0.2*v[2].
		double position = percentile * (size - 1);
		int lower = (int) position;
		double gap = position - lower;
		double value;
		// Percentile 1 lands exactly on the last index, so this branch avoids reading
		// values[size].
		if (lower == size - 1)
		{
			value = values[lower];
		}
		else
		{
			value = (1 - gap) * values[lower] + gap * values[lower + 1];
		}
		return value;
	}

	public int positionOf( double value )
	{
		sort();
		// A negative result encodes the insertion point, which percentileRank decodes as -pos - 1.
		return ArraySorter.binarySearch( values, value, 0, size - 1 );
	}

	public double cdf( double population )
	{
		return percentileRank( population ) / size;
	}

	public double percentileRank( double population )
	{
		int pos = positionOf( population );
		// On an exact hit, the loop moves forward past equal values, so ties count up to the last
		// matching value.
		if (pos >= 0)
		{
			int i = pos + 1;
			while ((i < size) && (values[i] == population))
				i++;
			return i; // allows for ties
		}
		else
		{
			// linear interpolation
			pos = -pos - 1;
			if (pos == 0 || pos == size)
				return pos;
			else
			{
				double lower = values[pos - 1];
				// Between neighbours it interpolates. For 1, 2, 4 and population 3: insertion
				// point 2, result 2 + (3-2)/(4-2) = 2.5.
				return pos + (population - lower) / (values[pos] - lower);
			}
		}
	}

	public double sumOfSquares()
	{
		return powerSum( 2, 0 );
	}

	public double rootMeanSquare()
	{
		return Math.sqrt( sumOfSquares() / size );
	}

	public double kurtosis()
	{
		double m2 = centralMoment( 2 );
		// Uses the biased central moments, not k-statistics.
		return centralMoment( 4 ) / (m2 * m2);
	}

	public double excessKurtosis()
	{
		return kurtosis() - 3;
	}

	public double skewness()
	{
		return centralMoment( 3 ) / Math.pow( centralMoment( 2 ), 1.5 );
	}

	public void standardize()
	{
		// stdDev goes through variance and centralMoment(2), which fills meanCache for the loop
		// below.
		double sd = stdDev();
		int i = size;
		while (--i >= 0)
			values[i] = (values[i] - meanCache) / sd;
		clearCaches();
	}

	public void center()
	{
		mean();
		int i = size;
		while (--i >= 0)
			values[i] = values[i] - meanCache;
		clearCaches();
	}

	public double trimmedMean( int lowerTrim, int upperTrim )
	{
		// At least one value must remain after dropping lowerTrim from the bottom and upperTrim
		// from the top of the sorted values.
		if ((lowerTrim + upperTrim) >= size || lowerTrim < 0 || upperTrim < 0)
			Errors.fail( "sample07" );
		sort();
		double sum = 0;
		for (int i = lowerTrim; i < size - upperTrim; i++)
			sum += values[i];
		return sum / (size - upperTrim - lowerTrim);
	}

	public Sample resample( int bootstrapSize )
	{
		if (bootstrapSize > size || bootstrapSize < 1)
			Errors.fail( "sample12" );
		// Draws bootstrapSize entries at indexes from RandomIndex over 0..size-1; bootstrapSize
		// may not exceed size.
		RandomIndex rnd = new RandomIndex( 0, size - 1 );
		double[] bs = new double[bootstrapSize];
		for (int i = 0; i < bootstrapSize; i++)
			bs[i] = values[rnd.next()];
		return new Sample( bs, integral );
	}

	public Bootstrap bootstrap( int bootstrapSize, int bootstraps )
	{
		// Builds bootstraps independent resamples of bootstrapSize values each and wraps them in a
		// Bootstrap.
		Sample[] bs = new Sample[bootstraps];
		for (int i = 0; i < bootstraps; i++)
		{
			bs[i] = resample( bootstrapSize );
		}
		return new Bootstrap( bs );
	}
}
