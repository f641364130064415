/*
 * Implements a group of built-in functions, one per value of kind. Each call first binds the
 * actual arguments with bindArgs, then branches on kind and reads the bound args through the
 * getters inherited from FunctionValue. Those getters convert and check each argument and throw an
 * InterpreterException with a message on a wrong type or an out-of-range value. Each case builds
 * its result from those values, and the argument count limits come from two tables indexed by the
 * same kind.
 */
package kernel.interpreter;

import java.math.BigInteger;

import kernel.i18n.I18nFormatter;
import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.StringValue;
import kernel.expr.Value;

/**
 * Builds arrays and matrices (matrix, matrixd, array, arrayi, subarray, logarray),
 * joins them (joinright, joinbottom), computes norms (norm1, norm2, norminf, normf),
 * tests linear independence (independent) and keeps an info text on a variable (info).
 */
class MatrixBuilderFunction extends BuiltinFunction {
  /**
   * Indexes both argument tables and selects the switch case; kinds 1 to 14 have a case.
   */
  int kind;

  public MatrixBuilderFunction(String name, int kind) {
    super(name, MIN_ARGS[kind], MAX_ARGS[kind], null);
    this.kind = kind;
  }

  /**
   * Indexed by kind, e.g. kind 3 (array) takes 2 to 3 arguments and kind 10 (independent) 1 to 2.
   * Static fields are initialized when the class loads, so they are ready before the constructor
   * reads them.
   */
  private static final int MIN_ARGS[] = {0, 3, 1, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 1, 3};
  private static final int MAX_ARGS[] = {0, 3, 2, 3, 3, 3, 1, 1, 1, 1, 2, 2, 2, 2, 3};

