/*
 * Represents a user-written function: a body expression evaluated over parameter operands, plus
 * its source text split into printable lines. Each call pushes copies of the parameters on
 * argStack, evaluates the arguments, binds them, evaluates the body and then restores the
 * parameters, also when the body throws an InterpreterException, so nested and recursive calls
 * keep their own bindings.
 */
package kernel.interpreter;

import java.util.Stack;

import kernel.i18n.I18nFormatter;
import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * UserFunction represents a symbolic function that has been defined by the user.
 * The current argument operands are saved on a stack when the function is called and
 * restored after the evaluation, so that recursive calls work.
 */
public class UserFunction extends AbstractFunction {
  Expression body;
  /**
   * Holds parameter copies from enclosing calls; each call pushes arity entries and pops the same
   * number.
   */
  Stack argStack = new Stack();
  String text;
  String lines[];
  Stack savedValues = null;
  String description = "";

  public void setDescription(String d) {
    description = d;
  }

  public void setSavedValues(Stack savedValues) {
    this.savedValues = savedValues;
  }

  /**
   * Clearing text first makes toText rebuild the signature and body instead of returning the
   * stored text.
   */
  public void refreshText() {
    text = null;
    text = toText();
  }

  public UserFunction(String name,
                      SymbolTable scope,
                      int arity,
                      Operand args[],
                      Expression body,
                      String text,
                      Stack savedValues) {
    super(name, scope, arity, args);
    this.body = body;
    this.text = text;
    this.savedValues = savedValues;
    parseLines();
  }

  private void parseLines() {
    if (text == null) {
      return;
    }
    // Replaces whatever precedes the first "(" with the current name, so with name g the text
    // "f(x) = x*2" becomes "g(x) = x*2".
    text = name + "(" + text.substring(text.indexOf("(") + 1);

    int count = 0;
    int begin = 0;
    Stack l = new Stack();
    // The trailing newline ensures the last line is counted; "a\nb" becomes "a\nb\n" and yields
    // two lines, a and b.
    if (text.charAt(text.length() - 1) != '\n') {
      text = text + '\n';
    }
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        if (begin == i) {
          l.push("");
        }
        else {
          l.push(text.substring(begin, i));
        }
        begin = i + 1;
        count++;
      }
    }

    lines = new String[count];
    for (int i = count - 1; i >= 0; i--) {
      lines[i] = (String) l.pop();
    }
  }


  public void setName(String name) {
    this.name = name;
    parseLines();
  }


  public String[] toStringArray() {
    if (text == null) {
      return super.toStringArray();
    }
    return lines;
  }


  public String toText() {
    if (text != null) {
      return text;
    }
    String result = name + "(";
    if (arity > 0) {
      result = result + args2[0].getBaseName();
    }
    for (int i = 1; i < arity; i++) {
      result = result + ", " + args2[i].getBaseName();
    }
    return result + ") = " + body.toInputString();
  }

  public Value copy() {
    return new UserFunction(name, scope, arity, args2, body.duplicate(), text, savedValues);
  }


  // Derivative of the body with respect to the given operand

  public Expression derivative(Operand i) {
    return body.derive(i);
  }

  public Expression deriveCall(Operand self, Expression args[], Operand x) {
    return new MultiplyExpression(new FunctionCallNode(self, args), args[0].derive(x));
  }

  public Value evaluate(Operand self, Expression args[]) {
    if (scope.isInterrupted()) {
      InterpreterException e =
          new InterpreterException(I18nFormatter.getMessage("nodes004"));
      e.markHandled();
      throw e;
    }
    // Before each call, matrices held by saved operands without a suffix are reset.
    if (savedValues != null) {
      int size = savedValues.size();
      for (int i = 0; i < size; i++) {
        Operand m = (Operand) savedValues.elementAt(i);
        if (!m.hasSuffix()) {
          Value mm = m.getValue();
          if (mm instanceof Matrix) {
            ((Matrix) mm).reset();
          }
        }
      }
    }

    if (checkArgCount(args.length)) {
      for (int i = 0; i < arity; i++) {
        argStack.push(args2[i].copy());
      }
      Value r;
      try {
        // All argument values are computed before any parameter is rebound, so an argument that
        // mentions a parameter, as in f(y, x) inside f(x, y), still reads the caller's binding.
        Value[] values = new Value[arity];
        for (int i = 0; i < arity; i++) {
          values[i] = args[i].eval();
        }

        for (int i = 0; i < arity; i++) {
          if (args[i] instanceof LocatedExpression) {
            args[i] = ((LocatedExpression) args[i]).getOperand();

          }
          // A plain variable argument links the parameter to that variable's expression; any other
          // argument unlinks the parameter and stores the value computed above.
          if (args[i] instanceof Variable) {
            args2[i].linkTo(((Variable) args[i]).getExpression());
          }
          else {
            args2[i].unlink();
            args2[i].setValue(values[i]);
          }
        }

        r = body.eval();
      } catch (InterpreterException e) {
        // Parameters were pushed from index 0 upward, so popping from the last index restores each
        // one to its own operand before the exception propagates.
        for (int i = arity - 1; i >= 0; i--) {
          args2[i].copyFrom((Operand) argStack.pop());
        }
        throw (e);
      }
      for (int i = arity - 1; i >= 0; i--) {
        args2[i].copyFrom((Operand) argStack.pop());
      }
      return r.asValue();
    }
    else {
      throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
    }
  }
}
