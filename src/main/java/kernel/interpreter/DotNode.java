package kernel.interpreter;

import kernel.expr.Value;

/** Performs a dot b. */

class DotNode extends BinaryExpression {

  public DotNode(Expression l, Expression r) {
    super(l, r);
    label = "dot";
  }

  public Value eval() {
    return left.eval().dot(right.eval());
  }

  public Expression deepCopy() {
    return new DotNode(left.deepCopy(), right.deepCopy());
  }

  /**
   * Return an expression representing the derivative with respect to r.
   * The formula is l dot dr/dx + (dl/dx) dot r
   */

  public Expression differentiate(Operand r) {
    Expression e1 = new DotNode(left.deepCopy(), right.differentiate(r));
    Expression e2 = new DotNode(left.differentiate(r), right.deepCopy());
    return new AddExpression(e1, e2);
  }
}
