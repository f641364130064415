package kernel.interpreter;

import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Computes the sign of a scalar argument.  Its derivative is zero.
 */
class SignFunction extends LibraryFunction {

  public SignFunction(SymbolTable table) {
    super("sign", 1, table);
  }

  public Expression deriveCall(Expression args[], Operand unknown) {
    return new ValueExpression(new Scalar(0L));
  }

  public Value evaluate(Operand self, Expression args[]) {
    bindArguments(args, args2);
    return getScalarArg(args2, 0).copy().signum();
  }
}
