/*
 * Exposes a family of statistics built-ins to the interpreter, with one class serving every
 * operation and an integer opCode choosing which. evaluate binds the call's arguments, then routes
 * on the type of the first argument: a distribution goes to its mean or variance, a vector becomes
 * one Sample, a matrix becomes a SampleSet with one Sample per column, and a scalar folds max or
 * min over all arguments. Results come back as Scalars or are packed into Matrix values by the
 * wrap helpers. The args and argCount fields set by bindArgs are read by every evaluate method, so
 * bindArgs must run first.
 */
package kernel.hypothesis;

import kernel.expr.DistributionValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.BuiltinFunction;
import kernel.interpreter.Expression;
import kernel.interpreter.InterpreterException;
import kernel.interpreter.Operand;
import kernel.numeric.DoubleMatrix;
import kernel.math.stats.distribution.RandomSource;
import kernel.stats.sample.Histogram;
import kernel.stats.sample.Sample;
import kernel.math.stats.sample.SampleSet;

public class StatFunction extends BuiltinFunction
{
	/**
	 * Selects the statistic, e.g. 2 for mean, 12 for variance, and 1 and 30 for the frequency
	 * tables.
	 */
	int opCode;

	public StatFunction(String name, int opCode, int minArgs, int maxArgs)
	{
		super(name, minArgs, maxArgs, null);
		this.opCode = opCode;
	}

	public Value evaluate(Operand function, Expression[] actuals)
	{
		// Fills args and argCount, which all later argument getters read.
		bindArgs(actuals);
		// Codes 1 (counts) and 30 (densities) skip the type dispatch and treat the first argument
		// as a vector.
		if (opCode != 1 && opCode != 30) {
			Value value = getArg(args, 0);
			// Only mean and variance are defined for a distribution; any other code on a
			// distribution falls through to the remaining type tests.
			if (value.isDistribution() && (opCode == 2 || opCode == 12))
				return evaluateSummary((DistributionValue)value);
			// The vector test comes before the matrix test, so a vector is handled as a single
			// sample.
			if (value.isVector())
				return evaluateVector((Matrix)value);
			if (value.isMatrix())
				return evaluateMatrix((Matrix)value);
			// A scalar first argument is accepted only for max (28) and min (29), which compare it
			// with the remaining arguments.
			if ((value.isScalar()) && (opCode == 28 || opCode == 29))
				return evaluateFilter(value.getBrScalar());
			throw new InterpreterException(I18nFormatter.getMessage("wrong_type", "1"));
		}
		return evaluateFrequencies();
	}

	public Value evaluateSummary(DistributionValue value)
	{
		RandomSource dist = value.distribution;
		if (opCode == 2)
			return new Scalar(dist.mean());
		return new Scalar(dist.variance());
	}

	public Value evaluateFilter(Scalar val)
	{
		// Starts from the first argument and replaces the running value only on a strict
		// improvement, so ties keep the earlier value; with arguments 3, 7, 5 under code 28 the
		// result is 7.
		for (int i = 1; i < argCount; i++) {
			Scalar sc = getScalarArg(args, i);
			if (opCode == 28 && sc.greaterThan(val).getBool())
				val = (Scalar)sc.copy();
			if (opCode == 29 && sc.lessThan(val).getBool())
				val = (Scalar)sc.copy();
		}
		return val;
	}

