/*
 * A binary subtraction node. It evaluates left minus right, prints as "left - right", and derives
 * each side separately.
 */
package kernel.interpreter;

import kernel.expr.Value;

class SubtractExpression extends BinaryExpression {
    public SubtractExpression(Expression left, Expression right) {
        super(left, right);
        label = "-";
    }

    public Value eval() {
        return left.eval().subtract(right.eval());
    }

    public String toInputString() {
        return left.toInputString() + " - " + right.toInputString();
    }

    public Expression duplicate() {
        return new SubtractExpression(left.duplicate(), right.duplicate());
    }

    public Expression derive(Operand d) {
        return new SubtractExpression(left.derive(d), right.derive(d));
    }

    /**
     * Simplifies both children in place first, so the checks see reduced operands. For example, 3
     * - 1 becomes the constant 2, 0 - x becomes -x, and x - 0 becomes x.
     */
    public Expression simplify() {
        this.left = this.left.simplify();
        this.right = this.right.simplify();

        //basic offline calculations
        if (this.left instanceof ValueExpression && this.right instanceof ValueExpression) {
            Value lv = ((ValueExpression) left).value;
            Value rv = ((ValueExpression) right).value;
            return new ValueExpression(lv.copy().subtract(rv));
        }

        if(this.left.isZero())
            return new UnaryMinusNode(right);
        if(this.right.isZero())
            return this.left;

        return this;
    }

     @Override
    public boolean needsParentheses() {
        // Always asks for parentheses when nested, whatever the operands are.
        return true;
    }
}
