package kernel.expr;

/**
 * StringValueFactory records the state of a StringValue so that
 * new StringValue objects can be created from it.
 */
public class StringValueFactory extends ValueFactory {
    public String text;

    public StringValueFactory(StringValue s) {
        // Create a factory which holds the state of string.
        // The factory then creates duplicate StringValues on
        // demand, each with that state.
        text = s.text;
    }

    public Value create() {
        return new StringValue(text);
    }
}
