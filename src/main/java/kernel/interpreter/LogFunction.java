package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * The log() function. This object acts just like a builtin.
 */
class LogFunction extends LibraryFunction {
	/**
	 * Create a static object that acts like a class member.
	 * @param symbols Symbol table used to build the derivative.
	 */
	public LogFunction(SymbolTable symbols) {
		super("log", 1, symbols);
	}

	/**
	 * Return the derivative of the expression.
	 */
	public Expression deriveCall(Expression arguments[], Operand symbol) {
		// d/dx log(u) = u'/u, built as (1/u) * u'. The 1/u rule is that of the natural logarithm.
		Expression atom1 = new DivideNode(
			new ValueExpression(new Scalar(1L)), arguments[0].duplicate());
		Expression atom2 = arguments[0].derive(symbol);
		return new MultiplyExpression(atom1, atom2);
	}

	/**
	 * Evaluate the log() function.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArguments(arguments, args2);
		Scalar scalar = getScalarArg(args2, 0);
		return scalar.copy().log();
	}
}
