/*
 * Library function Im: returns imaginary() of a copy of its one argument, read with getValue.
 */
package kernel.interpreter;

import kernel.expr.Value;

/** Returns the imaginary part of a value */

class ImaginaryFunction extends LibraryFunction {
   public ImaginaryFunction(SymbolTable symbolTable) { super("Im", 1, symbolTable); }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return args2[0].getValue().copy().imaginary();
   }
}
