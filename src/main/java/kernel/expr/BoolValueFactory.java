/*
 * Remembers a BoolValue's flag; each create call returns a new BoolValue holding it.
 */
package kernel.expr;

public class BoolValueFactory extends ValueFactory {
    public boolean flag;

    public BoolValueFactory(BoolValue boolValue) {
        flag = boolValue.flag;
    }

    public Value create() {
        return new BoolValue(flag);
    }
}