	public Value evaluateMatrix(Matrix a)
	{
		// Each column becomes one sample, so each per-column statistic yields one value per
		// column, wrapped as a 1×cols row.
		SampleSet samples = toSampleSet(a);

		Value result = null;
		switch (opCode) {
		case 16: /* moment */
			// The moment order comes from the second argument, truncated to int.
			result = wrapDoubles(samples.getCentralMoments((int)getLongArg(args, 1)));
			break;
		case 13: /* second central moment */
			result = wrapDoubles(samples.getCentralMoments(2));
			break;
		case 17: /* skew */
			result = wrapDoubles(samples.getSkewnesses());
			break;
		case 18: /* kurt */
			result = wrapDoubles(samples.getKurtoses());
			break;
		case 22: /* xkurt */
			result = wrapDoubles(samples.getExcessKurtoses());
			break;
		case 14: /* stddev */
			result = wrapDoubles(samples.getStdDevs());
			break;
		case 15: /* mean absolute deviation */
			result = wrapDoubles(samples.getMeanAbsDevs());
			break;
		case 19: /* kStat */
			result = wrapDoubles(samples.getKStatistics((int)getLongArg(args, 1)));
			break;
		case 7: /* rms */
			result = wrapDoubles(samples.getRootMeanSquares());
			break;
		case 6: /* hm */
			result = wrapDoubles(samples.getHarmonicMeans());
			break;
		case 5: /* gm */
			result = wrapDoubles(samples.getGeometricMeans());
			break;
		case 4: /* mode */
			result = wrapDoubles(samples.getModes());
			break;
		case 3: /* median */
			result = wrapDoubles(samples.getMedians());
			break;
		case 2: /* mean */
			result = wrapDoubles(samples.getMeans());
			break;
		case 28: /* max */
			result = wrapDoubles(samples.getMaxima());
			break;
		case 29: /* min */
			result = wrapDoubles(samples.getMinima());
			break;
		case 10: /* range */
			result = wrapDoubles(samples.getRanges());
			break;
		case 24: /* covariance */
			// Covariance and correlation produce a cols×cols matrix instead of a row of values.
			result = Matrix.fromDoubleMatrix(samples.getCovariances());
			break;
		case 26: /* correlation */
			result = Matrix.fromDoubleMatrix(samples.getCorrelations());
			break;
		case 25: /* covmle */
			result = Matrix.fromDoubleMatrix(samples.getBiasedCovariances());
			break;
		case 9: /* cdf */
			result = wrapDoubles(samples.getCdfs(getDoubleArg(args, 1)));
			break;
		case 8: /* quantile */
			result = wrapDoubles(samples.getQuantiles(getDoubleArg(args, 1)));
			break;
		case 11: /* sum */
			result = wrapDoubles(samples.getSums());
			break;
		case 12: /* var */
			result = wrapDoubles(samples.getVariances());
			break;
		case 21: /* standardize */
			// standardize and center change the samples in place, then wrapMatrix rebuilds a
			// rows×cols matrix from the altered columns.
			samples.standardize();
			result = wrapMatrix(samples, a);
			break;
		case 20: /* center */
			samples.center();
			result = wrapMatrix(samples, a);
			break;
		case 23: /* trimmean */
			// The upper trim count is optional: with only two arguments it defaults to 0.
			result = wrapDoubles(samples.getTrimmedMeans((int)getLongArg(args, 1),
					argCount == 3 ? (int)getLongArg(args, 2) : 0));
			break;
		default:
			// Codes with no matrix form here, such as autocorrelation, resampling and normal
			// scores, reach this error.
			throw new InterpreterException(I18nFormatter.getMessage("value003", 
					getName(), a.getTypeName()));
		}
		return result;
	}

