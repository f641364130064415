/*
 * Holds the scope, formal operands and arity of a user-visible function, accepting a call only
 * when its argument count equals the arity; subclasses supply the symbolic derivatives.
 */
package kernel.interpreter;

import kernel.i18n.I18nFormatter;

abstract class AbstractFunction extends FunctionValue {
   SymbolTable scope;
   Operand[] args2;
   int arity;

   public AbstractFunction(String name, SymbolTable namespace,
      int arg, Operand[] formal) {
      super(name);
      scope = namespace;
      args2 = formal;
      arity = arg;
   }

   public boolean checkArgCount(int count) {
      return count == arity;
   }

   public boolean isDifferentiable() {
      return true;
   }

   public int getArity() {
      return arity;
   }

   public Operand[] getArgs() {
      return args2;
   }

   public abstract Expression deriveCall(Operand target, Expression[] args, Operand arg);


   // Derivative of the function with respect to one of its arguments
   public abstract Expression derivative(Operand arg);

   // A pre-checked array index
   public int checkedIndex(int n, int min, int max) {
      // Turns argument n from 1-based to 0-based, e.g. 3 with max 5 gives 2; values above max fail
      // with array001.
      int i = (int) getLongArgMin(args2, n, min);
      if (i > max) {
	 throw new InterpreterException(I18nFormatter.getMessage
	    ("array001"));
      }
      return i-1;
   }
}
