package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.math.stats.distribution.NormalDistribution;

/**
 * The standard normal distribution: snd(z) is the area under its curve from 0 to z (kind 1),
 * invsnd(a) the value z for which that area is a (kind 2).
 */
class NormalFunction extends BuiltinFunction {
  private static final NormalDistribution standard = new NormalDistribution(0, 1);
  int kind;

  public NormalFunction(String name, int kind) {
    super(name, 1, 1, null);
    this.kind = kind;
  }

  public Value evaluate(Operand self, Expression args[]) {
    bindArgs(args);
    double x = getDoubleArg(this.args, 0);
    if (kind == 1) {
      return new Scalar(standard.cdf(x) - 0.5);
    }
    return new Scalar(standard.quantile(x + 0.5));
  }
}
