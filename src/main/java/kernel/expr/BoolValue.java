/*
 * Wraps one boolean for the interpreter and implements the logical operators on it. not and
 * binaryOp change this object's own flag and return it, while equalTo and notEqualTo build a new
 * BoolValue; a non-boolean operand is passed to the inherited Value method, which throws.
 */
package kernel.expr;

import kernel.interpreter.TokenType;
import kernel.i18n.I18nFormatter;

public class BoolValue extends Value implements TokenType {
    public boolean flag;

    public BoolValue(boolean flag1) {
        flag = flag1;
    }

    public boolean getBool() {
        return flag;
    }

    public String toText() {
        return "" + flag;
    }

    public Value copy() {
        return new BoolValue(flag);
    }

    public Value not() {
        flag = !flag;
        return this;
    }

    public Value equalTo(Value v) {
        // For a non-boolean v the inherited call throws an InterpreterException, so the cast below
        // runs only for boolean operands.
        if (!v.isBool()) super.equalTo(v);
        return new BoolValue(flag == ((BoolValue) v).flag);
    }

    public Value notEqualTo(Value v) {
        if (!v.isBool()) super.notEqualTo(v);
        return new BoolValue(flag != ((BoolValue) v).flag);
    }

    public Value binaryOp(int n, Value v) {
        if (!v.isBool()) super.binaryOp(n, v);
        boolean b = ((BoolValue) v).flag;
        switch (n) {
            case AND:
                flag = flag && b;
                break;
            case OR:
                flag = flag || b;
                break;
            case IMPLIES:
                // Implication is false only when flag is true and b is false; every other pair
                // gives true.
                flag = !flag || b;
                break;
            case IFF:
                // IFF is true when both sides match and XOR when they differ, e.g. true with false
                // gives IFF false and XOR true.
                flag = flag && b || !flag && !b;
                break;
            case XOR:
                flag = flag && !b || !flag && b;
                break;
            default:
                super.binaryOp(n, v);
        }
        return this;
    }

    public String getTypeName() {
        return I18nFormatter.getMessage("value007");
    }

    public boolean isBool() {
        return true;
    }

    public ValueFactory getFactory() {
        return new BoolValueFactory(this);
    }
}
