package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Rounds a scalar argument down to an integer.  Its derivative is zero.
 */
class FloorFunction extends LibraryFunction {

  public FloorFunction(SymbolTable table) {
    super("floor", 1, table);
  }
  /**
   * floor is piecewise constant, so the derivative is taken as zero everywhere, including at the
   * integer steps.
   */
  public Expression deriveCall(Expression args[], Operand unknown) {
    return new ValueExpression(new Scalar(0L));
  }
  public Value evaluate(Operand self, Expression args[]) {
    bindArguments(args, args2);
    return getScalarArg(args2, 0).copy().floor();
  }
}
