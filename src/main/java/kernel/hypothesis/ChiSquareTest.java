package kernel.hypothesis;

import kernel.math.stats.distribution.ChiSquareDistribution;

public class ChiSquareTest {
    /**
     *
     * @param table contingency table as nominal frequencies
     * @param level alpha
     * @return double[] whether the test is true or not, the test
     * statistic, critical value, p-value, whether all expected values are at least 1,
     * the number of expected counts below 5
     */
    public static double[] chiSquareIndependence(int[][] table, double level) {
        // The table carries its margins in the last row and column. rl and cl are therefore both
        // the margin indices and the numbers of data rows and columns.
        int rl = table.length - 1, cl = table[0].length - 1;
        double stat, critstat, p, expected;
        boolean accepted, atleast1;
        int lessthan5;
        ChiSquareDistribution test;

        stat = 0;
        atleast1 = true;
        lessthan5 = 0;
        for (int c = 0; c < cl; c++)
            for (int r = 0; r < rl; r++) {
                // Expected count = column total * row total / grand total. For example, totals 30
                // and 40 with a grand total of 100 give 12.
                expected = table[rl][c] * table[r][cl] / (double)table[rl][cl];
                if (expected < 1)
                    atleast1 = false;
                if (expected < 5)
                    lessthan5++;
                stat += (table[r][c] - expected) *
                    (table[r][c] - expected) / expected;
            }
        // Degrees of freedom are (rows - 1)(columns - 1), counting data cells only.
        test = new ChiSquareDistribution((rl - 1) *
                                                      (cl - 1));
        critstat = test.quantile(1.0 - level);
        accepted = stat < critstat;
        p = 1 - test.cdf(stat);
        return new double[]{
                           accepted ? 1.0 : 0.0, stat, critstat, p, atleast1 ? 1 : 0, lessthan5
                           };
    }
    /**
     * Computes a contingency table of two categorical variables from the actual data.
     * @param r the number of rows (categories of one variable)
     * @param c the number of columns (categories of the other variable)
     * @param col1 the row category indices from the data
     * @param col2 the column category indices from the data
     * @return int[][], the contingency table, includes margins (sums) of the rows and columns
     */
    public static int[][] contingencyTable(int r, int c, int[] col1,
                                                            int[] col2) {
        int[][] tab;
        int sum, n = col1.length, i, k, j;

        // One extra row and one extra column hold the margins. [r][c] holds the grand total.
        tab = new int[r + 1][c + 1];
        for (i = 0; i < n; i++) {
            j = col1[i]; k = col2[i];
            // Pairs whose indices fall outside 0..r-1 or 0..c-1 are skipped and never counted, not
            // even in the margins.
            if (j >= 0 && j < r && k >= 0 && k < c)
                tab[j][k]++;
        }
        // The margins:
        // first, the column margin...
        for (k = 0; k < c; k++) {
            sum = 0;
            for (i = 0; i < r; i++)
                sum += tab[i][k];
            tab[r][k] = sum;
        }
        // then the row margin
        for (i = 0; i < r; i++) {
            sum = 0;
            for (int j1 = 0; j1 < c; j1++)
                sum += tab[i][j1];
            tab[i][c] = sum;
        }
        // and the total sum, stored at [r][c]
        sum = 0;
        // The grand total is summed from the column margins, so it equals the number of pairs
        // counted.
        for (k = 0; k < c; k++)
            sum += tab[r][k];
        tab[r][c] = sum;
        return tab;
    }
    /**
     *
     * @param freqs double[], contains expected proportions for each category
     * @param counts int[], observed counts per each category
     * @param level alpha
     * @return double[] whether the test is true or not, the test
     * statistic, critical value, p-value, whether all expected values are at least 1,
     * the number of expected counts below 5
     */
    public static double[] chiSquareGoodnessOfFit(double[] freqs, int[] counts,
                                                  double level) {
        double stat, critstat, p, expected;
        int r = freqs.length;
        boolean accepted, atleast1;
        int lessthan5;
        int c, sumcounts;
        ChiSquareDistribution test;

        // Only the first freqs.length entries of counts are summed and tested.
        sumcounts = 0;
        for (c = 0; c < r; c++)
            sumcounts += counts[c];
        stat = 0;
        atleast1 = true;
        lessthan5 = 0;
        for (int k = 0; k < r; k++) {
            // Expected count = total * proportion. If the proportions sum to 1, the expected
            // counts sum to the observed total.
            expected = sumcounts * freqs[k];
            if (expected < 1)
                atleast1 = false;
            if (expected < 5)
                lessthan5++;
            stat += (expected - counts[k]) *
                (expected - counts[k]) / expected;
        }
        // Degrees of freedom are the number of categories minus one.
        test = new ChiSquareDistribution(r - 1);
        critstat = test.quantile(1.0 - level);
        accepted = stat < critstat;
        p = 1 - test.cdf(stat);
        return new double[]{
                           accepted ? 1.0 : 0.0, stat, critstat, p, atleast1 ? 1 : 0, lessthan5
                           };
    }
}
