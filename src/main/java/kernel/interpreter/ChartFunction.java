/*
 * Renders a matrix argument as a chart, passes it to the interpreter for display and returns an
 * empty value. The chart type fixed at construction picks the shape: types 0 and 3 fill a bar
 * chart from name/value rows, with type 3 starting sorted and absolute; type 1 fills a range chart
 * from three to six columns; type 2 fills a pie chart. String arguments after the matrix are
 * applied to the plot as options before any fill method runs, and the fill methods then read plot
 * fields such as sorted, absolute and cumulative. The label field is per-call state set in
 * evaluate and passed to every matrix element lookup.
 */
package kernel.interpreter;

import java.awt.Color;
import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.plot.Chart;
import kernel.plot.ChartUtil;
import kernel.plot.PieChart;
import kernel.plot.PlotData;

class ChartFunction extends BuiltinFunction {

    // instance fields:
    BrInterpreter interpreter;
    /**
     * Any value other than 0, 1 and 3 builds a PieChart, but only 2 fills it.
     */
    int chartType;
    /**
     * Base name of the first argument, overwritten on each evaluate call, so an instance holds
     * state from its latest call.
     */
    String label;

    /**
     * Default colors chosen by row index modulo PALETTE_SIZE; with 12 entries, row 12 wraps back
     * to red.
     */
    static Color[] PALETTE = new Color[] {Color.red, new Color(155,155,255), Color.green, Color.pink,
        Color.gray, Color.orange, Color.yellow, Color.magenta, Color.cyan, Color.darkGray, Color.white,
        Color.lightGray};
    static int PALETTE_SIZE = PALETTE.length;

    /**
     * The interpreter may be null; evaluate then builds the plot but prints nothing.
     */
    public ChartFunction(String name, BrInterpreter interpreter, int chartType) {
        super(name, 1, 1000, null);
        this.interpreter = interpreter;
        this.chartType = chartType;
    }

    public Value evaluate(Operand object, Expression[] exprs) {
        // Arguments must be bound before args and argCount are read below.
        bindArgs(exprs);
        Matrix matrix = getAnyMatrixArg(args, 0);
        label = args[0].getBaseName();
        PlotData plot;
        if (chartType == 0
         || chartType == 1
         || chartType == 3
        ) {
            plot = new Chart();
        }
        else {
            plot = new PieChart();
        }
        plot.name = label;
        // These defaults are set before the option strings are applied, so options come after
        // them.
        if (chartType == 3) {
            ((Chart) plot).sorted = true; // sorted by default
            ((Chart) plot).absolute = true; // no negative values
        }
        // process options:
        for (int n = 1; n < argCount; n++) {
            // Every argument after the matrix is read as a string option and handed to the plot in
            // argument order.
            String opt = getStringArg(args, n);
            plot.setParameter(opt);
        }
        if (chartType == 0
        ||  chartType == 3
        ) {
            fillBar(matrix, (Chart) plot);
        }
        else if (chartType == 1) {
            fillMatrix(matrix, (Chart) plot);
        }
        else if (chartType == 2) {
            fillPie(matrix, (PieChart) plot);
        }
        // Without an interpreter the finished plot is discarded, and the call still returns an
        // empty value.
        if (interpreter != null) {
            interpreter.printResult(plot);
        }
        return new EmptyValue();
    }

