package kernel.interpreter;

import kernel.expr.Value;

class Atan2Function extends AbstractFunction3 {

	public Atan2Function(SymbolTable syms) {
		super("atan2", 2, syms);
	}

	@Override
	public Expression rejectCall(Expression[] diffArgs, Operand d) {
		return new FunctionCallNode(ConjugateFunction.lookup("atan"),
				new DivideNode(diffArgs[1].duplicate(), diffArgs[0].duplicate()))
				.derive(d);
	}

	public Value evaluate(Operand base, Expression[] actualArgs) {
		this.bindArgsTo(actualArgs, args);
        return getScalarArg(this.args, 0).copy().atan2(((args[1]).getValue()));
	}

}
