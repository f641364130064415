/*
 * Turns a source string into a flat array of tokens ahead of time, then hands them out one by one
 * through a cursor. tokenize() runs scanToken() until the end of input, pushing each token onto a
 * stack with addToken(). It then moves the stack into an array and resets the cursor. nextToken,
 * peekType, retreat and setPosition only move or read that cursor. The static *_OP and IMAG_SUFFIX
 * fields keep the spelling most recently scanned for some operators and are shared by every
 * instance.
 */
package kernel.interpreter;

import java.util.Stack;
import kernel.i18n.I18nFormatter;

/**
 Scans and returns the next token from a {@link String}.
*/

@SuppressWarnings({"unchecked","rawtypes"})
public class Tokenizer implements TokenType {

    // instance fields:
    private Stack tokens;
    // Number scanner that walks the source character by character; it also reads literals that
    // start with a digit or '.'.
    private NumberTokenizer scanner;
    private String source;
    // Set by addToken: true only when the last token added has type 21 or 23, which lets a
    // following "i" or "j" be read as token 24 rather than as an identifier.
    private boolean imagAllowed = false;
    private Object[] tokenArray;
    // Cursor into tokenArray for the next token to return; valid tokens sit at 0 to tokenCount -
    // 1.
    private int position;
    private int tokenCount;
    // Character offset where the token being scanned starts; addToken stores it on the token.
    private int column;

    // public static fields:
    public static String IMAG_SUFFIX = " i";
    public static String IMPLY_OP = "->";
    public static String OR_OP = "||";
    public static String AND_OP = "&&";
    public static String NOT_OP = "!";

    /**
     * Default constructor
     */
    Tokenizer() {}

    /**
     * Scans all the {@link Token}s until eof, and moves them in a {@link Stack} from which they will be returned one by
     * one with the {link #nextToken()} method.
     */
    void tokenize(String source) {
        // A new stack and scanner on each call, so calling tokenize again discards the tokens of
        // the previous source.
        tokens = new Stack();
        scanner = new NumberTokenizer(source);
        this.source = source;
        while (scanToken());
        // After this loop the stack is empty and tokenArray holds the tokens in scan order, ending
        // with a type 7 token and the type 2 terminator.
        tokenArray = toArray(tokens);
        position = 0;
        tokenCount = tokenArray.length;
        column = 0;
    }

    /**
     * Moves all elements from stack to array (no need to preserve the stack)
     */
    public static Object[] toArray(Stack tokens) {
        final int n = tokens.size();
        final Object[] array = new Object[n];
        // Pops from the top into the highest index, so the array keeps push order: pushing A, B, C
        // fills [2]=C, [1]=B, [0]=A. The stack is empty afterwards.
        for (int i = n - 1; i >= 0; i--) {
            array[i] = tokens.pop();
        }
        return array;
    }

    /**
     * Adds a new token to the list. Also sets the token's position information.
     */
    void addToken(Token token) {
        // Computed before the push, so it always reflects the token just added and is cleared by
        // any token of another type.
        imagAllowed = (token.getType() == 21 || token.getType() == 23);
        tokens.push(token);
        // The value of column goes through setLine and the scanner's line through setColumn;
        // peekValue reads the first back with getLine.
        token.setLine(column);
        token.setColumn(scanner.getLine());
    }

    /**
     * Returns the current line of the scanner.
     */
    public int getPosition() {
        // Gives the scanner's line count, not the token cursor, which getIndex returns.
        return scanner.getLine();
    }

    /**
     * Scans a token from the input string.
     * @return true if more characters shall be read, false at end of string.
     */
    boolean scanToken() {
        char ch;
        // Skips whitespace; reaching '\0' here means the input is used up.
        do{
            ch = scanner.nextChar();
            if (ch == '\0') {
                column = scanner.getPosition();
                // Adds a type 7 token, the one ';' also produces, and then the type 2 terminator,
                // so a last statement is closed even without a trailing ';'.
                addToken(new Token(7));
                addToken(new Token(2)); // terminate input
                return false;
            }
        } while (Character.isWhitespace(ch));
        // The scanner has already gone past ch, so one is subtracted to get ch's own offset, e.g.
        // "x" at offset 0 gives column 0.
        column = scanner.getPosition() - 1;
        switch (ch) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '.':
                // Pushes the first character back so NumberTokenizer sees the whole literal,
                // leading '.' included.
                scanner.unreadChar();
                addToken(scanner.nextToken());
                return true;

            case '+':
                ch = scanner.nextChar();
                if (ch == '+') {
                    addToken(new Token(54));
                }
                else {
                    // The lookahead is pushed back unless it was the end-of-input '\0'. The same
                    // pattern follows every two-character operator below.
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(3));
                }
                return true;

