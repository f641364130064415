package kernel.interpreter;

import java.math.BigInteger;

import kernel.expr.Value;

/**
 * Computes the factorial of an integer as an arbitrary size number.
 */
class BigIntegerFunction extends BuiltinFunction {

  public BigIntegerFunction(String name) {
    super(name, 1, 1, null);
  }
  public Value evaluate(Operand self, Expression args[]) {
    bindArgs(args);
    long x = getLongArg(this.args, 0);
    BigInteger y = PrimeMath.factorial(new BigInteger((new Long(x)).toString()));
    return toNumber(y);
  }
}
