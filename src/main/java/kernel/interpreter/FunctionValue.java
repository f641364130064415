package kernel.interpreter;

import java.math.BigInteger;

import kernel.i18n.I18nFormatter;
import kernel.expr.BoolValue;
import kernel.expr.DistributionValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.StringValue;
import kernel.expr.Value;

/**
 * FunctionValue is the root of all functions, built-in or defined by the user.
 * A function is a value held by an operand; calling it evaluates it with the
 * operand and the argument expressions.  The getters below read the arguments once
 * they are bound to operands, and report a wrong type with a message.
 */
public abstract class FunctionValue extends Value {
  protected String name;

  public FunctionValue(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getTypeName() {
    return I18nFormatter.getMessage("value012");
  }

  public boolean isFunction() {
    return true;
  }

  public boolean isDifferentiable() {
    return false;
  }

  public boolean hasLabel() {
    return false;
  }

  /**
   * Subclasses evaluate a call here; self is the operand that holds this function.
   */
  public abstract Value evaluate(Operand self, Expression args[]);

  /**
   * By default any count is accepted. When an override returns false, bindArguments rejects the
   * call before anything is evaluated.
   */
  public boolean checkArgCount(int count) {
    return true;
  }

  /**
   * Binds the actual arguments to the formal operands.  A variable is passed by
   * reference, any other expression by its value.  All arguments are evaluated
   * before any is bound, since they may call this same function.
   */
  public void bindArguments(Expression actual[], Operand formal[]) {
    if (!checkArgCount(actual.length)) {
      throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
    }
    // Only the first min(actual, formal) pairs are bound. Surplus arguments on either side are
    // ignored, and unbound formals keep their earlier state.
    int count = Math.min(actual.length, formal.length);
    Expression args[] = new Expression[count];
    Value values[] = new Value[count];
    for (int i = 0; i < count; i++) {
      args[i] = actual[i];
      // A located wrapper is unwrapped, so a variable inside it is still passed by reference.
      if (args[i] instanceof LocatedExpression) {
        args[i] = ((LocatedExpression) args[i]).getOperand();
      }
      if (!(args[i] instanceof Variable)) {
        values[i] = args[i].eval();
      }
    }
    for (int i = 0; i < count; i++) {
      if (args[i] instanceof Variable) {
        formal[i].linkTo(((Variable) args[i]).getExpression());
      }
      else {
        // Unlinking comes first because setValue writes to the root. A formal still linked from an
        // earlier call would otherwise overwrite the caller's variable.
        formal[i].unlink();
        formal[i].setValue(values[i]);
      }
    }
  }

  /**
   * This always throws; the Value return type only lets callers write "return typeError(...)". The
   * message counts argument positions from 1.
   */
  protected Value typeError(Operand args[], int n, String typeKey) {
    throw new InterpreterException(I18nFormatter.getMessage("symbo007", "" + (n + 1), name,
        args[n].getValue().getTypeName(), I18nFormatter.getMessage(typeKey)));
  }

  public Value getArg(Operand args[], int n) {
    return args[n].getValue();
  }

  public Scalar getScalarArg(Operand args[], int n) {
    Value v = args[n].getValue();
    // A matrix of size 1 is accepted as its single element.
    if (v instanceof Matrix && ((Matrix) v).size == 1) {
      v = ((Matrix) v).elements[0];
    }
    // typeError throws, so the cast below is reached only for a Scalar.
    if (!(v instanceof Scalar)) {
      typeError(args, n, "value008");
    }
    return (Scalar) v;
  }

  public long getLongArg(Operand args[], int n) {
    Scalar s = getScalarArg(args, n);
    if (s.isInteger()) {
      return s.getLong();
    }
    // A real with no fraction counts as an integer, so 3.0 gives 3, while 3.5 or a complex value
    // is rejected. A value beyond the long range saturates on the cast.
    if (!s.isComplex() && s.getReal() == Math.rint(s.getReal())) {
      return (long) s.getReal();
    }
    typeError(args, n, "value015");
    // This line is not reached, because typeError always throws.
    return 0;
  }

  /** An integer argument that must be at least min. */
  public long getLongArgMin(Operand args[], int n, int min) {
    long value = getLongArg(args, n);
    // min itself is allowed.
    if (value < min) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    return value;
  }

  public double getDoubleArg(Operand args[], int n) {
    Scalar s = getScalarArg(args, n);
    if (s.isComplex()) {
      typeError(args, n, "value014");
    }
    return s.getReal();
  }

  public String getStringArg(Operand args[], int n) {
    Value v = args[n].getValue();
    if (!(v instanceof StringValue)) {
      typeError(args, n, "value010");
    }
    return ((StringValue) v).text;
  }

  public boolean getBoolArg(Operand args[], int n) {
    Value v = args[n].getValue();
    if (!(v instanceof BoolValue)) {
      typeError(args, n, "value007");
    }
    return ((BoolValue) v).flag;
  }

  /** An array, a row or a column matrix (the stored object, not a copy). */
  public Matrix getVectorArg(Operand args[], int n) {
    Value v = args[n].getValue();
    // Any other matrix shape fails with a message naming the argument position, not its type.
    if (!(v instanceof Matrix) || !v.isVector()) {
      throw new InterpreterException(I18nFormatter.getMessage("symbo017", "" + (n + 1), name));
    }
    return (Matrix) v;
  }

  /** A matrix of any shape; a scalar is taken as a 1 x 1 matrix. */
  public Matrix getMatrixArg(Operand args[], int n) {
    Value v = args[n].getValue();
    if (v instanceof Scalar) {
      return (Matrix) Matrix.toMatrix(v);
    }
    if (!(v instanceof Matrix)) {
      typeError(args, n, "value011");
    }
    return (Matrix) v;
  }

  /** An array or a matrix. */
  public Matrix getAnyMatrixArg(Operand args[], int n) {
    Value v = args[n].getValue();
    // Unlike getMatrixArg, this rejects a scalar.
    if (!(v instanceof Matrix)) {
      throw new InterpreterException(I18nFormatter.getMessage("array006"));
    }
    return (Matrix) v;
  }

  public FunctionValue getFunctionArg(Operand args[], int n) {
    Value v = args[n].getValue();
    if (!(v instanceof FunctionValue)) {
      typeError(args, n, "value012");
    }
    return (FunctionValue) v;
  }

  public DistributionValue getRandomArg(Operand args[], int n) {
    Value v = args[n].getValue();
    if (!(v instanceof DistributionValue)) {
      typeError(args, n, "random21");
    }
    return (DistributionValue) v;
  }

  /** The real entries of an array argument. */
  public double[] getDoubleArray(Operand args[], int n) {
    Matrix m = getVectorArg(args, n);
    double result[] = new double[m.size];
    for (int i = 0; i < m.size; i++) {
      Value v = m.getElement(i);
      // A single complex or non-numeric entry fails the whole array.
      if (!(v instanceof Scalar) || v.isComplex()) {
        throw new InterpreterException(I18nFormatter.getMessage("matri008"));
      }
      result[i] = ((Scalar) v).getReal();
    }
    return result;
  }

  /** The real entries of column col (from 0) of a matrix argument. */
  public double[] getColumnDoubles(Operand args[], int n, int col) {
    Matrix m = getMatrixArg(args, n);
    // For an argument passed by reference, this is the caller's variable name, taken from the
    // root.
    String label = args[n].getBaseName();
    if (col < 0 || col >= m.cols) {
      throw new InterpreterException(I18nFormatter.getMessage("matri012", label));
    }
    double result[] = new double[m.rows];
    for (int i = 0; i < m.rows; i++) {
      result[i] = getMatrixElementDouble(m, i, col, label);
    }
    return result;
  }

  /** The real entry (row, col), both from 0, of a matrix called label. */
  public double getMatrixElementDouble(Matrix m, int row, int col, String label) {
    Value v = matrixElement(m, row, col);
    if (!(v instanceof Scalar) || v.isComplex()) {
      throw new InterpreterException(I18nFormatter.getMessage("matri011", label, "" + (row + 1),
          "" + (col + 1), I18nFormatter.getMessage("value014")));
    }
    return ((Scalar) v).getReal();
  }

  /** The string entry (row, col), both from 0, of a matrix called label. */
  public String getMatrixElementString(Matrix m, int row, int col, String label) {
    Value v = matrixElement(m, row, col);
    if (!(v instanceof StringValue)) {
      throw new InterpreterException(I18nFormatter.getMessage("matri011", label, "" + (row + 1),
          "" + (col + 1), I18nFormatter.getMessage("value010")));
    }
    return ((StringValue) v).text;
  }

  private static Value matrixElement(Matrix m, int row, int col) {
    // Out of range or with no storage, this returns null. Callers then report a wrong-type
    // element, not an index error.
    if (m.elements == null || row < 0 || row >= m.rows || col < 0 || col >= m.cols) {
      return null;
    }
    // Storage is row-major, so (1, 2) in a 3-column matrix is elements[5].
    return m.elements[row * m.cols + col];
  }

  /** An exact integer when it fits in a long, a real number otherwise. */
  public static Value toNumber(BigInteger n) {
    // A bitLength below 64 fits a signed long. For example, 2^63 has bitLength 64 and becomes a
    // double.
    if (n.bitLength() < 64) {
      return new Scalar(n.longValue());
    }
    return new Scalar(n.doubleValue());
  }
}
