/*
 * Library function exp of one scalar argument, evaluated on a copy, with a derivative built for
 * the chain rule.
 */
package kernel.interpreter;

import kernel.expr.Value;

class ExpFunction extends LibraryFunction {
   public ExpFunction(SymbolTable symbolTable) { super("exp", 1, symbolTable); }
	
   /**
    * exp is its own derivative, so the tree is exp(x) * x', with exp looked up again by name
    * through scope.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) {
      return new MultiplyExpression
	 (new FunctionCallNode
	    (scope.getSymbol("exp"), operands[0].duplicate()),
	  operands[0].derive(currentOperand));	
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().exp();
   }
}
