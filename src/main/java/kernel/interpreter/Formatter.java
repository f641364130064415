package kernel.interpreter;

import java.util.EmptyStackException;
import java.util.Stack;

import kernel.i18n.I18nFormatter;

//===========================================================================
// Implement standard C-style string formatting.
//===========================================================================

class Formatter {
  //-------------------------------------------------------------------------
  // Shared storage that will be used during formatting.
  //-------------------------------------------------------------------------

  String format;
  /**
   * Accumulates text across every conversion of one format call; format resets it at the start.
   */
  String output = "";
  Stack argStack;
  /**
   * pos indexes the format string being scanned; argIndex counts popped arguments and appears in
   * error messages.
   */
  int pos, argIndex;
  boolean leftJustify;
  char signChar, padChar;
  /**
   * A width or precision of -1 means none was given; formatConversion resets both before each
   * conversion.
   */
  int width, precision;
  /**
   * Set by countDigits to the highest place value and consumed by writeDigits, which calls
   * countDigits itself just before writing.
   */
  long divisor;

  Formatter(String fmt) {
    format = fmt;
  }

  //-------------------------------------------------------------------------
  // appendChar - appends the specified character to the output buffer.
  //-------------------------------------------------------------------------

  void appendChar(char ch) {
    output += ch;
  }

  //-------------------------------------------------------------------------
  // appendRepeated - append the same character the given number of times.
  // Does not do anything if the count is not positive.
  //-------------------------------------------------------------------------

  void appendRepeated(char ch, int count) {
    while (count-- > 0) {
      appendChar(ch);
    }
  }

  //-------------------------------------------------------------------------
  // parseInt - accepts a string starting at the current position and scans
  // forward until the end of the substring of digits required to represent
  // an integer is found.  The function then advances the current position
  // to point past the last digit, and returns the integer as its value.
  // Negative numbers are prohibited.
  //-------------------------------------------------------------------------

  int parseInt(String arg) {
    // Returns 0 without moving pos when no digit is at pos, so a '.' followed by no digits yields
    // precision 0.
    int res = 0;

    while (pos < arg.length()) {
      char ch = arg.charAt(pos);
      
      if (Character.isDigit(ch)) {
	res = 10*res + Character.digit(ch, 10);
	pos++;
      } else {
	break;
      }
    }

    return res;
  }

  //-------------------------------------------------------------------------
  // popArgument - returns the next argument, or reports an error.
  //-------------------------------------------------------------------------

