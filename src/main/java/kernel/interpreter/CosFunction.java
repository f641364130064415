/*
 * Library function cos of one scalar, with its symbolic derivative.
 */
package kernel.interpreter;

class CosFunction extends LibraryFunction {

   public CosFunction(SymbolTable domain) {
      super("cos", 1, domain);
   }

   // d/dx cos(f(x)) = -sin(f(x)) * f'(x)
   public Expression deriveCall(Expression[] args,
      Operand target) {
      // sin is looked up by name in the scope when deriving and called with the same argument
      // array, giving -sin(f) * f'.
      Operand sin = scope.getSymbol("sin");
      return new MultiplyExpression(new UnaryMinusNode(
	 new FunctionCallNode(sin, args)),
	 args[0].derive(target));
   }

   public kernel.expr.Value evaluate(Operand target, Expression[] rawArgs) {
      bindArguments(rawArgs, args2);
      return getScalarArg(args2, 0).
	 copy().cos();
   }
}
