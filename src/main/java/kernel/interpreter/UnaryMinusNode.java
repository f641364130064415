/*
 * Expression node that negates its operand's value, differentiates to the negated derivative of
 * the operand, and folds simple cases when simplified.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Negates its operand.
 */
class UnaryMinusNode extends UnaryExpression {

  public UnaryMinusNode(Expression operand) {
    super(operand);
    label = "-";
  }

  public Value eval() {
    return operand.eval().negate();
  }

  public Expression duplicate() {
    return new UnaryMinusNode(operand.duplicate());
  }

  public Expression derive(Operand operand) {
    return new UnaryMinusNode(this.operand.derive(operand));
  }

  /**
   * The operand is simplified first and stored back, so the checks see its reduced form; for
   * example -(-(x)) yields x itself, and -(3) yields a constant node holding the negated value.
   */
  public Expression simplify() {
    operand = operand.simplify();
    if (operand.isZero()) {
      return new ValueExpression(new Scalar(0L));
    }
    if (operand instanceof UnaryMinusNode) {
      return ((UnaryMinusNode) operand).operand;
    }
    if (operand instanceof ValueExpression) {
      ValueExpression a = (ValueExpression) operand;
      return new ValueExpression(a.value.negate());
    }
    return this;

  }

  public boolean needsParentheses() {
    return true;
  }
}
