/*
 * Library function cosh of one scalar argument, evaluated on a copy, with a derivative built for
 * the chain rule.
 */
package kernel.interpreter;

import kernel.expr.Value;

class CoshFunction extends LibraryFunction {
   public CoshFunction(SymbolTable symbolTable) { super("cosh", 1, symbolTable); }
   
   /**
    * Builds sinh(x) * x'; the sinh call is given the same operands array rather than a duplicate.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) {
      return new MultiplyExpression
	 (new FunctionCallNode
	    (scope.getSymbol("sinh"), operands),
	  operands[0].derive(currentOperand));
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().cosh();
   }
}
