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

  public Expression deepCopy() {
    return new CrossNode(left.deepCopy(), right.deepCopy());
  }

  /**
   * Return an expression representing the derivative with respect to r.
   * The formula is l &times; dr/dx + (dl/dx) &times; r
   */

  public Expression differentiate(Operand r) {

    CrossNode e1 = new CrossNode(left.deepCopy(), right.differentiate(r));
    CrossNode e2 = new CrossNode(left.differentiate(r), right.deepCopy());
    return new AddExpression(e1, e2);
  }
}
