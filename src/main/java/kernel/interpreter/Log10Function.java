/*
 * Library function log10 of one scalar argument, evaluated on a copy, with a chain-rule
 * derivative.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

class Log10Function extends LibraryFunction {
   public Log10Function(SymbolTable symbolTable) {
      super("log10", 1, symbolTable);
   }
   
   /**
    * Builds (1/x * x') / ln 10, with ln 10 computed as Scalar(10.0).log() and stored as a constant
    * node.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) {
      return new DivideNode
	  (new MultiplyExpression
	     (new DivideNode(new ValueExpression(new Scalar((long)1)), operands[0].duplicate()),
	      operands[0].derive(currentOperand)),
	   new ValueExpression(new Scalar(10.0).log()));
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      // Change of base: log10(x) = ln x / ln 10; for x = 100 this is 4.605 / 2.303 = 2.
      return getScalarArg(args2, 0).copy().log().
	  divide(new Scalar(10.0).log());
   }
}
