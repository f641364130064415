/*
 * Builtin function that binds its arguments, then has the driver's active frame grab using its
 * command id, or clear itself when the id is 4; it always returns an empty value.
 */
package mains.print;

import kernel.expr.EmptyValue;
import kernel.expr.Value;
import kernel.interpreter.BuiltinFunction;
import kernel.interpreter.Expression;
import kernel.interpreter.Operand;

import mains.BrDriver;

class GraphCommand extends BuiltinFunction {

    BrDriver driver;
    int commandId;

    public GraphCommand(BrDriver driver, String name, int commandId) {
        super(name, 0, 0, null);
        this.driver = driver;
        this.commandId = commandId;
    }

    public Value evaluate(Operand in, Expression[] args) {
        // evaluate function arguments
        bindArgs(args);
        if (this.commandId != 4) {
            // The command id goes to grab unchanged, with 0 as the second argument.
            driver.getFrameManager().getActiveFrame().grab(this.commandId, 0);
        } else {
            driver.getFrameManager().getActiveFrame().clear();
        }
        return new EmptyValue();
    }
}
