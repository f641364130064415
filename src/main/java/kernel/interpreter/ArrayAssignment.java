/*
 * Evaluates an assignment to one element of a one- or two-dimensional array operand: the
 * right-hand value is evaluated, then each index, and the result is stored through the target and
 * returned. duplicate copies the indices and value, and toInputString rebuilds the source text.
 */
package kernel.interpreter;

import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

class ArrayAssignment extends Expression {
  Operand target;
  Expression indices[];
  /**
   * Number of indices in use, one or two; only the first indexCount entries of indices are read.
   */
  int indexCount;
  Expression value;

  public ArrayAssignment(Operand targ, Expression indxs[],
			 int cnt, Expression val) {
    target = targ;
    indices = indxs;
    indexCount = cnt;
    value = val;
  }

  public boolean isAssignment() {
    return true;
  }

  public Expression duplicate() {
    Expression argSubsts[] = new Expression[indexCount];
    for (int i = 0; i < indexCount; i++) {
      argSubsts[i] = indices[i].duplicate();
    }

    return new ArrayAssignment(target.self(), argSubsts, indexCount,
			       value.duplicate());
  }

  public Value eval() {
    // The value is evaluated before any index, so its side effects happen first.
    Value res = value.eval();
    Value rSub1 = indices[0].eval();
    int row, col;

    if (!rSub1.isScalar()) {
      throw new InterpreterException(I18nFormatter.getMessage("nodes001"));
    }
    // An index of -1 is rejected; any other index is shifted down by one, so index 3 stores at row
    // 2.
    row = (int)(rSub1.getBrScalar().getIndex());
    if (row == -1) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    row--;

    // With a single index, no second index is evaluated and setElement takes only the row.
    if (indexCount == 1) {
      target.setElement(res, row);
      return res;
    }
    Value rSub2 = indices[1].eval();

    if (!rSub2.isScalar()) {
      throw new InterpreterException(I18nFormatter.getMessage("nodes001"));
    }
    col = (int)(rSub2.getBrScalar().getIndex());

    if (col == -1) {
      throw new InterpreterException(I18nFormatter.getMessage("array001"));
    }
    col--;

    target.setElement(res, row, col);
    return res;
  }

  public String toInputString() {
    String idx1 = "[" + indices[0].toInputString();
    String all;
    
    if (indexCount == 2) {
      all = idx1 + ", " + indices[1].toInputString() + "]";
    } else {
      all = idx1 + "]";
    }

    return target.getBaseName() + all + " = " + value.toInputString();
  }
}
