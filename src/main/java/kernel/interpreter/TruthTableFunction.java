/*
 * Prints a truth table for a user function of one or more arguments. A header row shows each
 * argument name, fitted to three characters, followed by the function body. Each of the 2^arity
 * rows then sets shared BoolValue flags, evaluates the function, and prints the inputs with the
 * result. A non-user function, zero arity or a non-boolean result raises InterpreterException.
 */
package kernel.interpreter;

import kernel.expr.BoolValue;
import kernel.expr.EmptyValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

class TruthTableFunction extends BuiltinFunction {
    BrInterpreter interpreter;

    public TruthTableFunction(String name, BrInterpreter disy) {
        super(name, 1, 1, null);
        this.interpreter = disy;
    }

    public Value evaluate(Operand base, Expression[] actualArgs) {
        bindArgs(actualArgs);
        FunctionValue valu = getFunctionArg(args, 0);
        UserFunction func;

        // The cast sits inside a try, so a function that is not a UserFunction is reported as an
        // InterpreterException rather than a ClassCastException.
        try {
            func = (UserFunction)valu;
        } catch (Exception e) {
            throw new InterpreterException(I18nFormatter.getMessage("value017",
                                                                    valu.getName(),
                                                                    I18nFormatter.
                                                                    getMessage("value007")));
        }
        int arity = func.getArity();
        if (arity == 0)
            throw new InterpreterException(I18nFormatter.getMessage("symbo002",
                    func.getName()));
        BoolValue baseVals[] = new BoolValue[arity];
        Expression[] baseExprs = new Expression[arity];
        for (int i = 0; i < arity; i++)
            baseExprs[i] = new ValueExpression(baseVals[i] = new BoolValue(true));
        String text = "";
        int boundaries[] = new int[arity];
        int totalValues = 1;
        // boundaries[i] is the row period of argument i. For arity 3 it is {4, 2, 1}, and
        // totalValues ends as 8.
        for (int i = arity - 1; i >= 0; i--) {
            boundaries[i] = totalValues;
            totalValues *= 2;
        }
        Operand[] funcArgs = func.getArgs();
        for (int i = 0; i < arity; i++) {
            // Appending two spaces keeps short names from failing substring(0, 3): "p" becomes "p
            // " and "alpha" becomes "alp".
            String name = funcArgs[i].getBaseName() + "  ";
            text = text + name.substring(0, 3);
        }
        text = text + "     " + func.body.toInputString() + "\n";
        interpreter.printText(text);
        String trueStr = I18nFormatter.getMessage("symbo026");
        String falseStr = I18nFormatter.getMessage("symbo027");
        for (int k = 0; k < totalValues; k++) {
            text = "";
            for (int i = 0; i < arity; i++) {
                // Argument i is true when k / boundaries[i] is even, so row 0 is all true and the
                // last argument alternates fastest; for arity 2, row 1 gives true, false.
                boolean val = (k / boundaries[i] % 2) != 1;
                baseVals[i].flag = val;
                text = text + (val ? trueStr : falseStr) + "  ";
            }
            // baseExprs wrap the BoolValue objects whose flags were just set for this row.
            Value result = func.evaluate(null, baseExprs);
            if (!result.isBool())
                throw new InterpreterException(I18nFormatter.getMessage(
                        "value017", valu.getName(),
                        I18nFormatter.getMessage("value007")));
            text = text + "     " +
                    (((BoolValue)result).flag ? trueStr : falseStr) + "\n";
            interpreter.printText(text);

        }
        return new EmptyValue();
    }
}
