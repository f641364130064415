/*
 * Implements the one-argument ceil library function: evaluation rounds a copy of the scalar
 * argument up, and derivation returns the constant zero.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class CeilFunction extends LibraryFunction {

    public CeilFunction(SymbolTable symbols) {
        super("ceil", 1, symbols);
    }

    public Expression deriveCall(Expression[] args, Operand object) {
        return new ValueExpression(new Scalar(0L));
    }

    public Value evaluate(Operand object, Expression[] arguments) {
        bindArguments(arguments, args2);
        return getScalarArg(args2, 0).copy().ceil();
    }

}
