package kernel.interpreter;

class CosFunction extends LibraryFunction {

   public CosFunction(SymbolTable domain) {
      super("cos", 1, domain);
   }

   // d/dx cos(f(x)) = -sin(f(x)) * f'(x)
   public Expression derivative(Expression[] args,
      Operand target) {
      Operand sin = scope.getSymbol("sin");
      return new MultiplyExpression(new MinusNode(
	 new FunctionCallNode(sin, args)),
	 args[0].derive(target));
   }

   public kernel.expr.Value evaluate(Operand target, Expression[] rawArgs) {
      assignArgs(rawArgs, formals);
      return getScalarArg(formals, 0).
	 copy().cos();
   }
}
