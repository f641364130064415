/*
 * Built-in function on a single vector argument that either removes or reads an element at one end
 * of it, picked by the type number given at construction: 1 pop, 2 peekLast, 3 popFirst, 4
 * peekFirst.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

class UtilityFunction extends BuiltinFunction {

    int functionType;

    public UtilityFunction(String name, int type) {
        // Passes the counts 1 and 1 and null on to BuiltinFunction.
        super(name, 1, 1, null);
        functionType = type;
    }

    public Value evaluate(Operand object, Expression[] exprs) {
        bindArgs(exprs);
        Matrix matrix = getVectorArg(args, 0);
        switch (functionType) {
            case 1:
                return matrix.pop();
            case 2:
                return matrix.peekLast();
            case 3:
                return matrix.popFirst();
            case 4:
                return matrix.peekFirst();
            default:
                // Any type number other than 1 to 4 only fails here, at evaluation time, not when
                // the object is built.
                throw new InterpreterException("Assertion in BrLibFuncUtilities.evaluate()");
        }
    }

}
