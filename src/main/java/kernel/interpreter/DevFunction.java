/*
 * Builds the partial derivative of a function value with respect to one of its formals, defines it
 * in the domain as D followed by the function's name, and returns it.
 */
package kernel.interpreter;

import kernel.i18n.I18nFormatter;

// Partial derivative d[f]/dx[i] of a symbol parsed as a function
class DevFunction extends BuiltinFunction {
   public DevFunction(SymbolTable domain) {
      super("dev", 2, 2, domain);
   }

   public kernel.expr.Value evaluate(Operand target, Expression[] rawArgs) {
      bindArgs(rawArgs);
      FunctionValue fn = getFunctionArg(args, 0);
      if (!fn.isDifferentiable()) {
         throw new InterpreterException(I18nFormatter.getMessage
            ("symbo013", args[0].getBaseName()));
      }
      AbstractFunction f = (AbstractFunction) fn;
      int arity = f.getArity();
      // The index must be scalar; it is read 1-based, so dev(g, 2) differentiates g by its second
      // formal.
      kernel.expr.Value index = args[1].getValue();
      if (!index.isScalar()) {
         throw new InterpreterException(I18nFormatter.getMessage("symbo012"));
      }
      int arg = (int) ((kernel.expr.Scalar) index).getIndex();
      String name = "D" + f.getName();
      // An index outside 1..arity yields a constant-zero function with the same formals instead of
      // an error.
      UserFunction derivative = arg >=1 && arg <=arity ? new UserFunction
                  (name, domain, arity, f.getArgs(),
                  f.derivative(f.getArgs()[arg -1]).simplify().simplify(), null, null)
                  : new UserFunction(name, domain, arity,
                  f.getArgs(), new ValueExpression(new kernel.expr.Scalar(0L)),
                  null, null);
      domain.defineSymbol(name, derivative);

      return derivative;
   }
}
