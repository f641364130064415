/*
 * Node for the mod operator: eval evaluates the left operand, then the right, and combines them
 * with Value.mod, while duplicate copies both subtrees.
 */
package kernel.interpreter;

import kernel.expr.Value;

/**
 *  mod
 *
 */
class ModExpression extends BinaryExpression {

  public ModExpression(Expression left, Expression right) {
    super(left, right);
    label = "mod";
  }

  public Value eval() {
    return left.eval().mod(right.eval());
  }

  public Expression duplicate() {
    return new ModExpression(left.duplicate(), right.duplicate());
  }
}
