/*
 * Scans one signed numeric literal from a buffered string, tracking the position and the number of
 * newlines so characters can be pushed back. nextToken skips whitespace and reads an optional
 * sign, then digits with at most one decimal point, then an optional exponent. A lone "." gives
 * token 49. Text with no point or exponent becomes a long token 23, or falls back to a double
 * token 21. Everything else becomes a double token. Failures throw InterpreterException with a
 * localized message and a position.
 */
package kernel.interpreter;

import java.text.NumberFormat;
import java.text.ParseException;

import kernel.i18n.I18nFormatter;

// Scans numeric literals (integers and reals) from a string
public class NumberTokenizer implements TokenType {
   private StringBuffer text;
   private int line, pos, length;
   /**
    * Uses the US locale so '.' is always the decimal separator, whatever the default locale.
    */
   private static NumberFormat numberFormat = NumberFormat.getInstance(java.util.Locale.US);

   public NumberTokenizer(String t) {
      text = new StringBuffer(t);
      length = text.length();
      line = pos = 0;
   }

   public int getLine() { return line; }

   // Get the next character in text string
   public char nextChar() {
      // Returns 0 as the end-of-text sentinel, so a NUL character in the text also ends scanning.
      if (pos > length - 1) {
         return 0;
      }
      char c = text.charAt(pos++);
      // Counting consumed newlines is why unreadChar must decrement line when it steps back over
      // one.
      if (c == '\n') {
         line++;
      }
      return c;
   }


   // Maximum long 9,223,372,036,854,775,807
   // minimum long -9,223,372,036,854,775,808
   private static java.math.BigInteger
     maxLong = new java.math.BigInteger("9223372036854775807"),
     minLong = new java.math.BigInteger("-9223372036854775808");

   // Backup upon last character  parsed
   public void unreadChar() {
      // At position 0 nothing is pushed back.
      if (pos > 0) {
         pos--;
         if (text.charAt(pos) == '\n') --line;
      }
   }

   public int getPosition() { return pos; }

   // Scans a numerical literal that ends with the end of
   // the text to be scanned or by meeting a non numeric character

