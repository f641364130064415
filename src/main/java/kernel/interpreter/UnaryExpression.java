/*
 * Base for one-operand nodes. Simplify rewrites the operand in place and keeps this node, and the
 * text form is the label followed by the parenthesized operand.
 */
package kernel.interpreter;

abstract class UnaryExpression extends Expression {
    public Expression operand;

    public UnaryExpression(Expression operand) {
        this.operand = operand;
    }

    public Expression simplify() {
        operand = operand.simplify();
        return this;
    }

    public String toInputString() {
        return getLabel() + " (" + operand.toInputString() + ")";
    }
}
