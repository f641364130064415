package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

public class ValueExpression extends Expression {
    public Value value;

    public ValueExpression(Value value) {
        this.value = value;
    }

    public ValueExpression setValue(Value value) {
        this.value = value;
        return this;
    }

    public Value compute() {
        return value.copy();
    }

    public String render() {
        return value.toText();
    }

    public Expression duplicate() {
        return new ValueExpression(value.copy());
    }

    public Expression derive(Operand d) {
        return new ValueExpression(new Scalar(0));
    }

    public String getLabel() {
        return value.getTypeName();
    }

    @Override
    public boolean isZeroConstant() {
        return this.value.isZero();
    }

    @Override
    public boolean isOneConstant() {
        return this.value.isOne();
    }

    public boolean isConstantExpression() {
        return this.value.isConstant();
    }
}
