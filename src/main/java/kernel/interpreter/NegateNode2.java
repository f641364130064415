package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Negates its operand.
 */
class NegateNode2 extends UnaryExpression {

  public NegateNode2(Expression operand) {
    super(operand);
    label = "-";
  }

  public Value eval() {
    return operand.eval().negate();
  }

  public Expression duplicate() {
    return new NegateNode2(operand.duplicate());
  }

  public Expression derive(Operand operand) {
    return new NegateNode2(this.operand.derive(operand));
  }

  public Expression simplify() {
    operand = operand.simplify();
    if (operand.isZero()) {
      return new ValueExpression(new Scalar(0L));
    }
    if (operand instanceof NegateNode2) {
      return ((NegateNode2) operand).operand;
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
