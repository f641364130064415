/*
 * Tallies a Sample either per distinct value or in fixed-width bins on a grid through binStart,
 * then turns the tallies into relative frequencies or densities. Each build sorts the sample in
 * place and overwrites the shared binEdges and counts, so getters report the last build.
 */
package kernel.stats.sample;

import java.util.Stack;

public class Histogram
{
	Sample sample;
	double[] binEdges = null;
	int[] counts = null;
	double[] densities = null;
	double binWidth;

	public Histogram( Sample s )
	{
		sample = s;
	}

	public double[] getBinEdges()
	{
		return binEdges;
	}

	public double[] getBinStarts()
	{
		return binEdges;
	}

	public double getBinWidth()
	{
		return binWidth;
	}

	public int[] getCounts()
	{
		return counts;
	}

	public double[] getDensities()
	{
		return densities;
	}

	public void computeDensities()
	{
		buildDistinctCounts();
		densities = new double[counts.length];
		double size = (double) sample.getSize();
		for (int i = 0; i < counts.length; i++)
			densities[i] = counts[i] / size;
	}

	public void buildDistinctCounts()
	{
		sample.sort();
		double[] values = sample.getValues();
		int sampleSize = values.length;
		// Runs are pushed in ascending order; popping from j = size-1 down restores that order.
		Stack s = new Stack();
		int i = 0;
		while (i < sampleSize)
		{
			double v = values[i];
			int freq = 0;
			while (i < sampleSize)
			{
				if (values[i] == v)
					freq++;
				else
					break;
				i++;
			}
			Bin b = new Bin( v, freq );
			s.push( b );
		}
		int size = s.size();
		counts = new int[size];
		binEdges = new double[size];
		for (int j = size - 1; j >= 0; j--)
		{
			Bin b = (Bin) s.pop();
			counts[j] = b.count;
			binEdges[j] = b.value;
		}
	}

	class Bin
	{
		double value;
		int count;

		Bin( double v, int c )
		{
			value = v;
			count = c;
		}
	}

	public void computeBinDensities( double binSize, double binStart )
	{
		buildBins( binSize, binStart );
		densities = new double[counts.length];
		// Dividing by n*binSize makes the bar areas sum to 1.
		for (int i = 0; i < counts.length; i++)
			densities[i] = counts[i] / (sample.getSize() * binSize);
	}

	public void buildBins( double binSize, double binStart )
	{
		binWidth = binSize;
		sample.sort();
		double[] values = sample.getValues();
		int sampleSize = values.length;

		double vi = values[0]; // 0th value
		// Snaps to the grid binStart + k*binSize below the minimum: binStart 0, width 2 and
		// minimum 5 give position 4.
		int offset = (int) Math.abs( (vi - binStart) / binSize );
		double position;

		if (vi < binStart)
		{
			position = binStart - binSize * (offset + 1);
		}
		else
		{
			position = binStart + binSize * offset;
		}

		// A minimum of 4 would land on an edge, so position drops to 2.
		if (position >= vi)
			position = vi - binSize;

		// Rounded up to cover the maximum: position 4, max 9, width 2 gives 2, then 3 bins, edges
		// 4 to 10.
		int probes = (int) ((values[sampleSize - 1] - position) / binSize);

		if (values[sampleSize - 1] > position + probes * binSize)
			probes++;

		counts = new int[probes];
		binEdges = new double[probes + 1];

		for (int i = 0; i < probes + 1; i++)
		{
			binEdges[i] = position;
			position += binSize;
		}

		int i = 0;
		int j = 0;
		while (i < sampleSize)
		{
			double current = binEdges[j];
			double upper = current + binSize;
			int freq = 0;
			while (i < sampleSize)
			{
				// Both ends are inclusive, so a sorted value on an edge counts in the lower bin.
				if (((vi = values[i]) >= current) && (vi <= upper))
				{
					freq++;
					i++;
				}
				else
					break;
			}
			counts[j++] = freq;
		}
	}

	public double mode()
	{
		buildDistinctCounts();
		int len = counts.length;
		int mode = 0;
		int freq = 0;
		for (int i = 0; i < len; i++)
		{
			// Strict comparison returns the smallest of tied values.
			if (counts[i] > freq)
			{
				freq = counts[i];
				mode = i;
			}
		}
		return binEdges[mode];
	}
}
