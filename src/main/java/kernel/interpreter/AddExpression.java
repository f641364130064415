/*
 * Represents the sum of two subexpressions. Evaluation adds the evaluated children, duplicate and
 * derive build a new sum from copied or differentiated children, and simplify folds constants and
 * drops zero terms.
 */
package kernel.interpreter;

import kernel.expr.Value;

class AddExpression extends BinaryExpression {
    public AddExpression(Expression left, Expression right) {
        super(left, right);
        label = "+";
    }

    public Value eval() {
        return left.eval().add(right.eval());
    }

    public String toInputString() {
        return left.toInputString() + " + " + right.toInputString();
    }

    public Expression duplicate() {
        return new AddExpression(left.duplicate(), right.duplicate());
    }

    /**
     * A sum is differentiated term by term. The new node is not simplified here.
     */
    public Expression derive(Operand d) {
        return new AddExpression(left.derive(d), right.derive(d));
    }

    /**
     * Both children are simplified first and stored back, so this node changes even when a
     * different node is returned.
     */
    public Expression simplify() {
        this.left = this.left.simplify();
        this.right = this.right.simplify();

        if (this.left instanceof ValueExpression
                && this.right instanceof ValueExpression) {
            Value lv = ((ValueExpression) left).value;
            Value rv = ((ValueExpression) right).value;
            // Adds onto a copy of the left value rather than the stored one. For example, children
            // 2 and 3 fold into a single value 5.
            return new ValueExpression(lv.copy().add(rv));
        }

        // Checked after constant folding, so x + 0 and 0 + x reduce to x.
        if(this.left.isZero())
            return this.right;
        if(this.right.isZero())
            return this.left;

        return this;
    }

    @Override
    public boolean needsParentheses() {
        return true;
    }
}
