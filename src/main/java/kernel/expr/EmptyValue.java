/*
 * Represents a value with no content: its text is empty, it compares equal only to other empty
 * values, and its factory builds a fresh instance.
 */
package kernel.expr;

import kernel.i18n.I18nFormatter;

public class EmptyValue extends Value {
    public String toText() {
        return "";
    }

    /**
     * Holds no state, so the instance itself serves as its copy.
     */
    public Value copy() {
        return this;
    }

    public String getTypeName() {
        return I18nFormatter.getMessage("value019");
    }

    public boolean isEmpty() {
        return true;
    }

    public Value equalTo(Value v) {
        if (!v.isEmpty()) {
            return new BoolValue(false);
        } else return new BoolValue(true);
    }

    public Value notEqualTo(Value v) {
        if (!v.isEmpty()) {
            return new BoolValue(true);
        } else return new BoolValue(false);
    }

    public ValueFactory getFactory() {
        return new EmptyValueFactory(this);
    }
}
