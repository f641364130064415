package kernel.interpreter;

import java.util.Stack;

import kernel.plot.ChartUtil;
import kernel.i18n.I18nFormatter;
import kernel.expr.EmptyValue;
import kernel.expr.StringValue;
import kernel.expr.Value;

/**
 * Formats a string and returns or prints it. It takes at least one
 * argument which is the format string, optionally followed by further
 * integer, real or string arguments with which the format string is
 * completed.
 */

class FormatFunction extends BuiltinFunction {
   BrInterpreter output;
   Formatter formatter;
   int resultMode;
   
   public FormatFunction(String name, BrInterpreter output, int resultMode) {
      super(name, 1, 1000, null);
      this.output = output;
      this.resultMode = resultMode;
      formatter = new Formatter(name);
   }
   
   public Value evaluate(Operand currentOperand, Expression[] arguments) {
      bindArgs(arguments);
      String format = getStringArg(args, 0);
      Stack convertedArgs = new Stack();
      
      for (int i=1; i<argCount; ++i) {
	  Value arg = getArg(args, i);
	  if (arg.isInteger()) {
	      convertedArgs.push(new Long(arg.getLong()));
	  } else if (arg.isReal()) {
	      convertedArgs.push(new Double(arg.getDouble()));
	  } else if (arg.isString()) {
	      convertedArgs.push(((StringValue)arg).text);
	  } else {
	      throw new InterpreterException(I18nFormatter.getMessage("wrong_type", i+1+""));
	  }
      }
      
      String formattedString = formatter.format(format, convertedArgs);
      if (resultMode == 1) {
	  return new StringValue(formattedString);
      } else {
	 if (output!=null) {
	    output.printText(ChartUtil.toPrintable(formattedString));
	 }
	 return new EmptyValue();
      }
   }
}
