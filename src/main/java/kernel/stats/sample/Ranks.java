/*
 * Computes average ranks with ties shared, and the null distribution of the Wilcoxon signed-rank
 * sum by dynamic programming.
 */
package kernel.stats.sample;

import app.util.ArraySorter;

public class Ranks
{
	public static void main( String argv[] )
	{
		double[] p = Ranks.wilcoxonProbabilities( 9 );
		for (int i = 0; i < p.length; i++)
			System.out.println( "" + i + " " + p[i] );
	}

	public static double[] ranks( double[] x, int observations )
	{
		double[] r = new double[observations];
		double[] y = new double[observations];
		int[] rank = new int[observations];

		for (int i = 0; i < observations; i++)
		{
			rank[i] = i + 1;
			y[i] = x[i];
		}

		// rank starts as 1-based original positions; the last loop reads rank[i] as the original
		// position of sorted y[i].
		ArraySorter.sortWithIndices( y, 0, observations - 1, rank );

		int start = 1;
		for (int j = 2; j <= observations; j++)
		{
			if (y[j - 1] > y[start - 1])
			{
				for (int i = start; i <= j - 1; i++)
				{
					// Ties share the mean of their positions: x {3, 1, 3} gives r {2.5, 1, 2.5}.
					y[i - 1] = (start + j - 1.0) / 2;
				}
				start = j;
			}
		}

		for (int i = start; i <= observations; i++)
		{
			y[i - 1] = (start + observations) / 2.0;
		}

		for (int i = 0; i < observations; i++)
		{
			r[rank[i] - 1] = y[i];
		}

		return r;
	}

	public static double[] wilcoxonProbabilities( int m )
	{
		int mn = m * (m + 1) / 2;
		int mid = (int) Math.ceil( (double) mn / 2.0 );

		int a, b;
		int[] seq = new int[m];
		double[] host = new double[mn + 1]; // index=0..msub1n
		double[] p = new double[mn + 1]; // index=0..msub1n

		{
			for (int i = 0; i < m; i++)
			{
				seq[i] = i + 1;
			}
			for (int i = 0; i < mn + 1; i++)
			{
				p[i] = 1;
			}

			int last = 0;
			a = 0;
			b = 0;
			for (int i = 1; i <= m; i++)
			{
				last += seq[i - 1];
				a = 0;
				b = seq[i - 1] + 1;
				while (b <= last)
				{
					// p[j] is P(sum <= j); adding rank k with probability 1/2 gives (p[j-k] +
					// p[j]) / 2, staged in host so old values are still read.
					host[b - 1] = ((p[a] + p[b - 1]) / 2.0);
					b++;
					a++;
				}
				for (int j = seq[i - 1] + 1; j <= last; j++)
				{
					p[j - 1] = host[j - 1];
				}
				for (int j = 1; j <= seq[i - 1]; j++)
				{
					// Below k, p[j-k] is 0, so only halving remains.
					p[j - 1] /= 2.0;
				}
			}
		}
		return p;
	}
}
