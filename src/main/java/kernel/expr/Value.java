/*
 * Base type for every interpreter value. Each operation has a default that throws an
 * InterpreterException with a localized message naming the operator and the operand types, so a
 * subclass overrides only what it supports. All type predicates default to false, and a subclass
 * answers true for its own kinds. A mode flag lets the same object carry a plain result or signal
 * return, break or continue. getDimension and fillBuffers lay out the text form of a value in rows
 * of character buffers, and getDimension must run first.
 */
package kernel.expr;

import java.awt.Dimension;

import kernel.interpreter.InterpreterException;
import kernel.interpreter.Token;
import kernel.interpreter.Tokenizer;
import kernel.i18n.I18nFormatter;

abstract public class Value {
    protected static final int MODE_VALUE = 0;
    protected static final int MODE_RETURN = 1;
    protected static final int MODE_BREAK = 2;
    protected static final int MODE_CONTINUE = 3;

    /**
     * The mode is stored on the value object itself, so marking a shared instance changes it for
     * every holder; asValue sets it back to a plain result.
     */
    private int mode = MODE_VALUE;

    public String[] toStringArray() {
        String[] a = new String[1];
        a[0] = toText();
        return a;
    }

    public abstract String toText();

    /**
     * Null means the value has no factory; BoolValue and StringValue override this with factories
     * that record their current state.
     */
    public ValueFactory getFactory() {
        return null;
    }

    abstract public Value copy();

    public Value asValue() {
        // Each as* method sets the mode and returns this, so a caller can mark and pass on a value
        // in one step, e.g. return result.asBreak().
        mode = MODE_VALUE;
        return this;
    }

    public Value asReturn() {
        mode = MODE_RETURN;
        return this;
    }

    public boolean isReturn() {
        return mode == MODE_RETURN;
    }

    public Value asBreak() {
        mode = MODE_BREAK;
        return this;
    }

    public boolean isBreak() {
        return mode == MODE_BREAK;
    }

    public Value asContinue() {
        mode = MODE_CONTINUE;
        return this;
    }

    public boolean isContinue() {
        return mode == MODE_CONTINUE;
    }

    public boolean isVoid() {
        return false;
    }

    public boolean isOne() {
        return false;
    }

    public boolean isZero() {
        return false;
    }

