/*
 * Provides the asin library function. Evaluation takes the arcsine of a copy of the bound scalar
 * argument. Differentiation builds the chain-rule tree 1 / sqrt(1 - u*u) * u'.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class AsinFunction extends LibraryFunction {
    public AsinFunction(SymbolTable symbols) {
        super("asin", 1, symbols);
	}

    @Override
    public Expression deriveCall(Expression[] diffArgs, Operand d) {
        // u is duplicated for each factor, so the new tree shares no nodes with the argument
        // expression, which is also derived on the last line.
        Expression denom = new MultiplyExpression(diffArgs[0].duplicate(),diffArgs[0].duplicate());
        denom = new SubtractExpression(new ValueExpression(new Scalar(1)), denom);
        Expression sqrt = new FunctionCallNode(scope.getSymbol("sqrt"), denom);
        Expression num = new ValueExpression(new Scalar(1));
        return new MultiplyExpression(new DivideNode(num, sqrt), diffArgs[0].derive(d));
    }

    public Value evaluate(Operand base, Expression[] actualArgs) {
        this.bindArguments(actualArgs, args2);
        return getScalarArg(this.args2, 0).copy().arcsin();
    }

}
