/*
 * Implements the one-argument acos library function: evaluation binds the argument and takes the
 * arc cosine of a copy of its scalar, and derivation builds the chain-rule tree -1 / sqrt(1 - x*x)
 * times the derivative of the argument x.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class ArcCosFunction extends LibraryFunction {

    public ArcCosFunction(SymbolTable symbols) {
        super("acos", 1, symbols);
    }

    public Expression deriveCall(Expression[] args, Operand object) {
        return new MultiplyExpression(
            new DivideNode(
                new ValueExpression(new Scalar(-1L)),
                new FunctionCallNode(scope.getSymbol("sqrt"),
                    new SubtractExpression(
                        new ValueExpression(new Scalar(1L)),
                        new MultiplyExpression(args[0].duplicate(), args[0].duplicate())))),
            args[0].derive(object));
    }

    public Value evaluate(Operand object, Expression[] arguments) {
        bindArguments(arguments, args2);
        return getScalarArg(args2, 0).copy().arccos();
    }

}
