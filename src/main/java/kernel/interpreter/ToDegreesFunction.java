/*
 * Builtin toDeg that binds its arguments and returns toDegrees() applied to a copy of the first
 * scalar argument.
 */
package kernel.interpreter;

import kernel.expr.Value;

/**
 *  ToDegrees function converts a value to degrees.
 *
 */
class ToDegreesFunction extends BuiltinFunction { 
  
  public ToDegreesFunction() {
    super("toDeg", 1, 1, null);
  }

  public Value evaluate(Operand caller, Expression[] passedArgs) {
    bindArgs(passedArgs);
    return (getScalarArg(args, 0)).copy().toDegrees();
  }
}
