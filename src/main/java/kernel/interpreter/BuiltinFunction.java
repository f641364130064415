package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Value;

/**
 * BuiltinFunction is the base for built-in functions that accept between minArgs and
 * maxArgs arguments.  The arguments are bound to freshly allocated operands named
 * x0, x1, ... on each call.
 */
public abstract class BuiltinFunction extends FunctionValue {
  protected SymbolTable domain; // symbols in scope
  protected Operand args[]; // symbol holders
  protected int minArgs;
  protected int maxArgs;
  protected int argCount;

  public BuiltinFunction(String name,
                         int minArgs, int maxArgs,
                         SymbolTable domain) {
    super(name);
    this.domain = domain;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
    this.name = name;
  }
  public String toText() {
    return I18nFormatter.getMessage("symbo016") + " <" + name + ">";
  }
  /**
   * Both bounds are inclusive: with minArgs 2 and maxArgs 6, arities 2 through 6 pass.
   */
  public boolean checkArgCount(int arity) {
    return (minArgs <= arity) && (arity <= maxArgs);
  }
  /**
   * A fresh array is allocated on every call, so operands bound by an earlier call are not reused.
   */
  public void allocArgs(int arity) {
    args = new Operand[arity];
    for (int i = 0; i < arity; i++) {
      args[i] = new Operand("x" + i);
    }
  }
  /**
   * Returns this instance, so every copy shares args and argCount from the last bindArgs call.
   */
  public Value copy() {
    return this;
  }
  /**
   * No range check against minArgs and maxArgs happens here; checkArgCount is separate.
   */
  public void bindArgs(Expression args[]) {
    allocArgs(args.length);
    Operand bound[] = this.args;
    bindArguments(args, bound);
    this.args = bound;
    argCount = args.length;
  }
}
