/*
 * Library function atanh of one scalar argument, with a symbolic derivative for the
 * differentiator.
 */
package kernel.interpreter;

class AtanhFunction extends LibraryFunction {

   public AtanhFunction(SymbolTable domain) {
      super("atanh", 1, domain);
   }

// d/dx atanh(f(x)) = (1 - f(x)^2)^-1 * f'(x)
   public Expression deriveCall(Expression[] args,
      Operand target) {
      // Builds pow(1 - pow(f, 2), -1) * f'; the squared term works on a duplicate of f while f' is
      // derived from args[0] itself.
      return new MultiplyExpression(
	 new FunctionCallNode(scope.getSymbol("pow"),
	    new SubtractExpression(
	       new ValueExpression(new kernel.expr.Scalar(1L)),
	       new FunctionCallNode(scope.getSymbol("pow"),
		  args[0].duplicate(),
		  new ValueExpression(new kernel.expr.Scalar(2L)))),
	    new ValueExpression(new kernel.expr.Scalar(-1L))),
	 args[0].derive(target));
   }

   public kernel.expr.Value evaluate(Operand target,
      Expression[] rawArgs) {
      bindArguments(rawArgs, args2);
      return getScalarArg(args2, 0).
	 copy().atanh();
   }
}
