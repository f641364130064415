package kernel.interpreter;

// Negate an expression
class NegateNode extends UnaryExpression {
   public NegateNode(Expression a) {
      super(a);
      label = "~";
   }

   public kernel.expr.Value compute() {
      return operand.compute().negate();
   }

   public boolean isOperator() {
      return true;
   }

   public Expression duplicate() {
      return new NegateNode(operand.duplicate());
   }
}
