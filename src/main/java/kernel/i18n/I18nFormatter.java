package kernel.i18n;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import kernel.interpreter.InterpreterException;

/**
 * Gives the formatted strings needed for this application.
 *
 */

public class I18nFormatter{
  static String bundleName = "kernel.i18n.BrResCal";
  static ResourceBundle bundle;

  static Locale locale;
  static DecimalFormat plainFormat = new DecimalFormat("#.##");
  static NumberFormat numberFormat;
  static int numberDigits;
  static NumberFormat expFormat;
  static int expDigits;
  static double upperLimit;
  static double lowerLimit;
  static boolean useScientific;

  static {
    setLocale("en","US");
  }

  /**
  * Indicates number of digits used.
  * @return Number of digits used in non scientific notation.
  */
  public static int getNumberDigits(){
    return numberDigits;
  }

  /**
  * Indicates number of fraction digits used when scientific notation is used.
  * @return Number of fraction digits in scientific notation.
  */
  public static int getExpDigits(){
    return expDigits;
  }

  /**
  * Indicates the value above which numbers are represented in scientific notation.
  * @return Upper limit used for scientific notation.
  */
  public static double getUpperLimit(){
    return upperLimit;
  }

  /**
  * Indicates the value below which numbers are represented in scientific notation.
  * @return Lower limit used for scientific notation.
  */
  public static double getLowerLimit(){
    return lowerLimit;
  }

  /**
  * Indicates if scientific notation is used.
  * @return True if scientific notation is used, false otherwise.
  */
  public static boolean isScientific(){
    return useScientific;
  }

  /**
   * Gives the default number of digits.
   * @return Default number of digits.
   */
  public static int defaultExpDigits(){return 5; }
  /**
   * Gives the default number of digits.
   * @return Default number of digits.
   */
  public static int defaultNumberDigits(){ return 4; }
  /**
   * Gives the default upper limit for scientific notation.
   * @return Default upper limit.
   */
  public static double defaultUpperLimit(){
    return 1000000;
  }
  /**
   * Gives the default use of scientific notation.
   * @return Default use of scientific notation.
   */
  public static boolean defaultScientific(){ return false; }


  /**
   * Sets the Locale used for the messages and resets the number
   * formatting options to their defaults.
   *
   * @param language Code of the language.
   * @param country Country code.
   */
  public static void setLocale(String language, String country){
    locale = new Locale(language, country);
    bundle = ResourceBundle.getBundle(bundleName, locale);
    // Number formats always use Locale.US so the decimal separator is '.', whatever language the
    // messages use.
    numberFormat = NumberFormat.getInstance(Locale.US);
    numberFormat.setGroupingUsed(false);
    expFormat = NumberFormat.getInstance(Locale.US);
    // The digit setters below rely on a DecimalFormat, and they must run after both formats exist.
    if ( !(numberFormat instanceof DecimalFormat)){
      throw new RuntimeException("Assertion in BrI18N.setLocale");
    }
    // Changing the locale always resets every number option to its default.
    setNumberDigits(defaultNumberDigits());
    setExpDigits(defaultExpDigits());
    setUpperLimit(defaultUpperLimit());
    setScientific(defaultScientific());
  }
  /**
   * Get the localized message without any substitution.
   * @param key The key corresponding to the message in the resource bundle.
   * @return The message.
   */
  public static String getMessage(String key){
    try{
      // Re-creating the bundle here also resets all number formatting options.
      if(bundle == null){
        setLocale("en", "US"); //default
      }
      return bundle.getString(key);
    }catch(MissingResourceException e){
      // A missing key is always fatal, never returned as an empty or placeholder string.
      throw new RuntimeException("Assertion. Could not find internationalization string: " + e.getKey());
    }
  }
  /**
   * Get the localized message with some substitution.
   * @param key The key corresponding to the message in the resource bundle.
   * @param arg Object that will be substituted in the message.
   * @return The message.
   */
  public static String getMessage(String key, String arg){
    Object[] args = {arg};
    return formatMessage(getMessage(key), args);
  }

  /**
   * Get the localized message with two substitutions.
   * @param key The key corresponding to the message in the resource bundle.
   * @param arg1 First Object that will be substituted in the message.
   * @param arg2 Second Object that will be substituted in the message.
   * @return The message.
   */
  public static String getMessage(String key, String arg1, String arg2){
    Object[] args = {arg1, arg2};
    return formatMessage(getMessage(key), args);
  }

  /**
   * Get the localized message with three substitutions.
   * @param key The key corresponding to the message in the resource bundle.
   * @param arg1 First Object that will be substituted in the message.
   * @param arg2 Second Object that will be substituted in the message.
   * @param arg3 Third Object that will be substituted in the message.
   * @return The message.
   */
  public static String getMessage(String key, String arg1, String arg2, String arg3){
    Object[] args = {arg1, arg2, arg3};
    return formatMessage(getMessage(key), args);
  }

  /**
   * Get the localized message with four substitutions.
   * @param key The key corresponding to the message in the resource bundle.
   * @param arg1 First Object that will be substituted in the message.
   * @param arg2 Second Object that will be substituted in the message.
   * @param arg3 Third Object that will be substituted in the message.
   * @param arg4 Fourth Object that will be substituted in the message.
   * @return The message.
   */
  public static String getMessage(String key, String arg1, String arg2, String arg3, String arg4){
    Object[] args = {arg1, arg2, arg3, arg4};
    return formatMessage(getMessage(key), args);
  }

