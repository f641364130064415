/*
 * Library function whose behaviour is chosen by opKind. Kinds 1 and 2 return the denominator or
 * the numerator of the first scalar argument. Any other kind reads two long arguments and returns
 * their gcd for kind 3, or their lcm otherwise, wrapped in a new Scalar.
 */
package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 *  Integer operations.
 *  op kind 1 is denominator, 2 is numerator, 3 is gcd, otherwise lcm
 *
 */
class IntegerOpFunction extends LibraryFunction { 

  int opKind;

  public IntegerOpFunction(String name, int opKind, int arity) {
    super(name, arity, null);
    this.opKind = opKind;
  }

  public Value evaluate(Operand caller, Expression[] passedArgs) {
    bindArguments(passedArgs, args2);
    if (opKind == 1) { 
      return (getScalarArg(args2, 0)).denominator();
    } else if (opKind == 2) { 
      return (getScalarArg(args2, 0)).numerator();
    }
    long value1 = getLongArg(args2, 0);
    long value2 = getLongArg(args2, 1);
    if (opKind == 3) {
      value1 = PrimeMath.gcd(value1, value2);
    } else {
      value1 = PrimeMath.lcm(value1, value2);
    }
    return new Scalar(value1);
  }
}