	public Value evaluateVector(Matrix a)
	{
		Sample x = toSample(a);
		// Recorded before any case runs; only the sum case uses it.
		boolean integral = x.isIntegral();

		Value result = null;

		switch (opCode) {
		case 16: /* moment */
			result = new Scalar(x.centralMoment((int)getLongArg(args, 1)));
			break;
		case 13: /* second central moment */
			result = new Scalar(x.centralMoment(2));
			break;
		case 17: /* skew */
			result = new Scalar(x.skewness());
			break;
		case 18: /* kurt */
			result = new Scalar(x.kurtosis());
			break;
		case 22: /* xkurt */
			result = new Scalar(x.excessKurtosis());
			break;
		case 14: /* stddev */
			result = new Scalar(x.stdDev());
			break;
		case 15: /* meanabsdev */
			result = new Scalar(x.meanAbsDev());
			break;
		case 19: /* kStat */
			result = new Scalar(x.kStatistic((int)getLongArg(args, 1)));
			break;
		case 7: /* rms */
			result = new Scalar(x.rootMeanSquare());
			break;
		case 6: /* hm */
			result = new Scalar(x.harmonicMean());
			break;
		case 5: /* gm */
			result = new Scalar(x.geometricMean());
			break;
		case 4: /* mode */
			result = new Scalar(x.mode());
			break;
		case 3: /* median */
			result = new Scalar(x.median());
			break;
		case 2: /* mean */
			result = new Scalar(x.mean());
			break;
		case 28: /* max */
			result = new Scalar(x.max());
			break;
		case 29: /* min */
			result = new Scalar(x.min());
			break;
		case 10: /* range */
			result = new Scalar(x.range());
			break;
		case 24: /* covariance */
			// The other sample comes from the second argument, which must also be a vector of real
			// scalars.
			result = new Scalar(x.covariance(toSample(getVectorArg(args, 1))));
			break;
		case 25: /* covariance MLE */
			result = new Scalar(x.biasedCovariance(toSample(getVectorArg(args, 1))));
			break;
		case 26: /* correlation */
			result = new Scalar(x.correlation(toSample(getVectorArg(args, 1))));
			break;
		case 9: /* cdf */
			result = new Scalar(x.cdf(getDoubleArg(args, 1)));
			break;
		case 8: /* quantile */
			result = new Scalar(x.quantile(getDoubleArg(args, 1)));
			break;
		case 11: /* sum */
			// For all-integer data the sum is cast to int so the result is an integer Scalar, e.g.
			// 1, 2, 3 gives 6.
			result = new Scalar(integral ? (int)x.sum() : x.sum());
			break;
		case 12: /* variance */
			result = new Scalar(x.variance());
			break;
		case 21: /* standardize */
			x.standardize();
			// wrapVector is given the input matrix a, so a's elements are replaced by the centered
			// or standardized values and a itself is returned with its shape.
			result = wrapVector(x, a);
			break;
		case 20: /* center */
			x.center();
			result = wrapVector(x, a);
			break;
		case 23: /* trimmean */
			result = new Scalar(x.trimmedMean((int)getLongArg(args, 1),
					argCount == 3 ? (int)getLongArg(args, 2) : 0));
			break;
		case 27: /* autocorr */
			result = new Scalar(x.autocorrelation((int)getLongArg(args, 1)));
			break;
		case 31: /* resample and bootstrap */
			// Two arguments draw one resample driven by the second argument; a third argument
			// switches to bootstrap, returned as a matrix, with its count read through
			// getLongArgMin with a bound of 1.
			if (argCount == 2)
				result = wrapVector(x.resample((int)getLongArg(args, 1)), null);
			else
				result = wrapMatrix(x.bootstrap((int)getLongArg(args,  1), 
						(int)getLongArgMin(args, 2, 1)), null);
			break;
		case 32: /* normscort */
			result = normalScores(x);
			break;
		default:
			throw new InterpreterException("Assertion in BrStatistics.evaluate()");
		}
		return result;
	}

	public Value normalScores(Sample x)
	{
		// The normal scores come back as a SampleSet and are laid out as a matrix by wrapMatrix.
		return wrapMatrix(NormalityTest.normalScores(x), null);
	}

	/* Frequency table or histogram of a sample */
	public Value evaluateFrequencies()
	{
		Matrix m = getVectorArg(args, 0);
		Sample x = toSample(m);
		boolean integral = x.isIntegral();
		Histogram histogram = new Histogram(x);

		// With one argument the table lists each distinct value, which is why the data must be all
		// integers.
		if (argCount == 1) {
			if (!integral)
				throw new InterpreterException(I18nFormatter.getMessage("sample09"));
			Matrix result = null;
			if (opCode == 1) /* distinct count */
				histogram.buildDistinctCounts();
			else /* distinct probability */
				histogram.computeDensities();

			double binEdges[] = histogram.getBinEdges();
			int counts[] = histogram.getCounts();
			double freq[] = histogram.getDensities();
			int nbins = binEdges.length;
			// Row i holds the value in column 0 and its count (code 1) or density (code 30) in
			// column 1, stored row-major at indices 2i and 2i+1.
			result = new Matrix(nbins, 2);
			result.elements = new Scalar[2 * nbins];
			for (int i = 0; i < nbins; i++) {
				// The edge is cast back to int since integral data was required above.
				result.elements[i * 2] = new Scalar((int)binEdges[i]);
				result.elements[i * 2 + 1] = 
					opCode == 1 ? new Scalar(counts[i]) : new Scalar(freq[i]);
			}
			return result;
		} else {
			double binWidth = getDoubleArg(args, 1);
			if (binWidth <= 0) {
				throw new InterpreterException(I18nFormatter.getMessage("sample10"));
			}
			// Bins start at 0 unless a third argument gives another origin.
			double binOrigin = 0;
			if (argCount == 3)
				binOrigin = getDoubleArg(args, 2);
			if (opCode == 1) 
				histogram.buildBins(binWidth, binOrigin);
			else
				histogram.computeBinDensities(binWidth, binOrigin);
			double binEdges[] = histogram.getBinEdges();
			int counts[] = histogram.getCounts();
			double freq[] = histogram.getDensities();

			// The bin count is taken from counts, not binEdges, because binEdges[i + 1] is read
			// below and so needs one more entry than there are bins.
			int nbins = counts.length;

			Matrix result = new Matrix(nbins, 2);
			result.elements = new Value[2 * nbins];
			for (int i = 0; i < nbins; i++) {
				// Each row is labelled with its bin midpoint; edges 2.0 and 4.0 give 3.0.
				result.elements[i * 2] = new Scalar((binEdges[i] + binEdges[i + 1]) * 0.5);
				result.elements[i * 2 + 1] = 
					opCode == 1 ? new Scalar(counts[i]) : new Scalar(freq[i]);
			}
			return result;
		}
	}

