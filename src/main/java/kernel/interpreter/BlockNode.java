/*
 * Runs a sequence of statements in order as one expression; a control signal from any statement
 * ends the run early.
 */
package kernel.interpreter;

class BlockNode extends Expression {
   Expression[] statements;
   int count;

   public BlockNode(Object[] stmts) {
      count = stmts.length;
      statements = new Expression[count];
      for (int i = 0; i < count; i++) {
	 statements[i] = (Expression) stmts[i];
      }
      label = "block of statements";
   }

   public kernel.expr.Value eval() {
      kernel.expr.Value v = null;
      for (int i = 0; i < count; i++) {
	 v = statements[i].eval();
	 // A return, break or continue value goes back to the caller unchanged and skips the remaining
	 // statements.
	 if (v.isReturn() || v.isBreak() || v.isContinue()) {
	    return v;
	 }
      }
      // Normal completion, even of an empty block, yields EmptyValue, not the last statement's
      // value.
      return new kernel.expr.EmptyValue();
   }

   public String toInputString() {
      String rv = "{ ";
      for (int i = 0; i < count; i++) {
	 rv += statements[i].toInputString() + "; ";
      }
      rv += "}";
      return rv;
   }

   public Expression duplicate() {
      Expression[] args = new Expression[count];
      for (int i = 0; i < count; i++) {
	 args[i] = statements[i].duplicate();
      }
      return new BlockNode(args);
   }
}
