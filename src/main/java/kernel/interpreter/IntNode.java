/*
 * Evaluates its single operand and returns the value's truncate result, labelled int.
 */
package kernel.interpreter;

class IntNode extends UnaryExpression {
   public IntNode(Expression a) {
      super(a);
      label = "int";
   }

   public kernel.expr.Value eval() {
      return operand.eval().truncate();
   }

   public Expression duplicate() {
      return new IntNode(operand.duplicate());
   }
}