  public Value evaluate(Operand self, Expression actual[]) {
    bindArgs(actual);
    switch (kind) {
      // The r*c cells are filled row by row, each with v.copy() rather than v itself, e.g.
      // matrix(2, 3, 0) fills six cells.
      case 1: { // matrix(r, c, v)
        int r = (int) getLongArgMin(args, 0, 1);
        int c = (int) getLongArgMin(args, 1, 1);
        Value v = getArg(args, 2);
        Matrix m = new Matrix(r, c);
        m.elements = new Value[r * c];
        for (int i = 0; i < r * c; i++) {
          m.elements[i] = v.copy();
        }
        return m;
      }
      // A matrix first argument must be a vector, and its entries are placed on the diagonal of a
      // size x size matrix built with 0 on the diagonal. Otherwise n gives the size and v, which
      // defaults to 1, the diagonal value.
      case 2: { // matrixd(n), matrixd(n, v), matrixd(a)
        Value first = getArg(args, 0);
        if (first instanceof Matrix) {
          Matrix a = getVectorArg(args, 0);
          Matrix m = Matrix.diagonal(a.size, new Scalar(0));
          for (int i = 0; i < a.size; i++) {
            m.setElement(a.elements[i], i, i);
          }
          return m;
        }
        int n = (int) getLongArgMin(args, 0, 1);
        Scalar v = argCount == 2 ? getScalarArg(args, 1) : new Scalar(1);
        return Matrix.diagonal(n, v);
      }
      // Gives n values evenly spaced from x1 to x2, element i = x1 + i*(x2 - x1)/(n - 1), e.g.
      // array(5, 0, 1) gives 0, 0.25, 0.5, 0.75, 1. With two arguments, or with n == 1, every cell
      // is filled with x1, which also avoids dividing by n - 1 = 0.
      case 3: { // array(n, x1, x2), array(n, x1)
        int n = (int) getLongArgMin(args, 0, 1);
        Value x1 = getArg(args, 1);
        Matrix m = new Matrix(1, n);
        m.elements = new Value[n];
        if (argCount == 2 || n == 1) {
          for (int i = 0; i < n; i++) {
            m.elements[i] = x1.copy();
          }
          return m;
        }
        Scalar first = getScalarArg(args, 1);
        Value step = getScalarArg(args, 2).copy().subtract(first).divide(new Scalar(n - 1));
        for (int i = 0; i < n; i++) {
          m.elements[i] = step.copy().multiply(new Scalar(i)).add(first);
        }
        return m;
      }
      // i and j are positions from 1, both included, and j defaults to the array size. A row array
      // is sliced by column and a column array by row.
      case 4: { // subarray(a, i, j), subarray(a, i)
        Matrix a = getVectorArg(args, 0);
        int i = (int) getLongArgMin(args, 1, 1);
        int j = argCount == 3 ? (int) getLongArgMin(args, 2, 1) : a.size;
        if (j > a.size) {
          throw new InterpreterException(I18nFormatter.getMessage("array001"));
        }
        if (a.rows == 1) {
          return a.subMatrix(0, i - 1, 0, j - 1);
        }
        return a.subMatrix(i - 1, 0, j - 1, 0);
      }
      // Gives 10^n1, 10^(n1+d), ... while the exponent stays <= n2, e.g. logarray(0, 2) gives 1,
      // 10, 100. A non-positive d is rejected only when n1 <= n2, where the loop would never end.
      // When n1 > n2 the loop never runs and an empty 1 x 0 array is returned. A non-negative
      // integer exponent is computed exactly with BigInteger.
      case 5: { // logarray(n1, n2), logarray(n1, n2, d)
        Scalar n1 = getScalarArg(args, 0);
        Scalar n2 = getScalarArg(args, 1);
        Scalar d = argCount == 3 ? getScalarArg(args, 2) : new Scalar(1);
        if (!d.greaterThan(new Scalar(0)).getBool() && n1.lessOrEqual(n2).getBool()) {
          throw new InterpreterException(I18nFormatter.getMessage("input004", "d", "d>0"));
        }
        Matrix m = new Matrix(1, 0);
        Value power = n1.copy();
        for (int i = 0; power.lessOrEqual(n2).getBool(); i++) {
          if (power.isInteger() && power.getLong() >= 0) {
            m.setVectorElement(toNumber(BigInteger.TEN.pow((int) power.getLong())), i);
          }
          else {
            m.setVectorElement(new Scalar(10).pow(power), i);
          }
          power = power.add(d);
        }
        return m;
      }
      case 6: // norm1
        return getMatrixArg(args, 0).computeNorm(0);
      case 7: // norm2
        return getMatrixArg(args, 0).computeNorm(1);
      case 8: // norminf
        return getMatrixArg(args, 0).computeNorm(2);
      case 9: // normf
        return getMatrixArg(args, 0).norm();
      // Two vectors become the two rows of one matrix, and a single matrix is transposed so its
      // columns become rows. The result is whether that matrix has full rank, computed on copies
      // rather than on the stored argument matrices.
      case 10: { // independent(x, y), independent(m)
        Matrix m;
        if (argCount == 2) {
          m = rowOf(getVectorArg(args, 0));
          m.appendRows(rowOf(getVectorArg(args, 1)));
        }
        else {
          m = (Matrix) getAnyMatrixArg(args, 0).copyMatrix().transpose();
        }
        return m.hasFullRank();
      }
      // The first argument is copied before appending, since getAnyMatrixArg returns the stored
      // matrix. The second argument may be a scalar, which is taken as 1 x 1.
      case 11: // joinright
        return getAnyMatrixArg(args, 0).copyMatrix().appendColumns(getMatrixArg(args, 1));
      case 12: // joinbottom
        return getAnyMatrixArg(args, 0).copyMatrix().appendRows(getMatrixArg(args, 1));
      // Works on the root operand. Setting requires the argument to be linked, which bindArguments
      // does only for a variable passed by reference, and that operand must not be a literal.
      case 13: { // info(v), info(v, text)
        Operand target = args[0].getRoot();
        if (argCount == 1) {
          if (target.getInfo() == null) {
            throw new InterpreterException(I18nFormatter.getMessage("symbo028"));
          }
          return new StringValue(target.getInfo());
        }
        if (!args[0].isLinked() || target.isLiteral()) {
          throw new InterpreterException(I18nFormatter.getMessage("symbo029"));
        }
        target.setInfo(getStringArg(args, 1));
        return new EmptyValue();
      }
      // Counts n = floor((xf - xi)/dx + 1e-10) + 1, where the small margin keeps an endpoint lost
      // to rounding. For example, arrayi(0, 0.1, 0.3) divides to 2.9999999999999996, floors to 3,
      // and gives 4 values. Only the real parts enter the count, and xf < xi with a positive dx
      // makes n < 1, which is rejected.
      case 14: { // arrayi(xi, dx, xf)
        Scalar xi = getScalarArg(args, 0);
        Scalar dx = getScalarArg(args, 1);
        Scalar xf = getScalarArg(args, 2);
        long n = (long) Math.floor((xf.getReal() - xi.getReal()) / dx.getReal() + 1e-10) + 1;
        if (n < 1) {
          throw new InterpreterException(I18nFormatter.getMessage("array001"));
        }
        Matrix m = new Matrix(1, (int) n);
        m.elements = new Value[(int) n];
        for (int i = 0; i < n; i++) {
          m.elements[i] = dx.copy().multiply(new Scalar(i)).add(xi);
        }
        return m;
      }
    }
    // Reached for kind 0, which has table entries but no case.
    throw new InterpreterException("Assertion in MatrixBuilderFunction.evaluate()");
  }

  // An array as a 1 x n matrix
  private static Matrix rowOf(Matrix a) {
    // A column array is turned into a row by transposing, and a row array is returned as a copy.
    Matrix row = a.copyMatrix();
    return a.rows == 1 ? row : (Matrix) row.transpose();
  }
}
