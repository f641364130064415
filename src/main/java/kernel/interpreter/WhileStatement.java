/*
 * Loop node whose body is the unary operand. While the condition evaluates true, it runs the body,
 * checks the shared symbol table for an interrupt, and acts on the control value the body returns.
 * A return value leaves the loop and is passed up, continue and ordinary results go to the next
 * test, and break ends the loop with an empty result.
 */
package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

/**
 *  While statement
 *
 */
class WhileStatement extends UnaryExpression {
  Expression condition;
  SymbolTable context;
      
  public WhileStatement(Expression condition, Expression body, SymbolTable scope) {
    super(body);
    this.condition = condition;
    context = scope;
  }
    
  public Expression duplicate() { 
    // The copy gets a duplicated condition and body but keeps the same SymbolTable, so interrupts
    // still reach it.
    return new WhileStatement(condition.duplicate(), operand.duplicate(), context);
  }

  public Value eval() {
    // The condition must be a LocatedExpression, since evaluateBoolean is called on it with the
    // statement name.
    LocatedExpression locatedCondition = (LocatedExpression)condition;
    new EmptyValue();
    while (locatedCondition.evaluateBoolean("while")) {
      Value value = operand.eval();
      if (context.isInterrupted()) { 
        InterpreterException exc = new InterpreterException(I18nFormatter.getMessage("nodes004"));
        exc.markHandled();
        throw exc;
      }
      if (value.isReturn()) { 
        return value;
      } else if (value.isContinue()) {
        continue;
      } else if (!value.isBreak()) {
              // short pause between iterations
              try { 
                // Ordinary iterations pause for 5 ms. An interrupt during the pause is reported as
                // a handled interpreter error.
                Thread.currentThread().sleep(5);
              } catch (InterruptedException e) {
                InterpreterException exc = new InterpreterException(I18nFormatter.getMessage("nodes005"));
                exc.markHandled();
                throw exc;
              }
        continue;
      }
      value.asValue();
      break;
    }
    return new EmptyValue();
  }

  public String toInputString() {
    return "while(" + condition.toInputString() + ") {" + operand.toInputString() + "}";
  }
}
