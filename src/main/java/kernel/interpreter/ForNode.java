package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.EmptyValue;
import kernel.expr.Value;

/**
 * ForNode implements a "for" loop.  On each iteration of the loop a test expression
 * is evaluated.  If it's true, the body expression is evaluated.  A body value flagged by
 * isReturn() is returned at once; a true body value ends the loop.  Otherwise, the
 * increment expression is evaluated, followed by a short pause.
 */
class ForNode extends Expression {
  Expression init;
  Expression test;
  Expression step;
  Expression body;
  SymbolTable context;

  public ForNode(Expression init, Expression test, Expression step, Expression body,
                 SymbolTable context) {
    this.init = init;
    this.test = test;
    this.step = step;
    this.body = body;
    this.context = context;
  }

  public Expression duplicate() {
    return new ForNode(init.duplicate(), test.duplicate(), step.duplicate(), body.duplicate(), context);
  }

  public Value eval() {
    init.eval();
    // The test must be a LocatedExpression; any other node type fails this cast.
    LocatedExpression t = (LocatedExpression) test;
    Value rc = new EmptyValue();
    while (t.evaluateBoolean("for")) {
      Value b = body.eval();
      // The interrupt flag is checked after each body evaluation, so a running loop stops within
      // one iteration.
      if (context.isInterrupted()) {
        InterpreterException e = new InterpreterException(I18nFormatter.getMessage("nodes004"));
        e.markHandled();
        throw e;
      }
      // A return value is passed up unchanged so the enclosing function sees it.
      if (b.isReturn()) {
        return b;
      }
      // The step runs only when the body did not break; its value is discarded.
      if (!b.isBreak()) {
        b = step.eval();
        try {
          // Each pass pauses 5 ms, so 1000 iterations take at least 5 seconds; an interrupted
          // sleep ends the loop with an error.
          Thread.currentThread().sleep(5);
        } catch (InterruptedException e) {
          InterpreterException e2 =
              new InterpreterException(I18nFormatter.getMessage("nodes005"));
          e2.markHandled();
          throw e2;
        }
      }
      else {
        b.asValue();
        break;
      }
    }
    // The loop yields an empty value whether it ended by its test or by break.
    return new EmptyValue();
  }

  public String toInputString() {
    return "for(" +
           init.toInputString() + "; " + test.toInputString() + "; "
           + step.toInputString() + " ) " + body.toInputString();
  }
}
