/*
 * Lexical token that holds a type code from TokenType plus one payload: text for names and other
 * text tokens, a double for REAL and a long for RATIONAL. Which payload field means something
 * depends on the type, and the other fields keep their defaults. Line and column are set
 * separately after construction. The static typeName maps each code to a printable spelling for
 * debugging output.
 */
package kernel.interpreter;

/**
 *  Token class.
 *
 */
public class Token implements TokenType {

  private int type;  // The type of the token 
  private String text; // The text of the token
  private double real; // The real value of the token
  private long rational; // The rational value of the token 
  /**
   * Line and column stay 0 unless setLine or setColumn is called, because no constructor sets
   * them.
   */
  private int line; // Line number if we know it
  private int column; // Column number if we know it

  public Token(int type) {
    this.type = type;
    // text stays null here, so getText returns null for tokens built from a type code alone.
    text = null;
    real = 0d;
  }

  /**
   * The type argument is not used: the token is always REAL, and text stays null.
   */
  public Token(int type, double real) {
    this.type = REAL;
    this.real = real;
  }

  /**
   * As with the double constructor, the type argument is not used and the token is always
   * RATIONAL.
   */
  public Token(int type, long rational) {
    this.type = RATIONAL;
    this.rational = rational; 
  }

  public Token(String name) {
    type = NAME;
    // Copies the name into a new String; a null name throws NullPointerException.
    this.text = new String(name);
    real = 0d;
  }

  public Token(int type, String text) {
    this.type = type;
    this.text = new String(text);
    real = 0d;
  }

  // Simple debugging prints
  public String toString2() {
    // COMPLEX prints the real field because there is no separate imaginary field; STRING and other
    // text tokens reach default and show only the type name, not their text.
    switch (type) {
      case NAME:
        return text + " " + typeName(type);
      case REAL:
        return real + " " + typeName(type);
      case COMPLEX:
        return real + " " + typeName(type);
      case RATIONAL:
        return rational + " " + typeName(type);
      default:
        return typeName(type);
    }
  }

  public double getReal() {
    return real;
  }

  public long getRational() {
    return rational;
  }

  public int getType() {
    return type;
  }

  public String getText() {
    return text;
  }

  public void setLine(int line) { 
    this.line = line;
  }

  public int getLine() { 
    return line;
  }

  public void setColumn(int col) { 
    this.column = col;
  }

  public int getColumn() { 
    return column;
  }

  /**
   * The constants are used unqualified because Token implements TokenType, and they must stay
   * compile-time constants to be switch labels.
   */
  public static String typeName(int type) {
    switch (type) {
      case NAME:
        return "NAME"; 
      case STRING: 
        return "STRING";
      case EOB: 
        return "EOB";
      case PLUS: 
        return "+";
      case MINUS:
        return "-"; 
      case MULTIPLY:
        return "*";
      case DIVIDE:
        return "/"; 
      case SEMICOLON:
        return ";";
      case ASSIGN:
        return "=";
      case LEFT_PAREN:
        return "(";
      case RIGHT_PAREN:
        return ")";
      case COMMA:
        return ",";
      case EQUAL:
        return "==";
      case NOT_EQUAL:
        return "!="; 
      case LESS:
        return "<";
      case LESS_EQUAL:
        return "<=";
      case GREATER:
        return ">";
      case GREATER_EQUAL:
        return ">=";
      case AND:
        // Logical operators take their spelling from Tokenizer constants rather than from literals
        // written here.
        return Tokenizer.AND_OP;
      case OR:
        return Tokenizer.OR_OP;
      case IMPLIES:
        return Tokenizer.IMPLY_OP;
      case NOT:
        return Tokenizer.NOT_OP;
      case REAL:
        return "REAL";
      case COMPLEX:
        return "COMPLEX";
      case RATIONAL:
        return "RATIONAL";
      case IMAGINARY_UNIT:
        return "j";
      case QUOTE:
        return "QUOTE";
      case LEFT_BRACKET:
        return "[";
      case RIGHT_BRACKET:
        return "]";
      case MOD:
        return "mod";
      case INT:
        return "int";
      case POWER:
        return "^";
      case CROSS:
        return "cross";
      case DOT:
        return "dot";
      case AT:
        return "@";
      case IF:
        return "if";
      case LEFT_BRACE:
        return "{"; 
      case RIGHT_BRACE:
        return "}"; 
      case ELSE:
        return "else";
      case TRUE:
        return "true";
      case FALSE:
        return "false";
      case RETURN:
        return "return";
      case WHILE:
        return "while";
      case FOR:
        return "for";
      case BREAK:
        return "break";
      case CONTINUE:
        return "continue";
      case INFINITY: 
        return "Infinity";
      case NAN: 
        return "NaN";
      case COMMENT: 
        return "comment";
      case UNDERSCORE:
        return "_"; 
      case PERIOD: 
        return ".";
      case IFF:
        return "iff";
      case XOR:
        return "xor";
      case DO:
        return "do";
      case INCREMENT:
        return "++";
      case DECREMENT:
        return "--";
      case COLON:
        return ":";
      case SWITCH:
        return "switch";
      case CASE:
        return "case";
      case DEFAULT:
        return "default";
    }
    // Every code from 0 to 59 has its own case, so only other values, such as 60 or -1, reach this
    // text; they do not throw.
    return "Wrong type";  
  }
}// end of Token class