    /**
     * Each row becomes one slice: column 0 is the name, column 1 the value and, when a third
     * column exists, column 2 a color name. A color that parseColor returns as null falls back to
     * the palette.
     */
    private void fillPie(Matrix matrix, PieChart chart) {
        int m = matrix.rows;
        int n = matrix.cols;
        chart.values = new float[m];
        chart.labels = new String[m];
        chart.legendLabels = new String[m];
        chart.colors = new Color[m];
        for (int i = 0; i < m; i++) {
            chart.labels[i] = getMatrixElementString(matrix, i, 0, label);
            chart.values[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
            if (n >= 3) {
                Color specifiedColor = chart.parseColor(getMatrixElementString(matrix, i, 2, label));
                chart.colors[i] = specifiedColor == null ? PALETTE[i % PALETTE_SIZE] : specifiedColor;
            }
            else {
                chart.colors[i] = PALETTE[i % PALETTE_SIZE];
            }
        }
        // Each percent is a value's share of the row sum; values 1 and 3 give a sum of 4 and
        // percents 25 and 75.
        float[] percents = new float[m];
        float sum = 0;
        for (int i = 0; i < m; i++) {
            sum += chart.values[i];
        }
        for (int i = 0; i < m; i++) {
            percents[i] = chart.values[i] * 100 / sum;
        }
        // apply name format:
        for (int i = 0; i < m; i++) {
            String vf = chart.valueFormat;
            String nf = chart.nameFormat;
            // The local label shadows the field inside this loop. The value template gives the
            // slice label and the name template the legend label; #N becomes the row name, #V the
            // raw float and #% the percent formatted with two decimals.
            String label =   ChartUtil.replace(
                             ChartUtil.replace(
                             ChartUtil.replace(vf, "#N", chart.labels[i]), "#V", "" + chart.values[i]), "#%", "" + I18nFormatter.formatFixed(percents[i], 2));
            String legendLabel =   ChartUtil.replace(
                                   ChartUtil.replace(
                                   ChartUtil.replace(nf, "#N", chart.labels[i]), "#V", "" + chart.values[i]), "#%", "" + I18nFormatter.formatFixed(percents[i], 2));
            // The raw name is overwritten only after both templates have used it.
            chart.labels[i] = label;
            chart.legendLabels[i] = legendLabel;
        }
        // Called only once values, labels, legend labels and colors are all filled.
        chart.initSlices();
    }

    /**
     * Builds a range chart: column 0 is the label and the remaining columns hold the range points.
     * symbolType is the count of numeric columns, so 3 columns give 2 and 6 give 5. Fewer than
     * three columns throw; more than six set only labels and colors.
     */
    private void fillMatrix(Matrix matrix, Chart chart) {
        chart.chartKind = 4;
        int m = matrix.rows;
        int n = matrix.cols;
        if (n < 3) {
            throw new InterpreterException(I18nFormatter.getMessage("matri012", label));
        }
        chart.hasRanges = true;
        chart.symbolType = n - 1;
        chart.cumulative = false;
        chart.colors = new Color[m];
        chart.labels = new String[m];
        for (int i = 0; i < m; i++) {
            // Every range uses the plot's single barColor; the palette is not used here.
            chart.colors[i] = chart.barColor;
            chart.labels[i] = getMatrixElementString(matrix, i, 0, label);
        }
        // Two numeric columns: low, then high.
        if (n == 3) {
            chart.lows = new float[m];
            chart.highs = new float[m];
            for (int i = 0; i < m; i++) {
                chart.lows[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
                chart.highs[i] = (float) getMatrixElementDouble(matrix, i, 2, label);
            }
        }
        else if (n == 4) {
            // Three numeric columns: low, upper quartile, high.
            chart.lows = new float[m];
            chart.highs = new float[m];
            chart.upperQuartiles = new float[m];
            for (int i = 0; i < m; i++) {
                chart.lows[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
                chart.upperQuartiles[i] = (float) getMatrixElementDouble(matrix, i, 2, label);
                chart.highs[i] = (float) getMatrixElementDouble(matrix, i, 3, label);
            }
        }
        else if (n == 5) {
            // Four numeric columns: low, lower quartile, median, high.
            chart.lows = new float[m];
            chart.lowerQuartiles = new float[m];
            chart.medians = new float[m];
            chart.highs = new float[m];
            for (int i = 0; i < m; i++) {
                chart.lows[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
                chart.lowerQuartiles[i] = (float) getMatrixElementDouble(matrix, i, 2, label);
                chart.medians[i] = (float) getMatrixElementDouble(matrix, i, 3, label);
                chart.highs[i] = (float) getMatrixElementDouble(matrix, i, 4, label);
            }
        }
        else if (n == 6) {
            // Five numeric columns in the order low, lower quartile, upper quartile, median, high,
            // so the median follows both quartiles.
            chart.lows = new float[m];
            chart.lowerQuartiles = new float[m];
            chart.upperQuartiles = new float[m];
            chart.medians = new float[m];
            chart.highs = new float[m];
            for (int i = 0; i < m; i++) {
                chart.lows[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
                chart.lowerQuartiles[i] = (float) getMatrixElementDouble(matrix, i, 2, label);
                chart.upperQuartiles[i] = (float) getMatrixElementDouble(matrix, i, 3, label);
                chart.medians[i] = (float) getMatrixElementDouble(matrix, i, 4, label);
                chart.highs[i] = (float) getMatrixElementDouble(matrix, i, 5, label);
            }
        }
    }

    /**
     * Rows give a name in column 0 and a value in column 1. numbers keeps the signed values, while
     * values may be made absolute, then sorted and accumulated, in that order.
     */
    private void fillBar(Matrix matrix, Chart chart) {
        chart.chartKind = 2;
        int m = matrix.rows;
        int n = matrix.cols;
        chart.values = new float[m];
        chart.numbers = new float[m];
        chart.labels = new String[m];
        chart.colors = new Color[m];
        for (int i = 0; i < m; i++) {
            chart.values[i] = (float) getMatrixElementDouble(matrix, i, 1, label);
            chart.labels[i] = getMatrixElementString(matrix, i, 0, label);
        }
        for (int i = 0; i < m; i++) {
            // Type 3 colors by sign and ignores any color column: values above zero get barColor,
            // and zero or negative values get negativeColor.
            if (chartType == 3) {
                if (chart.values[i] > 0) {
                    chart.colors[i] = chart.barColor;
                }
                else {
                    chart.colors[i] = chart.negativeColor;
                }
            }
            else {
                if (n >= 3) {
                    Color specifiedColor = chart.parseColor(getMatrixElementString(matrix, i, 2, label));
                    chart.colors[i] = specifiedColor == null ? PALETTE[i % PALETTE_SIZE] : specifiedColor;
                }
                else {
                    chart.colors[i] = PALETTE[i % PALETTE_SIZE];
                }
            }
            // The signed value is saved before absolute flips it, so -4 stays -4 in numbers but
            // becomes 4 in values.
            chart.numbers[i] = chart.values[i];
            if (chart.absolute) {
                if (chart.values[i] < 0) {
                    chart.values[i] = - chart.values[i];
                }
            }
        }
        // Selection sort into descending order: min holds the largest value left in i..m-1.
        // Numbers, colors and labels are swapped along with each value so a row's fields stay
        // aligned; values 2, 5, 3 become 5, 3, 2.
        if (chart.sorted) {
            for (int i = 0; i < m-1; i++) {
                float min = Float.NEGATIVE_INFINITY;
                int index = -1;
                for (int j = i; j < m; j++) {
                    if (chart.values[j] > min) {
                        min = chart.values[j];
                        index = j;
                    }
                }
                // Two assignments are enough because min already holds values[index].
                chart.values[index] = chart.values[i];
                chart.values[i] = min;
                float tmp = chart.numbers[i];
                chart.numbers[i] = chart.numbers[index];
                chart.numbers[index] = tmp;
                Color color = chart.colors[i];
                chart.colors[i] = chart.colors[index];
                chart.colors[index] = color;
                // The local label shadows the field, which is not read again in this method.
                String label = chart.labels[i];
                chart.labels[i] = chart.labels[index];
                chart.labels[index] = label;
            }
        }
        // Running totals over the possibly sorted values, so 5, 3, 2 give 5, 8, 10. A negative
        // value turns cumulative off and returns, leaving the entries from that row onward at
        // zero.
        if (chart.cumulative) {
            chart.cumulativeValues = new float[m];
            float sum = 0;
            for (int i = 0; i < m; i++) {
                if (chart.values[i] < 0) {
                    chart.cumulative = false;
                    return;
                }
                sum += chart.values[i];
                chart.cumulativeValues[i] = sum;
            }
        }
    }
}
