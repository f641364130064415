package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Value;

/**
 * Base class of the expression tree nodes.  A node yields a value when evaluated,
 * prints itself, can be simplified, copied and, where supported, differentiated.
 */
public abstract class Expression {
  String label = "No name";  // for use when building representations
  public static final boolean enabled = true;

  /** Computes the value of this expression. */

  abstract public Value eval();

  /** Return a concise printable representation of the contents. */

  abstract public String toInputString();

  /** Return a label (operator name) for the toplevel node. */

  public String getLabel() {
    return label;
  }

  /** Returns a simplified form of this expression. */

  public Expression simplify() {
    return this;
  }

  public boolean isZero() {
    return false;
  }

  public boolean isOne() {
    return false;
  }

  public boolean isConstant() {
    return false;
  }

  public boolean needsParentheses() {
    return false;
  }

  /**
   * Return an expression representing the derivative of the expression
   * with respect to the given operand.
   */


  public Expression derive(Operand r) {
    throw new InterpreterException(I18nFormatter.getMessage("nodes007"));
  }

  /** Return a deep copy of the receiver. */

  abstract public Expression duplicate();

}
