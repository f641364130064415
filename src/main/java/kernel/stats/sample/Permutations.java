/*
 * Enumerates, by depth-first backtracking, every ordering of a multiset of symbol indices (or its
 * prefixes of a given length) and every k-subset of 0..n-1, collecting each result as a fresh
 * int[] pushed on a Stack in lexicographic order; main prints small examples.
 */
package kernel.stats.sample;

import java.util.Stack;

public class Permutations
{
	public static void main( String args[] )
	{
		printPermutations( "Full permutations", permutations( new int[] {1, 1, 1, 1} ) );
		printPermutations( "\nSub permutations", subPermutations( new int[] {1, 1, 1, 1}, 2 ) );
		int[] c = {2, 3};
		printPermutations( "\nFull permutations with repetitions", permutations( c ) );
		printPermutations( "\nSub permutations with repetitions", subPermutations( c, 3 ) );
		printPermutations( "\nCombinations", combinations( 5, 3 ) );
	}

	private static void printPermutations( String title, Stack sequences )
	{
		System.out.println( title );
		for (int i = 0; i < sequences.size(); i++)
		{
			int[] seq = (int[]) sequences.elementAt( i );
			for (int j = 0; j < seq.length; j++)
			{
				System.out.print( seq[j] + " " );
			}
			System.out.println( "" );
		}
	}

	public static Stack subPermutations( int[] counts, int length )
	{
		int n = counts.length;
		int s = 0;
		for (int i = 0; i < n; i++)
			s += counts[i];

		int[] values = new int[length];
		// used[i] counts copies of symbol i already placed in the current prefix.
		int[] used = new int[s];
		int depth = 0;
		Stack all = new Stack();
		buildPermutations( s, values, n, counts, used, depth, all, length );
		return all;
	}

	public static Stack permutations( int[] counts )
	{
		int n = counts.length;
		int s = 0;
		for (int i = 0; i < n; i++)
			s += counts[i];

		int[] values = new int[s];
		int[] used = new int[s];
		int depth = 0;
		Stack all = new Stack();
		buildPermutations( s, values, n, counts, used, depth, all, s );
		return all;
	}

	public static void buildPermutations( int s, int[] values, int n, int[] counts, int[] used, int depth,
			Stack all, int length )
	{

		// values is reused across branches, so each finished sequence is copied before pushing.
		if (depth == length)
		{
			int[] seq = new int[length];
			for (int i = 0; i < length; i++)
				seq[i] = values[i];
			all.push( seq );
			return;
		}

		for (int i = 0; i < n; i++)
		{
			// Trying each symbol once per position, not each copy, keeps repeats out: counts {2,
			// 3} yields the 10 arrangements of two 0s and three 1s.
			if (used[i] < counts[i])
			{
				used[i]++;
				values[depth] = i;
				buildPermutations( s, values, n, counts, used, depth + 1, all, length );
				// Undo so sibling branches see the same counts.
				used[i]--;
			}
		}
	}

	// return all the combinations of size k chosen from the set of symbols
	// 0, 1, ..., n-1.
	public static Stack combinations( int n, int k )
	{
		int[] symbols = new int[k];
		Stack all = new Stack();
		buildCombinations( n, symbols, k, 0, 0, all );
		return all;
	}

	public static void buildCombinations( int n, int[] symbols, int k, int index, int begin, Stack all )
	{
		if (index == k)
		{
			int[] seq = new int[k];
			for (int i = 0; i < k; i++)
				seq[i] = symbols[i];
			all.push( seq );
			return;
		}

		for (int i = begin; i < n; i++)
		{
			symbols[index] = i;
			// Starting the next slot at i + 1 keeps symbols strictly increasing, so each subset
			// appears once; combinations(5, 3) gives 10.
			buildCombinations( n, symbols, k, index + 1, i + 1, all );
		}
	}
}
