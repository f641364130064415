/*
 * Library function conjugate of one argument, reading the bound value with getValue instead of
 * getScalarArg and conjugating a copy.
 */
package kernel.interpreter;

import kernel.expr.Value;

class ConjugateFunction extends LibraryFunction {
   public ConjugateFunction(SymbolTable symbolTable) { super("conjugate", 1, symbolTable); }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return args2[0].getValue().copy().conjugate();
   }
}
