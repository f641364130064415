/*
 * Leaf node holding a constant value. Evaluation and duplication hand out value.copy() rather than
 * the stored value, the derivative is always zero, and the zero and one tests defer to the value.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

public class ValueExpression extends Expression {
    public Value value;

    public ValueExpression(Value value) {
        this.value = value;
    }

    /**
     * Returns this so a replacement can be chained into an expression.
     */
    public ValueExpression setValue(Value value) {
        this.value = value;
        return this;
    }

    public Value eval() {
        return value.copy();
    }

    public String toInputString() {
        return value.toText();
    }

    public Expression duplicate() {
        return new ValueExpression(value.copy());
    }

    /**
     * A constant's derivative with respect to any operand is the scalar 0.
     */
    public Expression derive(Operand d) {
        return new ValueExpression(new Scalar(0));
    }

    public String getLabel() {
        return value.getTypeName();
    }

    @Override
    public boolean isZero() {
        return this.value.isZero();
    }

    @Override
    public boolean isOne() {
        return this.value.isOne();
    }

    public boolean isConstant() {
        return this.value.isMinusOne();
    }
}
