/*
 * Integer codes for each kind of token, shared with Token through implements. Interface fields are
 * implicitly public, static and final. The codes run from 0 to 59 with no gaps or repeats.
 * Token.typeName has one case per code, so a new code needs a matching case there or it prints as
 * Wrong type, and a duplicate value would not compile as a case label in that switch.
 */
package kernel.interpreter;

/**
 *  Token types
 *
 */
public interface TokenType {   
                        
  // Possible tokens 
  static final int NAME = 0;
  static final int STRING = 1;
  static final int EOB = 2;
  static final int PLUS = 3;
  static final int MINUS = 4; 
  static final int MULTIPLY = 5;
  static final int DIVIDE = 6; 
  static final int SEMICOLON = 7;
  static final int ASSIGN = 8;
  static final int LEFT_PAREN = 9;
  static final int RIGHT_PAREN = 10;
  static final int COMMA = 11;
  static final int EQUAL = 12;
  static final int NOT_EQUAL = 13;
  static final int NOT = 14;
  static final int GREATER = 15; 
  static final int GREATER_EQUAL = 16;
  static final int LESS = 17;
  static final int LESS_EQUAL = 18;
  static final int AND = 19; 
  static final int OR = 20; 
  /**
   * REAL and RATIONAL tokens carry their value in Token's real or rational field, and COMPLEX is
   * printed from real.
   */
  static final int REAL = 21;
  static final int COMPLEX = 22;
  static final int RATIONAL = 23;
  static final int IMAGINARY_UNIT = 24; 
  static final int QUOTE = 25;
  static final int LEFT_BRACKET = 26;
  static final int RIGHT_BRACKET = 27;
  static final int MOD = 28;
  static final int INT = 29;
  static final int POWER = 30;
  static final int CROSS = 31;
  static final int DOT = 32;
  static final int AT = 33;
  static final int IF = 34;
  static final int LEFT_BRACE = 35;
  static final int RIGHT_BRACE = 36;
  static final int ELSE = 37;
  static final int TRUE = 38;
  static final int FALSE = 39;
  static final int RETURN = 40;
  static final int WHILE = 41;
  static final int FOR = 42;
  static final int BREAK = 43;
  static final int CONTINUE = 44;
  static final int INFINITY = 45;
  static final int NAN = 46; 
  static final int COMMENT = 47;
  static final int UNDERSCORE = 48;
  static final int PERIOD = 49;
  /**
   * The logical operators are not contiguous (NOT 14, AND 19, OR 20, IMPLIES 50, IFF 51, XOR 52),
   * so no single range check selects them all.
   */
  static final int IMPLIES = 50;
  static final int IFF = 51;
  static final int XOR = 52; 
  static final int DO = 53;
  static final int INCREMENT = 54;
  static final int DECREMENT = 55;
  static final int COLON = 56;
  static final int SWITCH = 57;
  static final int CASE = 58;
  /**
   * DEFAULT has the highest code, 59, so the next new code would be 60.
   */
  static final int DEFAULT = 59;
}
