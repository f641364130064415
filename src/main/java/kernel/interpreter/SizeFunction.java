package kernel.interpreter;

import kernel.expr.Value;

/**
 * size(a): the size of an array, or the number of rows and columns of a matrix.
 */
class SizeFunction extends BuiltinFunction {
  public SizeFunction() {
    super("size", 1, 1, null);
  }

  public Value evaluate(Operand self, Expression args[]) {
    bindArgs(args);
    return getArg(this.args, 0).size();
  }
}
