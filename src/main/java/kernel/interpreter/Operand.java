package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * Operand is a named slot of the symbol table holding a value (a number, a matrix,
 * a function ...).  A local name carries a suffix starting with '$'.  An operand can be
 * linked to another one: it then reads and writes the value of that operand, which is
 * how a variable is passed by reference to a function.
 */
public class Operand {
  private String name;
  private Value value = new EmptyValue();
  private Operand link;
  private boolean literal;
  private String info;

  public Operand(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** Returns the name without its local suffix, that of the linked operand if any. */
  public String getBaseName() {
    if (link != null) {
      return link.getBaseName();
    }
    // The suffix starts at the first '$'. For example, "x$2" has base name "x" and suffix "$2".
    int i = name.indexOf('$');
    return i < 0 ? name : name.substring(0, i);
  }

  /** Returns the local suffix (starting with '$'), or "" for a global name. */
  public String getSuffix() {
    int i = name.indexOf('$');
    return i < 0 ? "" : name.substring(i);
  }

  public boolean hasSuffix() {
    return name.indexOf('$') >= 0;
  }

  public Value getValue() {
    // Reads and writes always go to the root, so a linked operand shares its target's value.
    return getRoot().value;
  }

  public Operand setValue(Value value) {
    getRoot().value = value;
    return this;
  }

  public void setFunction(FunctionValue function) {
    setValue(function);
  }

  /** Assigns a value; a user function assigned to a name takes that name. */
  public void bindValue(Value value) {
    // The name is taken from the root, so a function assigned through a reference gets the
    // caller's variable name.
    if (value instanceof UserFunction) {
      ((UserFunction) value).setName(getRoot().getBaseName());
    }
    getRoot().value = value;
  }

  public void markLiteral() {
    literal = true;
  }

  public boolean isLiteral() {
    return literal;
  }

  public Operand markModified() {
    return this;
  }

  public boolean isFunction() {
    return getValue().isFunction();
  }

  /** Links to the root of the given operand; linking to itself leaves the operand as it is. */
  public void linkTo(Operand operand) {
    Operand root = operand.getRoot();
    if (root != this) {
      link = root;
    }
  }

  public void unlink() {
    link = null;
  }

  public boolean isLinked() {
    return link != null;
  }

  /** The operand at the end of the chain of links. */
  public Operand getRoot() {
    Operand root = this;
    // This ends only if the chain has no cycle.
    while (root.link != null) {
      root = root.link;
    }
    return root;
  }

  public Operand self() {
    return this;
  }

  public Operand traceableCopy() {
    return this;
  }

  /** A copy of the slot itself (value, link and flags), used to save and restore arguments. */
  public Operand copy() {
    Operand result = new Operand(name);
    result.copyFrom(this);
    return result;
  }

  public void copyFrom(Operand operand) {
    // The Value object itself is shared with operand.
    value = operand.value;
    link = operand.link;
    literal = operand.literal;
    info = operand.info;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public boolean isVector() {
    return getValue().isVector();
  }

  public boolean isMatrix() {
    return getValue().isMatrix();
  }

  public Value getElement(int index) {
    return ((Matrix) getValue()).getElement(index);
  }

  public Value getMatrixElement(int row, int col) {
    // Unlike getElement, this returns a copy of the element.
    return ((Matrix) getValue()).get(row, col).copy();
  }

  /** a[index] = value: the operand becomes (or grows) an array. */
  public void setElement(Value element, int index) {
    // Functions and empty values cannot be stored as elements.
    if (!isElement(element)) {
      throw new InterpreterException(I18nFormatter.getMessage("array002", element.getTypeName()));
    }
    Operand root = getRoot();
    // A non-matrix value is replaced by an empty 1 x 0 row before the element is stored.
    if (!(root.value instanceof Matrix)) {
      root.value = new Matrix(1, 0);
    }
    Matrix m = (Matrix) root.value;
    // A column (one column, several rows) keeps its shape; anything else is filled as a row.
    if (m.cols == 1 && m.rows > 1) {
      m.setElement(element, index, 0);
    }
    else {
      m.setVectorElement(element, index);
    }
  }

  /** A[row, col] = value: the operand becomes (or grows) a matrix. */
  public void setElement(Value element, int row, int col) {
    if (!isElement(element)) {
      throw new InterpreterException(I18nFormatter.getMessage("nodes002", element.getTypeName()));
    }
    Operand root = getRoot();
    if (!(root.value instanceof Matrix)) {
      root.value = new Matrix(0, 0);
    }
    ((Matrix) root.value).setElement(element, row, col);
  }

  private static boolean isElement(Value element) {
    return !(element.isFunction() || element.isEmpty());
  }

  public String getValueTypeName() {
    return getValue().getTypeName();
  }
}
