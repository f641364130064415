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

  public Expression duplicate() {
    return new DotNode(left.duplicate(), right.duplicate());
  }

  /**
   * Return an expression representing the derivative with respect to r.
   * The formula is l dot dr/dx + (dl/dx) dot r
   */

  public Expression derive(Operand r) {
    Expression e1 = new DotNode(left.duplicate(), right.derive(r));
    Expression e2 = new DotNode(left.derive(r), right.duplicate());
    return new AddExpression(e1, e2);
  }
}
