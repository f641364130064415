/*
 * A built-in print that joins the texts of its arguments, quoting string values with
 * ChartUtil.quoteText, and sends the result to the interpreter's output. Mode 2 appends a newline.
 * With a null interpreter the text is built but never shown.
 */
package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.StringValue;
import kernel.expr.Value;
import kernel.plot.ChartUtil;

class PrintFunction extends BuiltinFunction {
    BrInterpreter interpreter;
    int            mode;

    public PrintFunction(String name, BrInterpreter disy, int mode) {
        // Accepts from 1 up to 1000000 arguments.
        super(name, 1, 1000000, null);
        this.interpreter = disy;
        this.mode = mode;
    }

    public Value evaluate(Operand base, Expression[] actualArgs) {
        bindArgs(actualArgs);
        String text = "";
        for (int i = 0; i < args.length; i++) {
            Value v = args[i].getValue();
            text += (v instanceof StringValue ? ChartUtil.quoteText(v.toText()) :
                     v.toText());
        }
        if (mode == 2)
            text = text + "\n";
        if (interpreter != null)
            interpreter.printText(text);
        return new EmptyValue();
    }

}
