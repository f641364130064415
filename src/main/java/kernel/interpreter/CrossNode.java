package kernel.interpreter;

import kernel.expr.Value;

/** Cross product (a&times;b) of two expressions. */

class CrossNode extends BinaryExpression {

  public CrossNode(Expression l, Expression r) {
    super(l, r);
    label = "cross";
  }

  public Value eval() {
    return left.eval().cross(right.eval());
  }

  public Expression duplicate() {
    return new CrossNode(left.duplicate(), right.duplicate());
  }

  /**
   * Return an expression representing the derivative with respect to r.
   * The formula is l &times; dr/dx + (dl/dx) &times; r
   */

  public Expression derive(Operand r) {

    CrossNode e1 = new CrossNode(left.duplicate(), right.derive(r));
    CrossNode e2 = new CrossNode(left.derive(r), right.duplicate());
    return new AddExpression(e1, e2);
  }
}
