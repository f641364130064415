package kernel.interpreter;

import kernel.expr.Value;

/**
 * The normalize function. This object acts just like a builtin.
 */
class NormalizeFunction extends LibraryFunction {
	int precision;

	/**
	 * Create a static object that acts like a class member.
	 * @param name Name of the function ("normalize").
	 * @param arity Number of arguments to this function.
	 */
	public NormalizeFunction(String name, int arity, int precision) {
		super(name, arity, null);
		this.precision = precision;
	}

	/**
	 * Evaluate the sign function.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		// This works on a copy of the vector argument, which is divided by its own norm.
		bindArguments(arguments, args2);
		Value x = getVectorArg(args2, 0).copy();
		return x.divide(x.copy().norm());
	}
}
