package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.BoolValue;
import kernel.expr.EmptyValue;
import kernel.expr.Value;

/** Represents an expression in a part of the program. Allows
  evaluation of an expression and if an error occurs, a meaningful
  error message showing the source and line of the error. */

public class LocatedExpression extends UnaryExpression {
   String source,detail;
   int line;
   
   public LocatedExpression(Expression operand, String source, String detail, int line) {
      super(operand);
      this.line = line;
      this.source = source;
      this.detail = detail;
   }
   
   /** Evaluates the operand and re-throws any exception, 
       after filling in the description of the error location. */
   
   public Value eval() {
      if (operand==null) return new EmptyValue();
      try {
	  return operand.eval();
      } catch (InterpreterException ex) {
	  if (ex.isLocated() || ex.isHandled()) throw ex;
	  InterpreterException ex2 = 
	      new InterpreterException(ex.getMessage(), source, line, true);
	  
	  if (!detail.equals("")) ex2.setDetail(detail);
	  throw ex2;
      }
   }
   
   /** Evaluates the operand and checks for boolean type. */
   
   public boolean evaluateBoolean(String exceptionTitle) {
      Value result = eval();
      if (!result.isBool()) {
	  InterpreterException ex = new InterpreterException
	      (I18nFormatter.getMessage("nodes003", exceptionTitle), source, line, true);
	  if (!detail.equals(""))	  ex.setDetail(detail);
	  throw ex;
      }
      return ((BoolValue)result).flag;
   }
   
   public Expression getOperand() {
      return operand;
   }
   
   public String toInputString() {
      return operand.toInputString();
   }
   
   public Expression derive(Operand currentOperand) {
      return operand.derive(currentOperand);
   }
   
   public Expression duplicate() {
      return new LocatedExpression(operand.duplicate(), "", "", 0);
   }   
   
   public boolean isConstant() {
      return operand.isConstant();      
   }
}
