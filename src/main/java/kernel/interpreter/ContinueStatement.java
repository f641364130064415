/*
 * Evaluates to an empty value marked through asContinue, prints back as "continue;", and
 * duplicates into a new stateless instance.
 */
package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Value;

class ContinueStatement extends Expression {
    public ContinueStatement() {
    }

    public Value eval() {
        return new EmptyValue().asContinue();
    }

    public String toInputString() {
        return "continue;";
    }

    public Expression duplicate() {
        return new ContinueStatement();
    }
}
