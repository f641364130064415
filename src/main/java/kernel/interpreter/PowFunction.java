/*
 * Implements the two-argument pow library function. Evaluation raises a copy of the first scalar
 * argument to the value of the second. Derivation builds the general power rule for z^c, where
 * both base and exponent may depend on the variable: c*z^(c-1)*dz + z^c*log(z)*dc, with each
 * operand duplicated before use and both pow and log looked up in the scope.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class PowFunction extends LibraryFunction {

    public PowFunction(SymbolTable symbols) {
        super("pow", 2, symbols);
    }

    public Expression deriveCall(Expression[] args, Operand object) {
        // The first product carries the change through the base and the second through the
        // exponent; for x^3 the first gives 3*x^2*dx.
        return new AddExpression(
            new MultiplyExpression(
                new MultiplyExpression(
                    args[1].duplicate(),
                    new FunctionCallNode(                           // z^(c-1)
                        scope.getSymbol("pow"),
                        args[0].duplicate(),
                        new SubtractExpression(                     // c-1
                            args[1].duplicate(),
                            new ValueExpression(new Scalar(1L))))),
                args[0].duplicate().derive(object)                  // dw(z)
            ),
            new MultiplyExpression(
                new MultiplyExpression(
                    new FunctionCallNode(                           // z^c
                        scope.getSymbol("pow"),
                        args[0].duplicate(),
                        args[1].duplicate()),
                    new FunctionCallNode(                           // log(z)
                        scope.getSymbol("log"),
                        args[0].duplicate())),
                args[1].duplicate().derive(object)                  // dw(c)
            ));
    }

    public Value evaluate(Operand object, Expression[] arguments) {
        bindArguments(arguments, args2);
        return getScalarArg(args2, 0).copy().pow(args2[1].getValue());
    }

}
