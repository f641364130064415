package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Returns a vector containing the first N prime numbers.<br>
 * The only argument is N, which may be at most 5000.<br>
 * @see PrimeMath
 */
class PrimesFunction extends BuiltinFunction {

  public PrimesFunction() {
    super("primes", 1, 1, null);
  }

  public Value evaluate(Operand self, Expression args[]) {
    bindArgs(args);
    int n = (int) getLongArgMin(this.args, 0, 1);
    if (n > 5000) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    long ff[] = PrimeMath.getPrimes();
    Matrix m = new Matrix(1, n); // A Vector

    // Last value on the vector is the max value

    m.setVectorElement(new Scalar(ff[n - 1]), n - 1);
    for (int i = 0; i < n - 1; i++) {
      m.setVectorElement(new Scalar(ff[i]), i);
    }
    return m;
  }
}
