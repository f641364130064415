package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Value;

/**
 * ArrayElement contains a reference to the operand and the indices of one of its elements.
 * When eval() is called the value of the element is returned.
 * <p>
 * Indices start at 1 and are converted to 0-based positions before the element is read.
 */
class ArrayElement extends Expression {
  Operand base;
  Expression[] indices;
  int indexCount;

  public ArrayElement(Operand base, Expression[] indices, int indexCount) {
    this.base = base;
    this.indices = indices;
    this.indexCount = indexCount;
  }

  public Value eval() {
    Value index0 = indices[0].eval();
    if (!index0.isScalar()) {
      throw new InterpreterException(I18nFormatter.getMessage("nodes001"));
    }
    // An index of -1 is rejected; any other value is taken as 1-based and shifted down, so v[1]
    // reads position 0.
    int i = (int) index0.getBrScalar().getIndex();
    if (i == -1) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    i--;
    // With a single index only a vector can be read; a matrix needs two indices.
    if (indexCount == 1) {
      if (base.isVector()) {
        return base.getElement(i).copy();
      }
      throw new InterpreterException(I18nFormatter.getMessage("calcu014", base.getBaseName()));
    }

    Value index1 = indices[1].eval();
    if (!index1.isScalar()) {
      throw new InterpreterException(I18nFormatter.getMessage("nodes001"));
    }
    int j = (int) index1.getBrScalar().getIndex();
    if (j == -1) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    j--;
    // A vector is also accepted with two indices: v[1, 3] reads position (0, 2).
    if (base.isMatrix() || base.isVector()) {
      return base.getMatrixElement(i, j);
    }
    throw new InterpreterException(I18nFormatter.getMessage("calcu015", base.getBaseName()));
  }

  public String toInputString() {
    return base.getBaseName() + "[" + indices[0].toInputString()
        + (indexCount == 2 ? ", " + indices[1].toInputString() : "") + "]";
  }

  public Expression duplicate() {
    Expression indices2[] = new Expression[indexCount];
    for (int i = 0; i < indexCount; i++) {
      indices2[i] = indices[i].duplicate();
    }
    return new ArrayElement(base.self(), indices2, indexCount);
  }
}