  /**
   * Get the localized message.
   * @param pattern Template of the message.
   * @param args Array with inputs for the message template.
   * @return The message.
   */

  public static String formatMessage(String pattern, Object[] args){
    //Single quotes are swapped for an uncommon character while formatting
    //so that MessageFormat does not treat them as quotes

    return MessageFormat.format
      (pattern.replace('\'', '¶'), args).replace('¶','\'');
  }

  /**
  * Configure internal formatting options for numbers.
  * @param digits Number of digits to use in non scientific representation.
  */
  public static void setNumberDigits(int digits){
    // A non-positive count is ignored and leaves the previous setting in place.
    if(digits <= 0){ return; }
	numberDigits = digits;
    numberFormat.setMaximumFractionDigits(digits);
    // At least one fraction digit is kept, so 3 prints as "3.0".
    numberFormat.setMinimumFractionDigits(1);
    // Values smaller than one unit in the last shown digit would print as zero, so they switch to
    // scientific notation. With 4 digits the limit is 0.0001.
    lowerLimit = 1/Math.pow(10,digits);
  }

  /**
  * Configure internal formatting options for numbers.
  * @param digits Number of fraction digits to use in scientific notation.
  */
  public static void setExpDigits(int digits){
    if(digits <= 0){ return; }
    expDigits = digits;
    expFormat.setMaximumFractionDigits(digits);
    expFormat.setMinimumFractionDigits(1);
  }

  /**
  * Configure internal formatting options for numbers.
  * @param limit Upper limit used for scientific notation, a number greater than 0.
  */
  public static void setUpperLimit(double limit){
    // A non-positive limit is ignored and leaves the previous limit in place.
    if(limit <= 0) return;
    upperLimit = limit;
  }

  /**
  * It is called to represent a long number in decimal format.
  * @param value The number to represent.
  * @return A string with the formatted number.
  */
  public static String formatLong(long value){
    // The pattern has no grouping, so a long prints as bare digits.
    return plainFormat.format(value);
  }

  /**
   * Used to display numbers of class Double. Takes into consideration the internal
   * formatting options, preferred format and use of scientific notation.
   * @param number The number to format.
   * @return A string with the formatted number.
   */
  public static String formatNumber(double number){
    try{
      // NaN and infinities are answered first because dividing infinity by ten never drops below
      // ten in formatScientific.
      if(Double.isNaN(number))
        return "NaN";

      if(Double.isInfinite(number))
        return (number > 0 ? "Infinity" : "-Infinity");

      // Zero is excluded here and below because formatScientific cannot normalise it.
      if(useScientific && number != 0){
        return formatScientific(number);
      }
      double value = Math.abs(number);
      if(value == 0){
        return "0.0";
      }
      // The limits are compared against the absolute value, so -5e7 goes to scientific just like
      // 5e7. With the defaults, 1000000 stays plain while 1000000.5 does not.
      if(value > upperLimit || value < lowerLimit){
        return formatScientific(number);
      }
      return numberFormat.format(number);
    }catch(Exception e){
      // Any formatting failure reaches the interpreter as an error built from the message key
      // calcu010.
      throw new InterpreterException(getMessage("calcu010"));
    }
  }

  /**
  * It will show a number of decimal places in plain notation.
    * @param number The number to format.
    * @param digits Number of decimal places to show.
    * @return A string with the formatted number.
  */
  public static String formatFixed(double number, int digits){
    try{
        // This uses the default locale, so its separator may differ from formatNumber. Any failure
        // yields an empty string.
        NumberFormat form = NumberFormat.getInstance();
    form.setMaximumFractionDigits(digits);
      form.setMinimumFractionDigits(digits);
      return form.format(number);
      }catch(Exception e){}
      return "";
  }

  /**
  * Removes zeros at the right of a string.
  * @param number Text from which the zeros will be removed.
  * @return A string with no zeros at the right.
  */
  public static String trimZeros(String number){
    int index = number.length();
    // Only trailing '0' characters are removed, so "0.500" becomes "0.5", "100" becomes "1" and
    // "000" becomes "".
    while(index > 0 && number.charAt(index-1) == '0'){
      number = number.substring(0, index-1);
      index--;
    }
    return number;
  }

  /**
  * Configure internal formatting options for numbers.
  * @param value Indicates use of scientific notation.
  */
  public static void setScientific(boolean value){
    useScientific = value;
  }

  /**
   * It is called to represent a double number in scientific format.
   * @param value The number to represent.
   * @return A string with the formatted number.
   */
  private static String formatScientific(double value){
      // The sign is split off first so that both scaling loops only ever see a positive value.
      String sign = "";
    if(value < 0){
        sign = "-";
        value = -value;
    }
      int count;
    String isign;
    count = 0;
    isign = "E";
        if(value < 1){
            isign = isign + "-";
            // Scaling by ten until the mantissa lies in [1, 10) makes count the exponent, for
            // example 0.00123 becomes 1.23 with count 3, giving "E-3". The loop never ends for 0,
            // so callers must filter zero first.
            while(value < 1){
                value = value*10;
                count++;
            }
        }else{
          // For example 12345 is divided down to 1.2345 with count 4, giving "1.2345E4".
          while(value >= 10){
            value = value/10;
            count++;
          }
        }
      return sign+expFormat.format(value)+isign+count;
  }
}
