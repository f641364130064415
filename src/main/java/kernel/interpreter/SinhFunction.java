/*
 * Provides sinh. Evaluation applies sinh to a copy of the scalar argument. The derivative is
 * cosh(u) times u', with cosh looked up in the scope.
 */
package kernel.interpreter;

import kernel.expr.Value;

class SinhFunction extends LibraryFunction {

	public SinhFunction(SymbolTable syms) {
		super("sinh", 1,  syms);
	}

	@Override
	public Expression deriveCall(Expression[] diffArgs, Operand d) {
		Expression cos = new FunctionCallNode(scope.getSymbol("cosh"), diffArgs);
		return new MultiplyExpression(cos, diffArgs[0].derive(d));
	}

	public Value evaluate(Operand base, Expression[] actualArgs) {
		this.bindArguments(actualArgs, args2);
		return getScalarArg(this.args2, 0).copy().sinh();
	}

}
