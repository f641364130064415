/*
 * Library function sin that takes one argument and evaluates to the sine of a copy of its scalar
 * value.
 */
package kernel.interpreter;

import kernel.expr.Value;

class SinFunction extends LibraryFunction {
   public SinFunction(SymbolTable symbolTable) { super("sin", 1, symbolTable); }
	
   /**
    * Chain rule: d/dx sin(u) = cos(u) * u'. The cos function is looked up by name in this
    * function's scope.
    */
   public Expression deriveCall(Expression[] operands, Operand currentOperand) {
      Operand cosName = scope.getSymbol("cos");
      return new MultiplyExpression
	 (new FunctionCallNode(cosName, operands),
	  operands[0].derive(currentOperand));	
   }
	
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      return getScalarArg(args2, 0).copy().sin();
   }
}
