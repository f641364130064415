/*
 * Built-in command named set, taking two or three arguments. The first argument is a setting key
 * and the later ones give its value. A matching key passes the value to a static setter on Matrix
 * or I18nFormatter and returns a confirmation string built from message symbo009. An unknown key
 * throws instead.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.StringValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

/**
 *  Used to initialize tolerance or other system settings.
 *
 */
class SetCommand extends BuiltinFunction {

  public SetCommand() {
    super("set", 2, 3, null);
  }

  public Value evaluate(Operand caller, Expression[] args1) { 
    // Arguments are bound before any getter runs, and each getter below reads them through the
    // args field.
    bindArgs(args1); 
    String key = getStringArg(args, 0);
    if (key.equals("matrixSingularityTolerance")) {
      double value = getDoubleArg(args, 1); 
      Matrix.setTolerance(value);  
      return new StringValue(I18nFormatter.getMessage("symbo009", key, value + ""));
    } 
    if (key.equals("formatDecimalDigits")) {
      // Passes 1 as the lower bound for the digit count, then narrows the long to int.
      int value = (int)getLongArgMin(args, 1, 1);  
      I18nFormatter.setNumberDigits(value);
      return new StringValue(I18nFormatter.getMessage("symbo009", key, value + ""));
    } 
    if (key.equals("formatSignificantDigits")) {
      int value = (int)getLongArgMin(args, 1, 1);  
      I18nFormatter.setExpDigits(value);
      return new StringValue(I18nFormatter.getMessage("symbo009", key, value + ""));
    } 
    if (key.equals("formatUpperBound")) {
      double value = getDoubleArg(args, 1);  
      I18nFormatter.setUpperLimit(value);
      return new StringValue(I18nFormatter.getMessage("symbo009", key, value + ""));
    } 
    if (key.equals("formatEngineering")) {
      boolean value = getBoolArg(args, 1);  
      I18nFormatter.setScientific(value);
      return new StringValue(I18nFormatter.getMessage("symbo009", key, value + ""));
    } 
    // Only this key reads the third argument; every other key reads just indexes 0 and 1.
    if (key.equals("locale")) { 
      String language = getStringArg(args, 1);
      String country = getStringArg(args, 2);
      I18nFormatter.setLocale(language, country);
      return new StringValue(I18nFormatter.getMessage("symbo009", key, language + " " + country));
    }
    // Any key that matches none of the branches above ends here, including one that differs only
    // in letter case, since String.equals is case-sensitive.
    throw new InterpreterException(I18nFormatter.getMessage("symbo010", key));
  }
}
