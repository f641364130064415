/*
 * Binary product node in the expression tree. eval multiplies the evaluated operands, and derive
 * builds the product rule as a sum of two products. simplify rewrites the operands in place before
 * folding two constants or dropping a factor of one.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 *  multiply
 *
 */
class MultiplyExpression extends BinaryExpression {

  public MultiplyExpression(Expression left, Expression right) {
    super(left, right);
    label = "*";
  }

  public Value eval() {
    return left.eval().multiply(right.eval());
  }

  public Expression duplicate() {
    return new MultiplyExpression(left.duplicate(), right.duplicate());
  }

  /**
   * Product rule u*v' + u'*v, built from duplicated operands so the new tree shares no nodes with
   * this one.
   */
  public Expression derive(Operand v) {
    Expression t1 = new MultiplyExpression(left.duplicate(), right.derive(v));
    Expression t2 = new MultiplyExpression(left.derive(v), right.duplicate());
    return new AddExpression(t1, t2);
  }

  public Expression simplify() {
    // Operands are simplified first and stored back, so the checks below see the reduced subtrees
    // and this node keeps them even when it is returned unchanged.
    left = left.simplify();
    right = right.simplify(); 
    if (left instanceof ValueExpression && right instanceof ValueExpression) { 
      // Performs constant folding for two constant values.
      // By reusing multiply allows folding of tensors too.
      Value arg0 = ((ValueExpression)left).value;
      Value arg1 = ((ValueExpression)right).value;   
      Value result = arg0.copy().multiply(arg1);
      return new ValueExpression(result);
    } else if (left.isOne()) { 
      return right; 
    } else if (left.isConstant()) { 
      return new UnaryMinusNode(right);      
    } else if (right.isOne()) { 
      return left;
    } else if (right.isConstant()) { 
      return new UnaryMinusNode(left);
    } else if (left.isZero() || right.isZero()) { 
      return new ValueExpression(new Scalar(0L));
    }    
    return this;
  }
}
