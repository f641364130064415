package kernel.stats.sample;

public class Paths
{
	public static void main( String args[] )
	{
		double[] a = Paths.cumulative( 7, 8 );
		System.out.println();
		for (int i = 0; i < a.length; i++)
			System.out.println( "" + (i + 28) + " " + a[i] );
	}

	public static double[] cumulative( int m, int n )
	{
		double[] probabilities = distribution( m, n );
		int h = (m + n) * (m + n + 1) / 2 - n * (n + 1) / 2 - m * (m + 1) / 2;
		h++; // include zero
		double[] cum = new double[h];
		cum[0] = probabilities[0];
		for (int i = 1; i < h; i++)
		{
			cum[i] += probabilities[i] + cum[i - 1];
		}
		return cum;
	}

	public static double[] distribution( int m, int n )
	{
		int time = m + n;
		int k = 2;
		int[] A = { m, n };
		int[] I = { 0, 0 };
		int t = 0;
		int depth = 0;
		int h = time * (time + 1) / 2 - n * (n + 1) / 2 - m * (m + 1) / 2;
		h++;
		int[] path = new int[h];
		countPaths( time, k, A, I, t, depth, path );
		double sum = 0;
		for (int i = 0; i < h; i++)
			sum += path[i];
		double[] probabilities = new double[h];
		for (int i = 0; i < h; i++)
			probabilities[i] = path[i] / sum;
		return probabilities;
	}

	// Enumerates every ordering of the steps of the k processes, where process j
	// takes A[j] steps and I[j] counts the steps taken so far. t is the number of
	// steps already taken; pathClass sums the 1-based positions of the steps of
	// process 0. Each finished path is counted in a[] by that sum minus its minimum.
	private static void countPaths( int time, int k, int[] A, int[] I, int t, int pathClass, int[] a )
	{
		if (I[0] == A[0])
		{
			a[pathClass - A[0] * (A[0] + 1) / 2]++;
			return;
		}
		for (int i = 0; i < k; i++)
		{
			if (I[i] < A[i])
			{
				I[i]++;
				countPaths( time, k, A, I, t + 1, (i == 0) ? pathClass + 1 + t : pathClass, a );
				I[i]--;
			}
		}
	}
}