    public boolean isBool() {
        return false;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isReal() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    public boolean isMatrix() {
        return false;
    }

    public boolean isComplex() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isFunction() {
        return false;
    }

    public boolean isPlain() {
        return false;
    }

    public boolean isScalar() {
        return false;
    }

    public boolean isRational() {
        return false;
    }

    public boolean isVector() {
        return false;
    }

    public boolean isDistributed() {
        return false;
    }

    public boolean isRandom() {
        return false;
    }

    public boolean isOperator() {
        return false;
    }

    public boolean isMixed() {
        return false;
    }

    public boolean isDistribution() {
        return false;
    }

    public boolean isInteger() {
        return false;
    }

    public boolean isDefined() {
        return false;
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isMinusOne() {
        return false;
    }

    public boolean isEven() {
        return false;
    }

    public boolean isOdd() {
        return false;
    }

    public boolean isDiagonal() {
        return false;
    }

    public int getArity() {
        return -1;
    }

    public abstract String getTypeName();

    /**
     * Every fail overload throws, so the Value return type never yields a result; it lets callers
     * write return fail(...) in a method that must return a Value.
     */
    protected Value fail(String key) {
        throw new InterpreterException(I18nFormatter.getMessage(key));
    }

    protected Value fail(String key, String param1) {
        throw new InterpreterException(I18nFormatter.getMessage(key, param1));
    }

    protected Value fail(String key, String param1, String param2) {
        throw new InterpreterException(I18nFormatter.getMessage(key, param1, param2));
    }

    protected Value fail(String key, String param1, String param2, String param3) {
        throw new InterpreterException(I18nFormatter.getMessage(key, param1, param2, param3));
    }

    /**
     * Binary operators use key value001 with the operator symbol, this type name and the operand's
     * type name, e.g. adding two booleans reports + with the boolean type name twice.
     */
    public Value add(Value v) {
        return fail("value001", "+", getTypeName(), v.getTypeName());
    }

    public Value subtract(Value v) {
        return fail("value001", "-", getTypeName(), v.getTypeName());
    }

    public Value divide(Value v) {
        return fail("value001", "/", getTypeName(), v.getTypeName());
    }

    public Value multiply(Value v) {
        return fail("value001", "*", getTypeName(), v.getTypeName());
    }

    /**
     * Unary operators use key value002 with only the operator and this type name.
     */
    public Value negate() {
        return fail("value002", "-", getTypeName());
    }

    public Value lessThan(Value v) {
        return fail("value001", "<", getTypeName(), v.getTypeName());
    }

    public Value binaryOp(int n, Value v) {
        // n is a numeric token code, so Token.typeName supplies its text for the message.
        return fail("value001", Token.typeName(n), getTypeName(), v.getTypeName());
    }

    public Value equalTo(Value v) {
        return fail("value001", "==", getTypeName(), v.getTypeName());
    }

    public Value notEqualTo(Value v) {
        return fail("value001", "!=", getTypeName(), v.getTypeName());
    }

    public Value lessOrEqual(Value v) {
        return fail("value001", "<=", getTypeName(), v.getTypeName());
    }

    public Value greaterThan(Value v) {
        return fail("value001", ">", getTypeName(), v.getTypeName());
    }

    public Value greaterOrEqual(Value v) {
        return fail("value001", ">=", getTypeName(), v.getTypeName());
    }

    public Value not() {
        return fail("value002", Tokenizer.NOT_OP, getTypeName());
    }

    public Value dot(Value v) {
        return fail("value001", "dot", getTypeName(), v.getTypeName());
    }

    public Value mod(Value v) {
        return fail("value001", "mod", getTypeName(), v.getTypeName());
    }

    public Value truncate() {
        return fail("value002", "int", getTypeName());
    }

    public Value round() {
        return fail("value002", "round", getTypeName());
    }

    public Value cross(Value v) {
        return fail("value001", "cross", getTypeName(), v.getTypeName());
    }

    public Value cos() {
        // Named one-argument functions use key value003 with the function name; the two-argument
        // atan2 and pow use value004.
        return fail("value003", "cos", getTypeName());
    }

    public Value sin() {
        return fail("value003", "sin", getTypeName());
    }

    public Value tan() {
        return fail("value003", "tan", getTypeName());
    }

    public Value arccos() {
        return fail("value003", "acos", getTypeName());
    }

    public Value arcsin() {
        return fail("value003", "asin", getTypeName());
    }

    public Value arctan() {
        return fail("value003", "atan", getTypeName());
    }

    public Value atan2(Value v) {
        return fail("value004", "atan2", getTypeName(), v.getTypeName());
    }

    public Value exp() {
        return fail("value003", "exp", getTypeName());
    }

    public Value log() {
        return fail("value003", "log", getTypeName());
    }

    public Value abs() {
        return fail("value003", "abs", getTypeName());
    }

    public Value signum() {
        return fail("value003", "sign", getTypeName());
    }

    public Value norm() {
        // A subclass that overrides only abs also gets norm; with neither overridden, the failure
        // message names abs, not norm.
        return abs();
    }

    public Value negateInPlace() {
        // Falls back to negate, so a subclass without an in-place version still answers, and one
        // with neither reports failure under the - operator.
        return negate();
    }

    public Value toReal() {
        return fail("value003", "Re", getTypeName());
    }

    public Value sqrt() {
        return fail("value003", "sqrt", getTypeName());
    }

    public Value pow(Value v) {
        return fail("value004", "pow", getTypeName(), v.getTypeName());
    }

    public Value ceil() {
        return fail("value003", "ceil", getTypeName());
    }

    public Value floor() {
        return fail("value003", "floor", getTypeName());
    }

    public Value cosh() {
        return fail("value003", "cosh", getTypeName());
    }

    public Value sinh() {
        return fail("value003", "sinh", getTypeName());
    }

    public Value tanh() {
        return fail("value003", "tanh", getTypeName());
    }

    public Value acosh() {
        return fail("value003", "acosh", getTypeName());
    }

    public Value asinh() {
        return fail("value003", "asinh", getTypeName());
    }

    public Value atanh() {
        return fail("value003", "atanh", getTypeName());
    }

    public Value toRadians() {
        return fail("value003", "toRadians", getTypeName());
    }

    public Value toDegrees() {
        return fail("value003", "toDegrees", getTypeName());
    }

    public Value real() {
        return fail("value003", "Re", getTypeName());
    }

    public Value imaginary() {
        return fail("value003", "Im", getTypeName());
    }

    public Value conjugate() {
        return fail("value003", "conjugate", getTypeName());
    }

    public Value transpose() {
        return fail("value003", "transpose", getTypeName());
    }

    public Value inverse() {
        return fail("value003", "inverse", getTypeName());
    }

    public Value argument() {
        return fail("value003", "angle", getTypeName());
    }

    public Value size() {
        return fail("value003", "size", getTypeName());
    }

    public Value max() {
        return fail("value003", "max", getTypeName());
    }

    public Value min() {
        return fail("value003", "min", getTypeName());
    }

    public Value denominator() {
        return fail("value003", "denominator", getTypeName());
    }

    public Value numerator() {
        return fail("value003", "numerator", getTypeName());
    }

    public long getLong() {
        // The typed getters throw with a fixed, non-localized text, so callers should test the
        // matching predicate, such as isBool, before calling.
        throw new InterpreterException("Assertion in get_int()");
    }

    public double getDouble() {
        throw new InterpreterException("Assertion in get_double()");
    }

    public boolean getBool() {
        throw new InterpreterException("Assertion in get_bool()");
    }

    public Scalar getBrScalar() {
        throw new InterpreterException("Assertion in get_BrScalar()");
    }

    /**
     * Holds the lines from the last getDimension call; fillBuffers reads it, so it is null and
     * fillBuffers throws a NullPointerException if getDimension has not run on this object.
     */
    String lines[];

    public Dimension getDimension() {
        // Width is the longest line and height the line count, e.g. a single 5-character line
        // gives 5 by 1; by default toStringArray returns just the toText line.
        lines = toStringArray();
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            int length = lines[i].length();
            if (length > width) width = length;
        }
        return new Dimension(width, lines.length);
    }

    /**
     * A subclass that returns false has every line drawn flush left at col.
     */
    protected boolean allowPadding() {
        // whether shorter lines are centred within the given width
        return true;
    }

    public StringBuffer[] fillBuffers(StringBuffer a[], int col, int row, int width, int height) {
        int i = 0;
        // Copies at most height lines, starting at buffer row, and stops early once the cached
        // lines run out.
        for (int r = row; r < row + height && i != lines.length; r++, i++) {
            int length = lines[i].length();
            int rshift = 0;
            if (width > length && allowPadding()) {
                // The shift is half the spare width, raised to 1 whenever there is any spare
                // width: width 7 and length 3 give 2, while width 5 and length 4 give 0, then 1.
                rshift = (width - length) / 2;
                if (rshift == 0) rshift = 1;
            }
            int x = 0;
            // setCharAt needs each buffer to be at least col + rshift + length long, or
            // StringBuffer throws IndexOutOfBoundsException.
            for (int col1 = col + rshift; col1 < length + col + rshift; col1++)
                a[r].setCharAt(col1, lines[i].charAt(x++));
        }
        return a;
    }
}
