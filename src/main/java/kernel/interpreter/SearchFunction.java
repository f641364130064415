/*
 * Searches the vector given as the first argument, starting at an optional 1-based offset in the
 * third argument (default 1). Modes 1 and 3 apply a predicate function to each element: mode 1
 * returns the first matching 1-based index, and mode 3 returns a matrix of the matching elements.
 * Modes 2 and 4 compare each element with the second argument using equalTo: mode 2 returns the
 * first index, and mode 4 returns the match count.
 */
package kernel.interpreter;

import kernel.expr.BoolValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;

class SearchFunction extends BuiltinFunction {
    int mode;

    public SearchFunction(String name, int mode) {
        super(name, 2, 3, null);
        this.mode = mode;
    }

    public Value evaluate(Operand base, Expression[] actualArgs) {
        Value d1;
        bindArgs(actualArgs);
        Matrix vector = getVectorArg(this.args, 0);
        int offset = (argCount == 3 ? (int) getLongArgMin(this.args,
                2,
                1)
                           : 1);
        if (mode == 1 || mode == 3) { // using func

            FunctionValue test = getFunctionArg(this.args, 1);
            Expression[] testArgs = new Expression[1];
            // A single ValueExpression is reused for every call, and its value is swapped for each
            // element.
            testArgs[0] = new ValueExpression(null);
            Matrix results = new Matrix(1, 0);

            for (int i = offset - 1; i < vector.size; i++) {
                d1 = vector.getElement(i);
                ((ValueExpression)testArgs[0]).setValue(d1);
                BoolValue result = (BoolValue)test.evaluate(null, testArgs);
                if (result.flag) {
                    // For [5 7 9] with offset 2 and predicate x>6, the loop starts at index 1, 7
                    // matches, and the result is 2.
                    if (mode == 1)
                        return new Scalar(i + 1);
                    results.push(d1);
                }
            }
            if (mode == 3)
                return results;
        } else { // using equality
            int matches = 0;
            Value value = getArg(this.args, 1);
            for (int i = offset - 1; i < vector.size; i++) {
                d1 = vector.elements[i];
                BoolValue result = (BoolValue)d1.equalTo(value);
                if (result.flag) {
                    if (mode == 2)
                        return new Scalar(i + 1);
                    matches++;
                }
            }
            if (mode == 4)
                return new Scalar(matches);
        }
        // A result of -1 means no match in modes 1 and 2; any mode outside 1 to 4 also ends here.
        return new Scalar( -1);
    }
}
