package kernel.interpreter;

import kernel.expr.Value;

class AddExpression extends BinaryExpression {
    public AddExpression(Expression left, Expression right) {
        super(left, right);
        label = "+";
    }

    public Value compute() {
        return left.compute().add(right.compute());
    }

    public String render() {
        return left.render() + " + " + right.render();
    }

    public Expression duplicate() {
        return new AddExpression(left.duplicate(), right.duplicate());
    }

    public Expression derive(Operand d) {
        return new AddExpression(left.derive(d), right.derive(d));
    }

    public Expression simplify() {
        this.left = this.left.simplify();
        this.right = this.right.simplify();

        if (this.left instanceof ValueExpression
                && this.right instanceof ValueExpression) {
            Value lv = ((ValueExpression) left).value;
            Value rv = ((ValueExpression) right).value;
            return new ValueExpression(lv.copy().add(rv));
        }

        if(this.left.isZeroConstant())
            return this.right;
        if(this.right.isZeroConstant())
            return this.left;

        return this;
    }

    @Override
    public boolean isAdditive() {
        return true;
    }
}
