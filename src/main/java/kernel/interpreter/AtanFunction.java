/*
 * Library function atan of one scalar argument, evaluated on a copy, with a symbolic derivative
 * for the chain rule.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class AtanFunction extends LibraryFunction {
   public AtanFunction(SymbolTable symbolTable) { super("atan", 1, symbolTable); }
   
   /**
    * Builds 1 / (1 + x*x) * x', using two separate duplicates of the operand for the square; for x
    * = 2 and x' = 1 this gives 1/5.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) {
      return new MultiplyExpression
	  (new DivideNode
	     (new ValueExpression(new Scalar((long)1)),
	      new AddExpression
		  (new ValueExpression(new Scalar((long)1)), 
		   new MultiplyExpression(operands[0].duplicate(), operands[0].duplicate()))),
	   operands[0].derive(currentOperand));
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().arctan();
   }
}
