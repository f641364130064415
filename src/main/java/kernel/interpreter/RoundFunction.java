/*
 * Library function round with one argument, returning round() applied to a copy of that scalar.
 */
package kernel.interpreter;

import kernel.expr.Value;

/**
 *  Round function
 *
 */
class RoundFunction extends LibraryFunction { 
  
  public RoundFunction(SymbolTable scope) {
    super("round", 1, scope);
  }

  public Value evaluate(Operand caller, Expression[] passedArgs) {
    bindArguments(passedArgs, args2);
    return getScalarArg(args2, 0).copy().round();
  }
}
