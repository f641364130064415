package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Value;

/**
 * LibraryFunction is the base for built-in functions with a fixed number of arguments
 * that can be differentiated symbolically.  The first argument is named x, all further
 * ones y.  Subclasses that support differentiation override deriveCall.
 */
abstract class LibraryFunction extends AbstractFunction {
  public LibraryFunction(String name, int arity, SymbolTable scope) {
    // args2 is built only after super returns. createArgs both stores it and returns it.
    super(name, scope, arity, null);
    args2 = createArgs();
  }

  public String toText() {
    return I18nFormatter.getMessage("symbo016") + " <" + name + ">";
  }

  /**
   * Only the exact arity passes, so bindArguments rejects any other count.
   */
  public boolean checkArgCount(int arity) { // overridable
    return (arity == this.arity);
  }

  public Operand[] createArgs() {
    args2 = new Operand[arity];
    for (int i = 0; i < arity; i++) {
      if (i == 0) {
        args2[i] = new Operand("x");
      }
      else {
        args2[i] = new Operand("y");
      }
    }
    return args2;
  }

  public Expression[] argNodes() {
    Expression rc[] = new Expression[arity];
    for (int i = 0; i < arity; i++) {
      // Each formal is wrapped as a Variable, so the derivative refers to the formals themselves.
      rc[i] = new Variable(args2[i]);
    }
    return rc;
  }
  public Value copy() {
    // Every copy is this same instance and shares its args2 operands.
    return this;
  }

  // Derivative of the function applied to its own arguments, with respect to r.
  public Expression derivative(Operand r) {
    return deriveCall(argNodes(), r);
  }

  /**
   * By default this throws a message naming the function; only subclasses with a symbolic
   * derivative override it.
   */
  public Expression deriveCall(Expression args[], Operand unknown) {
    throw new InterpreterException(I18nFormatter.getMessage("symbo015", getName()));
  }

  public Expression deriveCall(Operand self, Expression args[], Operand unknown) {
    return deriveCall(args, unknown);
  }
}
