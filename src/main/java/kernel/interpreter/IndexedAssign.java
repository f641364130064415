package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * Appends a value to a vector (variant 1) or puts it at the front of the vector.
 */
class IndexedAssign extends LibraryFunction {
  int variant;
  public IndexedAssign(String name, int variant) {
    super(name, 2, null);
    this.variant = variant;
  }
  public Value evaluate(Operand self, Expression args[]) {
    bindArguments(args, args2);
    Matrix m = getVectorArg(args2, 0);
    // Only variant 1 appends; every other variant value puts the second argument at the front.
    if (variant == 1) {
      m.push(getArg(args2, 1));
    }
    else {
      m.prepend(getArg(args2, 1));
    }
    return m;
  }
}
