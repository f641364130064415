/*
 * A unary operator node labelled ~ that returns the not of its operand's value; duplicate copies
 * the operand recursively.
 */
package kernel.interpreter;

// Negate an expression
class NegateNode extends UnaryExpression {
   public NegateNode(Expression a) {
      super(a);
      label = "~";
   }

   public kernel.expr.Value eval() {
      return operand.eval().not();
   }

   public boolean isOperator() {
      return true;
   }

   public Expression duplicate() {
      return new NegateNode(operand.duplicate());
   }
}
