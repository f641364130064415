/*
 * Library function tanh that evaluates on a copy of its scalar argument. It also supplies a
 * symbolic derivative by the chain rule, built from the cosh and pow symbols looked up in its
 * scope.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 *  Tanh function 
 *
 */
class TanhFunction extends LibraryFunction { 
  
  public TanhFunction(SymbolTable scope) {
    super("tanh", 1, scope);
  }

  public Expression deriveCall(Expression[] args, Operand caller) {
    // builds pow(cosh(x), -2) * x'
    Operand sCosh = scope.getSymbol("cosh");
    Expression code = new FunctionCallNode(sCosh, args);
    // Uses d/dx tanh(u) = u' / cosh(u)^2, written as pow(cosh(u), -2) times u'. cosh and pow must
    // already be defined in scope for these lookups to find them.
    Expression pow = new FunctionCallNode(scope.getSymbol("pow"), code,
      new ValueExpression(new Scalar(-2L)));
    return new MultiplyExpression(pow, args[0].derive(caller));    
  }

  public Value evaluate(Operand caller, Expression[] passedArgs) {
    bindArguments(passedArgs, args2);
    return getScalarArg(args2, 0).copy().tanh();
  }
}
