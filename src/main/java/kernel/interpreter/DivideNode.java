/*
 * Represents a division node in the expression tree that can evaluate, deep-copy, print,
 * differentiate and simplify itself. Evaluation divides the left operand's value by the right's.
 * Simplification rewrites both children first, then folds two constants or drops trivial forms.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Performs a/b
 */
class DivideNode extends BinaryExpression {
  public DivideNode(Expression left, Expression right) {
    super(left, right);
    label = "/";
  }

  public Value eval() {
    return left.eval().divide(right.eval());
  }

  public Expression duplicate() {
    return new DivideNode(left.duplicate(), right.duplicate());
  }

  public String toInputString() {
    String usL = left.toInputString();
    if (left.needsParentheses()) {
      usL = "(" + usL + ")";
    }
    String usR = right.toInputString();
    // A product on the right is wrapped in parentheses, so a / (b * c) is not printed as a / b *
    // c, which would read as (a / b) * c.
    if (right.needsParentheses() || (right instanceof MultiplyExpression)) {
      usR = "(" + usR + ")";
    }
    return usL + " / " + usR;
  }

  // quotient rule: (r * l' - l * r') / (r * r)
  public Expression derive(Operand i) {
    SubtractExpression n = new SubtractExpression(new MultiplyExpression(right.duplicate(), left.derive(i)),
                                             new MultiplyExpression(left.duplicate(), right.derive(i)));
    MultiplyExpression d = new MultiplyExpression(right.duplicate(), right.duplicate());
    return new DivideNode(n, d);

  }
  public Expression simplify() {
    left = left.simplify();
    right = right.simplify();
    if ((left instanceof ValueExpression) && (right instanceof ValueExpression)) {
      Value a = ((ValueExpression) left).value;
      Value b = ((ValueExpression) right).value;
      Value c = a.copy().divide(b);
      return new ValueExpression(c);
    }
    // This is checked after constant folding, so x / 1 reduces to the simplified left child.
    // Below, 0 / y becomes the constant zero even when y is not a constant.
    if (right.isOne()) {
      return left;
    }
    if (left.isZero()) {
      return new ValueExpression(new Scalar(0L));
    }
    return this;
  }
}
