/*
 * Represents a conditional expression: the condition chooses between the left branch and an
 * optional right (else) branch. Evaluation, printing, copying and derivation all treat a null
 * right branch as absent.
 */
package kernel.interpreter;

class IfNode extends BinaryExpression {
   Expression condition;

   public IfNode(Expression cond, Expression left,
     Expression right) {
     super(left, right);
     condition = cond;
   }

   public kernel.expr.Value eval() {
     // The condition must be a LocatedExpression, because it is cast before evaluation. A false
     // condition with no else branch yields an empty value, and neither branch is evaluated.
     return ((LocatedExpression) condition).evaluateBoolean
	("if") ? left.eval() : right == null ? 
	new kernel.expr.EmptyValue()
             : right.eval();
   }

   public String toInputString() {
      return "if(" + condition.toInputString() + ") {" + left.toInputString() +
	 (right == null ? "}" : "} else {" + right.toInputString() + "}");
   }


   public Expression duplicate() {
     return new IfNode(condition.duplicate(), left.duplicate(),
	right == null ? null : right.duplicate());
   }

   public Expression derive(Operand target) {
     // Only the branches are derived; the same condition object is reused in the new node.
     return new IfNode(condition, left.derive(target),
	right == null ? null : right.derive(target));
   }
}