  private Object popArgument() {
    try {
      Object arg;

      argIndex++;
      arg = argStack.pop();
      return arg;
    } catch(EmptyStackException ese) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_few", format));
    }
  }

  //-------------------------------------------------------------------------
  // popLong - return the next argument as a long, or report an error.
  //-------------------------------------------------------------------------

  private long popLong(boolean positiveOnly) {
    long arg;

    try {
      // Any argument that is not a Number is reported as pf_too_big; a Double is truncated toward
      // zero by longValue.
      arg = ((Number)popArgument()).longValue();
    } catch(Exception e) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_too_big", ""+argIndex));
    }

    if (positiveOnly && arg < 0) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_postv", ""+argIndex));
    }
    return arg;
  }

  //-------------------------------------------------------------------------
  // formatInteger - processes the current conversion, which dictates how
  // the next argument should be parsed as an integer value.
  //-------------------------------------------------------------------------

  void formatInteger(int radix) {
    writeDigits(popLong(true), radix, '\0');
    appendRepeated(padChar, width);
  }

  //-------------------------------------------------------------------------
  // formatDecimal - processes the current conversion, which dictates how
  // another argument should be parsed as decimal value.
  //-------------------------------------------------------------------------

  void formatDecimal() {
    long arg = popLong(false);

    // Example: "%05d" with -42 gives sign '-', two digits and width 5; zero padding widens
    // maxLength to 4, giving "-0042".
    if (arg < 0) {
      signChar = '-';
      arg = -arg;
    }
    int sigLength = (signChar != '\0' ? 1 : 0);
    int countLength = countDigits(arg, 10, false);

    if (precision < countLength) {
      precision = countLength;
    }

    int lengthSoFar = sigLength + precision;
    if (width < lengthSoFar) {
      width = lengthSoFar;
    }

    int maxLength = precision > countLength ? precision : countLength;

    // Zero padding is done by widening the digit field, so the zeros land after the sign.
    if (!leftJustify && padChar == '0' && width > maxLength+sigLength) {
      maxLength = width - sigLength;
    }

    // Space padding goes before the sign; afterwards width covers only the sign and digits.
    if (!leftJustify && width > maxLength+sigLength) {
      appendRepeated(' ', width-maxLength-sigLength);
      width = maxLength + sigLength;
    }

    if (signChar != '\0') {
      appendChar(signChar);
      width--;
    }
    if (maxLength > countLength) {
      appendRepeated('0', maxLength-countLength);
      width -= (maxLength-countLength);
    }
    writeDigits(arg, 10, '\0');

    // Only left-justified output still has width left here, e.g. "%-5d" with 42 gives "42   ".
    appendRepeated(' ', width);
  }

  //-------------------------------------------------------------------------
  // countDigits - count the number of digits needed to represent a
  // non-negative number in the given radix, stopping at the current width
  // when enforceWidth is set.  Leaves divisor at the highest place value.
  //-------------------------------------------------------------------------

  int countDigits(long num, int radix, boolean enforceWidth) {
    int counter = 0;
    boolean done = false;

    // Zero counts as one digit, with divisor left at 1.
    divisor = 1;
    do {
      counter++;

      // Stops once multiplying the divisor by the radix would overflow a long, which is detected
      // by dividing back.
      long nextDivisor = radix*divisor;
      if (nextDivisor/radix != divisor) {
	done = true;
      } else if (enforceWidth && width > 0 && counter >= width) {
	long nextNum = num % nextDivisor;

	done = true;
      } else if (nextDivisor > num) {
	done = true;
      } else {
	divisor = nextDivisor;
      }
    } while (!done);

    return counter;
  }

  //-------------------------------------------------------------------------
  // writeDigits - write out a non-negative number in the given radix,
  // preceded by the optional sign character and padded to the current width.
  // The sign is placed here, as the padding character may come either before
  // or after it.
  //-------------------------------------------------------------------------

  void writeDigits(long num, int radix, char sign) {
    int length = countDigits(num, radix, true);

    // Zero never carries a sign.
    if (num == 0) {
      sign = '\0';
    }
    if (sign != '\0') {
      width--;
    }

    if (!leftJustify && Character.isWhitespace(padChar)) {
      appendRepeated(padChar, width-length);
    }
    if (sign != '\0') {
      appendChar(sign);
    }
    if (!leftJustify && !Character.isWhitespace(padChar)) {
      appendRepeated(padChar, width-length);
    }

    // Right-justified padding is done, so what remains of width is just the digits, which the loop
    // counts down to zero.
    if (width > 0 && !leftJustify) {
      width = length;
    }
    do {
      // Each step takes the leading digit, drops it with the modulus and moves divisor one place
      // lower, ending after the units digit.
      int digit = (int)(num/divisor) % radix;
      appendChar(Character.forDigit(digit, radix));
      width--;
      num %= divisor;
      divisor /= radix;
    } while (divisor > 0);
  }

  //-------------------------------------------------------------------------
  // log10 - return the base-10 logarithm of a value.
  //-------------------------------------------------------------------------

  double log10(double num) {
    return Math.log(num) / Math.log(10.0);
  }

  //-------------------------------------------------------------------------
  // formatScientific - the next argument will be parsed as a floating-point
  // value and output using scientific notation.
  //-------------------------------------------------------------------------

  void formatScientific(char expChar) {
    Object argObj = popArgument();
    double arg;
    
    try {
      arg = ((Number)argObj).doubleValue();
    } catch (Exception e) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_nan", ""+argIndex));
    }

    if (arg < 0.0) {
      signChar = '-';
      arg = -arg;
    }

    int sigLength = (signChar != '\0' ? 1 : 0);
    // The exponent is the floor of the base-10 logarithm; zero gets exponent 0.
    int signedExponent = (arg == 0.0) ? 0 : new Double(Math.floor(log10(arg))).intValue();
    char expSign = (signedExponent < 0) ? '-' : '+';
    long exponent;

    if (signedExponent < 0) {
      exponent = -signedExponent;
    } else {
      exponent = signedExponent;
    }

    int expLength = countDigits(exponent, 10, true);
    // The exponent is always printed with at least two digits, as in "e+05".
    if (expLength < 2) {
      expLength = 2;
    }
    // Zero or missing precision both mean six fraction digits, so "%.0e" still prints six.
    if (precision <= 0) {
      precision = 6;
    }

    // Minimum width: sign, leading digit, '.', fraction digits, exponent
    // letter and sign, and exponent digits.
    int lengthSoFar = sigLength + 1 + 1 + precision + 2 + expLength;
    if (width < lengthSoFar) {
      width = lengthSoFar;
    }

    // Example: 1234.5 at precision 6 gives exponent 3, expValue 1234500 and maxVal 1000000,
    // printed as "1.234500e+03".
    long expValue = Math.round(arg * Math.pow(10.0, precision - signedExponent));
    long maxVal = Math.round(Math.pow(10.0, precision));

    // A mantissa that rounds up to ten moves to the next power of ten.
    if (expValue >= 10*maxVal) {
      // Example: 9.9999999 at precision 6 rounds to 10000000, so the exponent becomes 1 and the
      // mantissa is recomputed as 1000000.
      signedExponent++;
      expSign = (signedExponent < 0) ? '-' : '+';
      exponent = Math.abs(signedExponent);
      expValue = Math.round(arg * Math.pow(10.0, precision - signedExponent));
    }

    // Right-justified, width shrinks to the sign, the leading digit and the padding before them;
    // left-justified, width keeps its full size and is counted down per character.
    if (!leftJustify) {
      width -= (1 + precision + 2 + expLength);
    }

    writeDigits(expValue/maxVal, 10, signChar);

    // Account for width of decimal point.
    width--;

    appendChar('.');

    long remainder = expValue % maxVal;

    if (remainder != 0) {
      // Restores the leading zeros the remainder lost: remainder 5 at precision 6 prints "000005".
      int zeros = precision - countDigits(remainder, 10, false);
      appendRepeated('0', zeros);
      width -= zeros;
      writeDigits(remainder, 10, '\0');
    } else {
      appendRepeated('0', precision);
      width -= precision;
    }

    appendChar(expChar);
    appendChar(expSign);
    width -= 2;

    if (exponent < 10) {
      appendChar('0');
      width--;
    }

    writeDigits(exponent, 10, '\0');

    // Only left-justified output has width left for trailing spaces; otherwise it is zero or
    // below, which appends nothing.
    appendRepeated(' ', width);
  }

  //-------------------------------------------------------------------------
  // formatFloat - next argument is parsed as a floating-point number and
  // printed out appropriately with specified precision.
  //-------------------------------------------------------------------------

  void formatFloat() {
    Object argObj = popArgument();
    double arg;
    
    try {
      arg = ((Number)argObj).doubleValue();
    } catch (Exception e) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_nan", ""+argIndex));
    }

    if (arg < 0.0) {
      signChar = '-';
      arg = -arg;
    }

    int sigLength = (signChar != '\0' ? 1 : 0);
    // The argument is non-negative here, so the cast drops the fraction toward zero.
    long intPart = (long)arg;
    String wholeNumberPart = intPart + "";
    double fraction = arg - intPart;

    // Zero or missing precision both mean six digits, so "%.0f" still prints six.
    if (precision <= 0) {
      precision = 6;
    }

    long fractionPart = Math.round(fraction * Math.pow(10.0, precision));
    long maxVal = Math.round(Math.pow(10.0, precision));
    // Rounding can carry into the integer part: 1.9999999 at precision 6 rounds to 1000000, giving
    // "2.000000".
    if (fractionPart >= maxVal) {
      fractionPart -= maxVal;
      wholeNumberPart = (intPart + 1) + "";
    }
    String fractionStr = fractionPart + "";

    // Restores leading fraction zeros: 0.05 at precision 3 rounds to 50 and prints "050".
    for (int i=precision-fractionStr.length(); i-- > 0;) {
      fractionStr = "0" + fractionStr;
    }

    String number = wholeNumberPart + "." + fractionStr;
    int length = number.length();
    int lengthSoFar = sigLength + length;

    if (width < lengthSoFar) {
      width = lengthSoFar;
    }

    if (leftJustify) {
      if (signChar != '\0') {
	output += signChar;
	width--;
      }
      output += number;
      width -= length;
      appendRepeated(' ', width);
    } else {
      // Space padding goes before the sign, and any other pad character goes after it.
      if (padChar == ' ') {
	appendRepeated(padChar, width-lengthSoFar);
	if (signChar != '\0') {
	  output += signChar;
	}
	output += number;
      } else {
	if (signChar != '\0') {
	  appendChar(signChar);
	}
	appendRepeated(padChar, width-length-sigLength);
	output += number;
      }
    }
  }

  //-------------------------------------------------------------------------
  // formatString - the next argument will be interpreted as a string.
  //-------------------------------------------------------------------------

  void formatString() {
    Object argObj = popArgument();
    String arg = "";
    
    try {
      // A non-String argument fails the cast and is reported as pf_nas.
      arg = (String)argObj;
    } catch (Exception e) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_nas", ""+argIndex));
    }

    // No precision prints the whole string, precision 0 prints none of it (only width padding),
    // and a positive precision keeps at most that many characters.
    if (precision == -1) {
      precision = arg.length();
    } else if (precision == 0) {
      if (width == -1) {
	width = 0;
      }
    } else {
      if (precision < arg.length()) {
	arg = arg.substring(0, precision);
      } else {
	precision = arg.length();
      }
    }

    if (width < precision) {
      width = precision;
    }

    if (!leftJustify) {
      appendRepeated(' ', width-precision);
    }
    for (int i=0; i<precision; i++) {
      appendChar(arg.charAt(i));
    }
    if (leftJustify) {
      appendRepeated(' ', width-precision);
    }
  }

  //-------------------------------------------------------------------------
  // formatConversion - we interpret a conversion description by setting up
  // a few temporary variables and then executing the appropriate routine
  // for the specification given.
  //-------------------------------------------------------------------------

  void formatConversion(String fmt) {
    boolean more = true;

    leftJustify = false;
    signChar = '\0';
    padChar = ' ';
    width = -1;
    precision = -1;

    // Flags may come in any order and may repeat; '*' reads the width from the next argument,
    // which must not be negative.
    while (more) {
      switch (fmt.charAt(pos++)) {
      case '-': leftJustify = true;
	break;
      case '0': padChar = '0';
	break;
      case '+': signChar = '+';
	break;
      case '*': width = (int)popLong(true);
	break;
      default: more = false;
	break;
      }
    }
    // Steps back onto the first character that is not a flag.
    pos--;

    // Digits after the flags replace any width taken by '*'.
    if (Character.isDigit(fmt.charAt(pos))) {
      width = parseInt(fmt);
    }

    if (fmt.charAt(pos) == '.') {
      char fmtChar = fmt.charAt(++pos);
      if (fmtChar == '*') {
	pos++;
	precision = (int)popLong(true);
      } else {
	precision = parseInt(fmt);
      }
    }

    char fmtChar = fmt.charAt(pos);
    // Each case advances pos past the conversion letter; any other letter is an error.
    switch (fmtChar) {
    case 'E':
    case 'e':
      formatScientific(fmtChar);
      pos++;
      return;
    case 'f':
      formatFloat();
      pos++;
      return;
    case 'd':
    case 'i':
      formatDecimal();
      pos++;
      return;
    case 's':
      formatString();
      pos++;
      return;
    default:
      throw new InterpreterException(I18nFormatter.getMessage("pf_unsup", ""+fmtChar));
    }
  }

  //-------------------------------------------------------------------------
  // format - actual formatting routine.
  //-------------------------------------------------------------------------

  public String format(String fmt, Stack args) {
    output = "";
    // Arguments move onto a new stack, reversed so the first one the caller pushed is popped
    // first; the caller's stack is left empty.
    argStack = new Stack();
    while (!args.empty()) {
      argStack.push(args.pop());
    }
    pos = 0;
    argIndex = 1;
    
    while (pos < fmt.length()) {
      char ch = fmt.charAt(pos);

      if (ch == '%') {
	pos++;
	// "%%" writes a single percent sign and takes no argument.
	if (fmt.charAt(pos) == '%') {
	  appendChar('%');
	  pos++;
	} else {
	  formatConversion(fmt);
	}
      } else {
	appendChar(fmt.charAt(pos++));
      }
    }

    // Arguments left over after the whole format string are an error, even though the output was
    // built.
    if (!argStack.empty()) {
      throw new InterpreterException(I18nFormatter.getMessage("pf_excess", format));
    }
    return output;
  }

  //-------------------------------------------------------------------------
  // formatSingle - formats a single number in the given conversion type.
  //-------------------------------------------------------------------------

  public String formatSingle(String fmt, double arg) {
    Stack args = new Stack();

    // The value is boxed as a Double, so "%d" truncates it toward zero through longValue.
    args.push(new Double(arg));
    return format(fmt, args);
  }
}
