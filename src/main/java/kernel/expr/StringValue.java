/*
 * Holds a Java string as an interpreter value, with concatenation and comparison. The ordering
 * operators all go through compare, which fails for a non-string operand, but equality and
 * inequality against a non-string answer false and true instead of failing. add appends to this
 * object's own text and returns it.
 */
package kernel.expr;

import kernel.interpreter.TokenType;
import kernel.interpreter.Token;
import kernel.i18n.I18nFormatter;

public class StringValue extends Value implements TokenType {
    public String text;

    public StringValue(String text1) {
        text = text1;
    }

    public String toText() {
        // The display form adds double quotes; the text field holds the raw string.
        return "\"" + text + "\"";
    }

    public Value copy() {
        return new StringValue(text);
    }

    public String getTypeName() {
        return I18nFormatter.getMessage("value010");
    }

    public Value add(Value v) {
        // A StringValue operand adds its raw text, with no quotes; any other value adds its toText
        // form, e.g. adding a true BoolValue appends true.
        if (v instanceof StringValue) text += ((StringValue) v).text;
        else text += v.toText();
        return this;
    }

    public boolean isString() {
        return true;
    }

    public Value lessThan(Value v) {
        return compare(v, LESS);
    }

    public Value equalTo(Value v) {
        if (!v.isString()) {
            return new BoolValue(false);
        }
        return compare(v, EQUAL);
    }

    public Value notEqualTo(Value v) {
        if (!v.isString()) {
            return new BoolValue(true);
        }
        return compare(v, NOT_EQUAL);
    }

    public Value lessOrEqual(Value v) {
        return compare(v, LESS_EQUAL);
    }

    public Value greaterThan(Value v) {
        return compare(v, GREATER);
    }

    public Value greaterOrEqual(Value v) {
        return compare(v, GREATER_EQUAL);
    }

    Value compare(Value v, int n) {
        if (!v.isString()) return fail("value001", Token.typeName(n), getTypeName(), v.getTypeName());
        String s = ((StringValue) v).text;
        // String.compareTo orders by UTF-16 code units, so "Z" sorts before "a"; "abc" against
        // "abd" gives a negative m, which makes LESS true.
        int m = text.compareTo(s);
        boolean b = false;
        switch (n) {
            case EQUAL:
                b = m == 0;
                break;
            case NOT_EQUAL:
                b = m != 0;
                break;
            case GREATER:
                b = m > 0;
                break;
            case GREATER_EQUAL:
                b = m >= 0;
                break;
            case LESS:
                b = m < 0;
                break;
            case LESS_EQUAL:
                b = m <= 0;
                break;
        }
        return new BoolValue(b);
    }

    public ValueFactory getFactory() {
        return new StringValueFactory(this);
    }
}
