package kernel.interpreter;

class IfNode extends BinaryExpression {
   Expression condition;

   public IfNode(Expression cond, Expression left,
     Expression right) {
     super(left, right);
     condition = cond;
   }

   public kernel.expr.Value compute() {
     return ((LocatedExpression) condition).evaluateBoolean
	("if") ? left.compute() : right == null ? 
	new kernel.expr.EmptyValue()
             : right.compute();
   }

   public String toSource() {
      return "if(" + condition.toSource() + ") {" + left.toSource() +
	 (right == null ? "}" : "} else {" + right.toSource() + "}");
   }


   public Expression duplicate() {
     return new IfNode(condition.duplicate(), left.duplicate(),
	right == null ? null : right.duplicate());
   }

   public Expression derive(Operand target) {
     return new IfNode(condition, left.derive(target),
	right == null ? null : right.derive(target));
   }
}
