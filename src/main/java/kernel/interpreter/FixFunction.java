package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

// ***************************************************************************************
// **************************************** FixFunction **********************************
// ***************************************************************************************

/**
 * The fix function. This object acts just like a builtin.
 */
class FixFunction extends LibraryFunction {
	/**
	 * Create a static object that acts like a class member.
	 * @param symbols Symbol table of the function.
	 */
	public FixFunction(SymbolTable symbols) {
		super("fix", 1, symbols);
	}

	/**
	 * Evaluate the fix function.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArguments(arguments, args2);
		Scalar scalar = getScalarArg(args2, 0);
		// fix rounds toward zero, e.g. 2.7 gives 2 and -2.7 gives -2.
		return scalar.copy().truncate();
	}
}
