package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * The asinh() function. This object acts just like a builtin.
 */
class AsinhFunction extends LibraryFunction {
	/**
	 * Create a static object that acts like a class member.
	 * @param symbols Symbol table used to build the derivative.
	 */
	public AsinhFunction(SymbolTable symbols) {
		super("asinh", 1, symbols);
	}

	/**
	 * Return the derivative of the call.
	 */
	public Expression deriveCall(Expression arguments[], Operand symbol) {
		Operand function = scope.getSymbol("pow");
		// Builds (x^2 + 1)^(-0.5), the derivative of asinh, from two pow calls; the inner call
		// works on a duplicate of the argument rather than the argument node itself.
		Expression atom1 = new FunctionCallNode(function,
			new AddExpression(new FunctionCallNode(scope.getSymbol("pow"),
			arguments[0].duplicate(), new ValueExpression(new Scalar(2L))),
			new ValueExpression(new Scalar(1L))),
			new ValueExpression(new Scalar(-0.5)));
		// Chain rule: the outer factor is multiplied by the derivative of the argument.
		Expression atom2 = arguments[0].derive(symbol);
		return new MultiplyExpression(atom1, atom2);
	}

	/**
	 * Evaluate the asinh() function.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArguments(arguments, args2);
		Scalar scalar = getScalarArg(args2, 0);
		return scalar.copy().asinh();
	}
}
