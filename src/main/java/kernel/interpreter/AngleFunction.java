/*
 * Library function angle: binds one scalar and returns argument() of its copy, with no derivative
 * defined.
 */
package kernel.interpreter;

import kernel.expr.Value;

class AngleFunction extends LibraryFunction {
   public AngleFunction() { super("angle", 1, null); }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().argument();
   }
}