   public Token nextToken() {
      StringBuffer accum = new StringBuffer();
      char c;
      // Recorded before whitespace is skipped, so errors on the literal as a whole point at the
      // start of that whitespace.
      int start = pos;
      while (((c = nextChar()) == ' ') || (c == '\t') || (c == '\n')) ;
         // Pushes back the first non-whitespace character; at end of text there is nothing to push
         // back.
         if (c != 0) {
            unreadChar();
         }
         // The sign is kept in accum because both BigInteger and NumberFormat accept it.
         if (((c = nextChar()) == '-') || (c == '+')) {
            accum.append(c);
         } else {
            if (c != 0) {
               unreadChar();
            }
         }
         boolean doScan = true, isExp = false, doExp = false, isDP = false;
         while (doScan) {
            switch (c = nextChar()) {
            case 0:
               doScan = false;
               break;

            case '.':
               if (isDP) {
                  // pos - 1 is the position of the second '.', which was just read.
                  fail(I18nFormatter.getMessage("input001"), pos - 1);
               }
               isDP = true;
               accum.append(c);
               break;

            case '0':
               accum.append(c);
               break;

            case '1':
               accum.append(c);
               break;

            case '2':
               accum.append(c);
               break;

            case '3':
               accum.append(c);
               break;

            case '4':
               accum.append(c);
               break;

            case '5':
               accum.append(c);
               break;

            case '6':
               accum.append(c);
               break;

            case '7':
               accum.append(c);
               break;

            case '8':
               accum.append(c);
               break;

            case '9':
               accum.append(c);
               break;

            // Any other character ends the mantissa and is pushed back, so the exponent check
            // below rereads it. At case 0 nothing is pushed back.
            default:
               doScan = false;
               unreadChar();
               break;
            }
         }
         // Assignment binds last, so isExp is true for 'e' or 'E'. Either way a lowercase 'e' is
         // appended, which later makes parseDouble find it with indexOf('e').
         if (isExp = ((c = nextChar()) == 'e') || (c == 'E')) {
            doExp = true;
            accum.append('e');
         } else {
            if (c != 0) {
               unreadChar();
            }
         }
         if (isExp) {
            if (((c = nextChar()) == '-') || (c == '+')) {
               accum.append(c);
            } else {
               if (c != 0) {
                  unreadChar();
               }
            }
         }
         // Exponent digits may be empty: for "12e", s becomes "12e" and parseDouble fails, which
         // is reported as input002.
         if (doExp) {
            while (doExp) {
               switch (c = nextChar()) {
               case 0:
                  doExp = false;
                  break;

               case '0':
                  accum.append(c);
                  break;

               case '1':
                  accum.append(c);
                  break;

               case '2':
                  accum.append(c);
                  break;

               case '3':
                  accum.append(c);
                  break;

               case '4':
                  accum.append(c);
                  break;

               case '5':
                  accum.append(c);
                  break;

               case '6':
                  accum.append(c);
                  break;

               case '7':
                  accum.append(c);
                  break;

               case '8':
                  accum.append(c);
                  break;

               case '9':
                  accum.append(c);
                  break;

               default:
                  unreadChar();
                  doExp = false;
                  break;
               }
            }
         }
         String s = accum.toString();
         // With no digits around it, "." is returned as its own token instead of a number.
         if (s.equals(".")) {
            return new Token(49);
         }
         Token r = null;
         // Empty text or a bare sign, such as "x" or "-", fails in both parsers and ends in
         // input003. "9223372036854775808" exceeds the long range, so it falls back to a double
         // token.
         if ((s.indexOf('.') < 0) && (s.indexOf('E') < 0) &&
            (s.indexOf('e') < 0)) {
            try {
               long v = parseLong(s, start);
               r = new Token(23, v);
            } catch (Exception e) {
               try {
                  r = new Token(21, parseDouble(s, start));
               } catch (Exception ee) {
                  fail(I18nFormatter.getMessage("input003"), start);
               }
            } 
         } else {
            try {
               double v = parseDouble(s, start);
               r = new Token(21, v);
            } catch (Exception e) {
               fail(I18nFormatter.getMessage("input002"), start);
            } 
         } 
         return r;
     } 

     // Error reporter
   private void fail(String s, int position) {
       throw new InterpreterException(s, text.toString(), position, false);
     }

     // Handles exponent as well as general floating point
   private double parseDouble(String s, int position)
       throws ParseException {
       // The parse stops at the 'e'. Trace for "1.5e3": v is 1.5, the exponent "3" parses to 3,
       // and the result is 1.5 × 10^3 = 1500. For "2e-2", "-2" parses to -2, giving 0.02.
       double v = numberFormat.parse(s).doubleValue();
       int i = s.indexOf('E');
       if (i == -1) {
           i = s.indexOf('e');
       }
       if (i == -1) {
           return v;
       }
       // A '+' after the exponent marker is skipped before parsing the exponent. An empty exponent
       // makes charAt throw, and the caller turns that into a failure.
       if (s.charAt(++i) == '+') {
           ++i;
       }
       return v * Math.pow(10, numberFormat.parse(s.substring(i))
           .intValue());
   }

     // Parses an integer through a big integer, rejecting values
     // outside the long range
   private long parseLong(String s, int position) throws ParseException {
       // BigInteger avoids overflow while checking the range. A NumberFormatException here tells
       // nextToken to retry the text as a double.
       java.math.BigInteger j = new java.math.BigInteger(s);
       if ((j.compareTo(minLong) >= 0) && (j.compareTo(maxLong) <= 0))
           return j.longValue();
       throw new NumberFormatException();
   }
}
