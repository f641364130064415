/*
 * Expression node that refers to an Operand and reads its current value each time it is evaluated,
 * together with an optional name used when it is duplicated.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Concretized {@link Expression} encapsulating an {@link Operand}.
 */
public class Variable extends Expression {

    private Operand expression;
    private String varName = "";

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getVarName() {
        return varName;
    }

    public Variable(Operand expression) {
        this.expression = expression;
    }

    public Variable(Operand expression, String varName) {
        this.expression = expression;
        this.varName = varName;
    }

    public Value eval() {
        // The operand's value is read at each call, so later changes to the operand show up in the
        // result.
        return expression.getValue().copy();
    }

    /** @return variable name as string */
    public String toInputString() {
        return expression.getBaseName();
    }

    public Operand getExpression() {
        return expression;
    }

    public Expression duplicate() {
        // The reference is kept when the operand's suffix matches varName or its value is
        // constant. Otherwise the value as it is now is frozen into a ValueExpression.
        if (expression.getSuffix().equals(varName) || expression.getValue().isConstant()) {
            return new Variable(expression.self(), varName);
        }
        else {
            return new ValueExpression(expression.getValue());
        }
    }

    /** Compute the partial derivative with respect to the given variable. */
    public Expression derive(Operand var) {
        // The derivative is the scalar 1 when the operand names match and 0 otherwise; for
        // example, deriving x by x gives 1 and deriving y by x gives 0.
        boolean equal = var.getName().equals(expression.getName());
        int res = 0;
        if (equal) res = 1;
        return new ValueExpression(new Scalar(res));
    }

    /** Complex conjugate */
    public Expression conjugate() {
        // Returns the node itself unchanged.
        return this;
    }

}