	/**
	 * Copies the matrix elements in storage order into a double array, rejecting any non-scalar or
	 * complex entry, and marks the sample integral only if every element is an integer; an empty
	 * matrix yields an empty sample marked integral.
	 */
	public Sample toSample(Matrix m)
	{
		double[] data = new double[m.size];
		boolean integral = true;
		for (int i = 0; i < m.size; i++) {
			Value value = m.elements[i];
			if (!value.isScalar() || value.isComplex())
				throw new InterpreterException(I18nFormatter.getMessage("sample11"));
			if (!value.isInteger())
				integral = false;
			data[i] = ((Scalar)value).getReal();
		}
		Sample sample = new Sample(data);
		sample.setIntegral(integral);
		return sample;
	}

	public SampleSet toSampleSet(Matrix m)
	{
		// Elements are row-major, so column j of row i sits at i * cols + j; in a 3×2 matrix row
		// 2, column 1 is index 5.
		Sample samples[] = new Sample[m.cols];
		for (int j = 0; j < m.cols; j++) {
			double[] data = new double[m.rows];
			boolean integral = true;
			for (int i = 0; i < m.rows; i++) {
				Value value = m.elements[i * m.cols + j];
				if (!value.isScalar() || value.isComplex())
					throw new InterpreterException(I18nFormatter.getMessage("sample11"));
				if (!value.isInteger())
					integral = false;
				data[i] = ((Scalar)value).getReal();
			}
			samples[j] = new Sample(data);
			samples[j].setIntegral(integral);
		}
		SampleSet sampleSet = new SampleSet(samples);
		return sampleSet;
	}

	public Matrix wrapDoubles(double[] x)
	{
		return wrapDoubles(x, null);
	}

	public Matrix wrapDoubles(double[] x, Matrix m)
	{
		int n = x.length;
		// Without a target a new 1×n row is made; with a target its elements array is replaced and
		// that same matrix is returned.
		if (m == null)
			m = new Matrix(1, n);
		m.elements = new Value[n];
		for (int i = 0; i < n; i++)
			m.elements[i] = new Scalar(x[i]);
		return m;
	}

	public Matrix wrapVector(Sample x, Matrix m)
	{
		return wrapDoubles(x.getValues(), m);
	}

	public Matrix wrapMatrix(SampleSet samples, Matrix m)
	{
		Sample columns[] = samples.getSamples();
		int n = columns.length;
		// Row count is taken from the first column, so at least one column is required and all
		// columns are expected to have this length.
		int rows = columns[0].getSize();

		// Columns are transposed back into a row-indexed array, the inverse of the layout read by
		// toSampleSet.
		double dm[][] = new double[rows][n];
		for (int j = 0; j < n; j++) {
			double x[] = columns[j].getValues();
			for (int i = 0; i < rows; i++)
				dm[i][j] = x[i];
		}
		DoubleMatrix result = new DoubleMatrix(dm, rows, n);
		return Matrix.fromDoubleMatrix(result, m);
	}
}
