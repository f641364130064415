/*
 * A built-in function binds its two argument expressions and reads each as a long. It widens both
 * to BigInteger, passes them to PrimeMath.binomial, and returns the result as a number.
 */
package kernel.interpreter;

import java.math.BigInteger;

class BigIntegerPairFunction extends BuiltinFunction {
  public BigIntegerPairFunction(String nm) {
    super(nm, 2, 2, null);
  }

  public kernel.expr.Value evaluate(Operand op, Expression argExprs[]) {
    bindArgs(argExprs);
    long arg1 = getLongArg(args, 0);
    long arg2 = getLongArg(args, 1);
    // Going through the decimal string keeps every long value exact, including negatives.
    BigInteger num1 = new BigInteger((new Long(arg1)).toString());
    BigInteger num2 = new BigInteger((new Long(arg2)).toString());
    BigInteger res = PrimeMath.binomial(num1, num2);

    return FunctionValue.toNumber(res);
  }
}
