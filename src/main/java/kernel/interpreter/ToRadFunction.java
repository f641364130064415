/*
 * Built-in toRad: binds its arguments and returns a copy of the first scalar argument converted to
 * radians.
 */
package kernel.interpreter;

import kernel.expr.Value;

class ToRadFunction extends BuiltinFunction {
   public ToRadFunction() { super("toRad", 1, 1, null); }
   
   public Value evaluate(Operand currentOperand, Expression[] exprs) {
      bindArgs(exprs);
      return getScalarArg(args, 0).copy().toRadians();
   }
}
