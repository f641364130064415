/*
 * Library function Re with one argument, returning real() applied to a copy of the argument's
 * value.
 */
package kernel.interpreter;

import kernel.expr.Value;

/**
 *  Real part function.
 *
 */
class RealPartFunction extends LibraryFunction { 
  
  public RealPartFunction(SymbolTable scope) {
    super("Re", 1, scope);
  }

  public Value evaluate(Operand caller, Expression[] passedArgs) {
    bindArguments(passedArgs, args2);
    return args2[0].getValue().copy().real();
  }
}
