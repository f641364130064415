/*
 * Provides atan2 of two arguments. Evaluation calls atan2 on a copy of the first scalar, passing
 * the second argument's value. The derivative is taken as that of atan(y/x), built from duplicated
 * argument trees.
 */
package kernel.interpreter;

import kernel.expr.Value;

class Atan2Function extends LibraryFunction {

	public Atan2Function(SymbolTable syms) {
		super("atan2", 2, syms);
	}

	@Override
	public Expression deriveCall(Expression[] diffArgs, Operand d) {
		return new FunctionCallNode(scope.getSymbol("atan"),
				new DivideNode(diffArgs[0].duplicate(), diffArgs[1].duplicate()))
				.derive(d);
	}

	public Value evaluate(Operand base, Expression[] actualArgs) {
		this.bindArguments(actualArgs, args2);
        return getScalarArg(this.args2, 0).copy().atan2(((args2[1]).getValue()));
	}

}
