/*
 * Provides sqrt. Evaluation takes the square root of a copy of the scalar argument.
 * Differentiation builds 0.5 * pow(u, -0.5) * u' through the scope's pow symbol, duplicating u for
 * the pow call.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class SqrtFunction extends LibraryFunction {

	public SqrtFunction(SymbolTable syms) {
		super("sqrt", 1, syms);
	}

	@Override
	public Expression deriveCall(Expression[] diffArgs, Operand d) {
	    Expression con = new ValueExpression(new Scalar(0.5));
	    Expression pow = new FunctionCallNode(scope.getSymbol("pow"), diffArgs[0].duplicate(), new ValueExpression(new Scalar(-0.5)));
	    return new MultiplyExpression(new MultiplyExpression(con, pow), diffArgs[0].derive(d));
	}

	public Value evaluate(Operand base, Expression[] actualArgs) {
		this.bindArguments(actualArgs, args2);
		return getScalarArg(this.args2, 0).copy().sqrt();
	}

}
