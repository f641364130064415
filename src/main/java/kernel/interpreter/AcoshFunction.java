/*
 * Library function acosh of one scalar argument: evaluate returns the inverse hyperbolic cosine of
 * a copy, and deriveCall builds the chain-rule derivative tree.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class AcoshFunction extends LibraryFunction {
   public AcoshFunction(SymbolTable symbolTable) { super("acosh", 1, symbolTable); }
   
   /**
    * Builds pow(pow(x, 2) - 1, -0.5) * x', that is 1/sqrt(x^2-1) times the operand's derivative.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) { 
      return new MultiplyExpression
	 (new FunctionCallNode
	    (scope.getSymbol("pow"),
	     new SubtractExpression
		(new FunctionCallNode(scope.getSymbol("pow"), operands[0].duplicate(), new ValueExpression(new Scalar((long)2))),
		 new ValueExpression(new Scalar((long)1))),
	     new ValueExpression(new Scalar(-0.5))),
	  operands[0].derive(currentOperand));	
   }
      
   public Value evaluate(Operand currentOperand, Expression[] operands) { 
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().acosh();
   }
}
