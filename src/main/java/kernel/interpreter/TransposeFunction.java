/*
 * Library function transpose of one argument, transposing a copy of the bound value, with a
 * symbolic derivative.
 */
package kernel.interpreter;

import kernel.expr.Value;

class TransposeFunction extends LibraryFunction {
   public TransposeFunction(SymbolTable symbolTable) { super("transpose", 1, symbolTable); }
   
   /**
    * The derivative of a transpose is the transpose of the derivative, so x' is taken from a
    * duplicate and wrapped in a new transpose call.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) { 
      return new FunctionCallNode
	 (scope.getSymbol("transpose"), operands[0].duplicate().derive(currentOperand));
   }
	
   public Value evaluate(Operand currentOperand, Expression[] operands) { 
      bindArguments(operands, args2);
      return args2[0].getValue().copy().transpose();
   }
}
