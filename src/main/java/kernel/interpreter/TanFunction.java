package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * The tan() function. This object acts just like a builtin.
 */
class TanFunction extends LibraryFunction {
	/**
	 * Create a static object that acts like a class member.
	 * @param symbols Symbol table used to build the derivative.
	 */
	public TanFunction(SymbolTable symbols) {
		super("tan", 1, symbols);
	}

	/**
	 * Return the derivative of the call.
	 */
	public Expression deriveCall(Expression arguments[], Operand symbol) {
		Operand function2 = scope.getSymbol("cos");
		// d/dx tan(u) = cos(u)^-2 * u'. The cos call shares the original arguments array rather
		// than duplicating it.
		Expression atom1 = new FunctionCallNode(
			scope.getSymbol("pow"),
				new FunctionCallNode(function2, arguments),
				new ValueExpression(new Scalar(-2L)));
		Expression atom2 = arguments[0].derive(symbol);
		return new MultiplyExpression(atom1, atom2);
	}

	/**
	 * Evaluate the tan() function.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArguments(arguments, args2);
		Scalar scalar = getScalarArg(args2, 0);
		return scalar.copy().tan();
	}
}
