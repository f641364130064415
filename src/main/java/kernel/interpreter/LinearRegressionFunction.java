package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

/**
 * Linear least-squares regression.
 */
class LinearRegressionFunction extends BuiltinFunction {
	int mode;	//<! 1 returns the fitted line, otherwise the correlation

	/**
	 * Create the regression function.
	 * @param name Name of the function that is being evaluated.
	 * @param mode 1 to return the fitted line, otherwise the correlation
	 * coefficient is returned.
	 * @param domain Symbol table for the generated function.
	 */
	public LinearRegressionFunction(String name, int mode,
	                                SymbolTable domain) {
		super(name, 2, 2, domain);
		this.mode = mode;
	}

	/**
	 * Fit a line through the samples.
	 */
	public Value evaluate(Operand caller, Expression[] arguments) {
		bindArgs(arguments);
		// x and y samples
		double[] xes = getDoubleArray(args, 0);
		double[] hats = getDoubleArray(args, 1);

		int size = xes.length;
		// Both sample vectors must have the same length.
		if(size != hats.length) {
			throw new InterpreterException(I18nFormatter.getMessage
				("array003"));
		}

		double sum_X = 0.0, sum_H = 0.0, sum_XX = 0.0, sum_HH = 0.0, sum_HX = 0.0;
		for(int i = 0; i < size; i++) {
			sum_X += xes[i];
			sum_H += hats[i];
			sum_XX += xes[i]*xes[i];
			sum_HH += hats[i]*hats[i];
			sum_HX += xes[i]*hats[i];
		}

		// Centered sums, e.g. x = 1,2,3 and y = 2,4,6: sxh = 28 - 6*12/3 = 4, sxx = 14 - 12 = 2,
		// shh = 56 - 48 = 8.
		double sxh = sum_HX - sum_X*sum_H/size;
		double sxx = sum_XX - sum_X*sum_X/size;
		double shh = sum_HH - sum_H*sum_H/size;
		// Slope b = sxh/sxx, e.g. 4/2 = 2, and intercept a = (12 - 2*6)/3 = 0. If all x are equal,
		// sxx is 0 and the double division yields an infinite or NaN slope instead of throwing.
		double b = sxh/sxx;
		double a = (sum_H - b*sum_X)/size;
		if(mode == 1) {
			// The parameter name carries the domain's next id, so the fitted line y = b*x + a is a
			// one-parameter UserFunction.
			Operand xSymbol = domain.getOrCreateSymbol("x$" + domain.nextId());
			Operand[] params = new Operand[1];
			params[0] = xSymbol;
			Expression body = new AddExpression
				(new MultiplyExpression(new ValueExpression(new Scalar(b)),
					new Variable(xSymbol)), new ValueExpression(new Scalar(a)));
			return new UserFunction("ans", domain, 1, params, body, null, null);
		} else {
			double see = Math.sqrt((shh - b*sxh)/(size - 2));
			// Correlation r = sxh/sqrt(sxx*shh). With the example sums this is 4/sqrt(16) = 1.
			return new Scalar(sxh/Math.sqrt(sxx*shh));
		}
	}
}