            case '-':
                ch = scanner.nextChar();
                if (ch == '-') {
                    addToken(new Token(55));
                }
                else if (ch == '>') {
                    // Records the spelling "->"; the keyword "then" produces the same token type
                    // 50 and stores its own spelling.
                    IMPLY_OP = "->";
                    addToken(new Token(50));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(4));
                }
                return true;

            case '*':
                ch = scanner.nextChar();
                if (ch == '*') {
                    // "**" and a single '^' both give token type 30.
                    addToken(new Token(30));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(5));
                }
                return true;

            case '/':
                ch = scanner.nextChar();
                if (ch == '/') {
                    // "//" starts a comment that runs to the end of the line and produces no
                    // token.
                    skipComment();
                    return true;
                }
                if (ch != '\0')
                    scanner.unreadChar();
                addToken(new Token(6));
                return true;

            case '^':
                addToken(new Token(30));
                return true;

            case '(':
                addToken(new Token(9));
                return true;

            case ')':
                addToken(new Token(10));
                return true;

            case '[':
                addToken(new Token(26));
                return true;

            case ']':
                addToken(new Token(27));
                return true;

            case '{':
                addToken(new Token(35));
                return true;

            case '}':
                addToken(new Token(36));
                return true;

            case ';':
                addToken(new Token(7));
                return true;

            case ':':
                addToken(new Token(56));
                return true;

            case ',':
                addToken(new Token(11));
                return true;

            case '=':
                ch = scanner.nextChar();
                if (ch == '=') {
                    addToken(new Token(12));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(8));
                }
                return true;

            case '!':
                ch = scanner.nextChar();
                if (ch == '=') {
                    addToken(new Token(13));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    // '!' and '~' both give token type 14; NOT_OP keeps whichever one was scanned
                    // last.
                    NOT_OP = "!";
                    addToken(new Token(14));
                }
                return true;

            case '~':
                NOT_OP = "~";
                addToken(new Token(14));
                return true;

            case '<':
                ch = scanner.nextChar();
                if (ch == '=') {
                    addToken(new Token(18));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(17));
                }
                return true;

            case '>':
                ch = scanner.nextChar();
                if (ch == '=') {
                    addToken(new Token(16));
                }
                else {
                    if (ch != '\0')
                        scanner.unreadChar();
                    addToken(new Token(15));
                }
                return true;

            case '&':
                ch = scanner.nextChar();
                if (ch != '&') {
                    // A single '&' is rejected. error() throws, so no token is added and scanning
                    // stops; "&&" and the keyword "and" both give type 19.
                    error(I18nFormatter.getMessage("parse001"), scanner.getPosition() - 1);
                }
                else {
                    AND_OP = "&&";
                    addToken(new Token(19));
                }
                return true;

            case '|':
                ch = scanner.nextChar();
                if (ch != '|') {
                    // Same rule for '|': only "||" or the keyword "or" give token type 20.
                    error(I18nFormatter.getMessage("parse002"), scanner.getPosition() - 1);
                }
                else {
                    OR_OP = "||";
                    addToken(new Token(20));
                }
                return true;

            case '#':
                skipComment();
                return true;

            case '@':
                addToken(new Token(33));
                return true;

            case '"':
                StringBuffer buf = new StringBuffer();
                char previous = '"';
                while (true) {
                    ch = scanner.nextChar();
                    // A raw line break inside a string is stored as the two characters backslash
                    // and 'n'. The continue skips updating previous, so that escape cannot escape
                    // a following quote.
                    if (ch == '\n' || ch == '\r' || ch == '\f') { // escaped
                        buf.append("\\n");
                        continue;
                    }
                    else if (ch == '\0') {
                        // The literal is unterminated; error throws, which also ends the otherwise
                        // endless loop.
                        error(I18nFormatter.getMessage("parse004"), column);
                    }
                    else if (ch == '"' && previous != '\\') {
                        addToken(new Token(1, buf.toString()));
                        return true;
                    }
                    previous = ch;
                    buf.append(ch);
                }

            default:
                // Identifiers start with a letter or '_' and continue with letters, digits or '_';
                // each keyword is matched exactly and case-sensitively.
                if (Character.isLetter(ch) || ch == '_') {
                    buf = new StringBuffer();
                    buf.append(ch);
                    while (true) {
                        ch = scanner.nextChar();
                        if (Character.isLetterOrDigit(ch) || ch == '_')
                            buf.append(ch);
                        else {
                            if (ch != '\0')
                                scanner.unreadChar();
                            String id = buf.toString();
                            // Keywords:
                            if (id.equals("i") && imagAllowed) {
                                addToken(new Token(24));
                                IMAG_SUFFIX = " i";
                            }
                            else if (id.equals("j") && imagAllowed) {
                                addToken(new Token(24));
                                IMAG_SUFFIX = " j";
                            }
                            else if (id.equals("mod"))
                                addToken(new Token(28));
                            else if (id.equals("int"))
                                addToken(new Token(29));
                            else if (id.equals("cross"))
                                addToken(new Token(31));
                            else if (id.equals("dot"))
                                addToken(new Token(32));
                            else if (id.equals("if"))
                                addToken(new Token(34));
                            else if (id.equals("while"))
                                addToken(new Token(41));
                            else if (id.equals("do"))
                                addToken(new Token(53));
                            else if (id.equals("for"))
                                addToken(new Token(42));
                            else if (id.equals("else"))
                                addToken(new Token(37));
                            else if (id.equals("true"))
                                addToken(new Token(38));
                            else if (id.equals("false"))
                                addToken(new Token(39));
                            else if (id.equals("return"))
                                addToken(new Token(40));
                            else if (id.equals("break"))
                                addToken(new Token(43));
                            else if (id.equals("continue"))
                                addToken(new Token(44));
                            else if (id.equals("switch"))
                                addToken(new Token(57));
                            else if (id.equals("case"))
                                addToken(new Token(58));
                            else if (id.equals("default"))
                                addToken(new Token(59));
                            else if (id.equals("Infinity"))
                                addToken(new Token(45));
                            else if (id.equals("NaN"))
                                addToken(new Token(46));
                            else if (id.equals("xor"))
                                addToken(new Token(52));
                            else if (id.equals("or")) {
                                // "or", "and" and "then" share token types with "||", "&&" and
                                // "->"; each branch stores its own spelling in the matching static
                                // field.
                                OR_OP = "or";
                                addToken(new Token(20));
                            }
                            else if (id.equals("and")) {
                                AND_OP = "and";
                                addToken(new Token(19));
                            }
                            else if (id.equals("then")) {
                                IMPLY_OP = "then";
                                addToken(new Token(50));
                            }
                            else if (id.equals("iff"))
                                addToken(new Token(51));
                            else
                                addToken(new Token(id));    // Identifier
                            return true;
                        }
                    }
                }
                // Any character that matches no rule is pushed back and reported at its start
                // column; error throws, so the return after it is not reached.
                scanner.unreadChar();
                error(I18nFormatter.getMessage("parse003"), column);
                return true;
        }
    }

    /** Throw a parser exception, and use the source information held by tokenizer. */
    private void error(String message, int pos) {
        // The full source and an offset go with the exception so the message can point at the
        // place of the problem.
        throw new InterpreterException(message, source, pos, false);
    }

    /** Skips a comment terminated by a new line. */
    private void skipComment() {
        char ch;
        while (true) {
            ch = scanner.nextChar();
            // Stops at '\n' or at the end of input; the newline is consumed, not pushed back.
            if (ch == '\n' || ch == '\0')
                return;
        }
    }

    /** Returns the kind of the next token. */
    public int peekType() {
        if (position <= tokenCount - 1) {
            return ((Token) tokenArray[position]).getType();
        }
        // Past the end it reports type 2, the same type as the terminator tokenize appends, so a
        // parser sees end of input either way.
        return 2;
    }

    /** Returns the line of the next token. */
    public int peekValue() {
        // Gives the value addToken stored through setLine, which is the token's start offset.
        return ((Token) tokenArray[position]).getLine();
    }

    /** Sets or resets the current position of the stack to return a token. */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Gets the current position of the stack to return a token. */
    public int getIndex() {
        return position;
    }

    /**
     * Returns the next Token object, got from the array process.
     */
    public Token nextToken() {
        if (position <= tokenCount - 1) {
            // Returns the token and then advances; past the end it gives null and the cursor stays
            // put.
            return (Token) tokenArray[position++];
        }
        return null;
    }

    /** Moves back to the previous token */
    public void retreat() {
        // Stops at index 0, so an extra retreat has no effect.
        if (position > 0) {
            position--;
        }
    }

}
