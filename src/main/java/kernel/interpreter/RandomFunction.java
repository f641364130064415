/*
 * A builtin that yields random values whose kind is fixed at construction. Evaluate picks the
 * shape from the argument count: none gives one value, and one gives a row of that many values.
 * More arguments give a bounded row for kind 1, or a height-by-width matrix for other kinds. All
 * draws come from a single generator shared by every instance.
 */
package kernel.interpreter;

import java.util.Date;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.StringValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import java.util.Random;

class RandomFunction extends BuiltinFunction {
    /**
     * Kind selects what randomValue produces. 1 is a uniform number in [0,1), 2 is one of two
     * messages, 3 is a die roll, and 4 is a pair of die rolls. Any other kind gives null.
     */
    int                                 kind;
    /**
     * Seeded once from the current time, truncated to int.
     */
    static Random generator = new Random((int)(new Date().
            getTime()));

    public RandomFunction(String name, int type, int minargs, int maxargs) {
        super(name, minargs, maxargs, null);
        this.kind = type;
    }

    @Override
    public Value evaluate(Operand base, Expression[] actualArgs) {
        Matrix matrix;
        // The helpers below read this.args and argCount, so arguments must be bound before any of
        // them run.
        bindArgs(actualArgs);
        if (argCount == 0)
            return randomValue(kind);
        if (argCount == 1) {
            matrix = newMatrix();
            for (int i = 0; i < matrix.size; i++)
                matrix.elements[i] = randomValue(kind);
            return matrix;
        }
        return (kind == 1 ? randomRange() : randomMatrix());
    }

    private Matrix randomRange() {
        Matrix retVal = newMatrix();
        Scalar min = new Scalar(0);
        Scalar max = getScalarArg(this.args, 1);
        // With three arguments, the second and third are the bounds. With two, the range runs from
        // 0 to the second.
        if (argCount == 3) {
            min = max;
            max = getScalarArg(this.args, 2);
        }
        if (min.isInteger() && max.isInteger()) {
            int imin = (int)min.getLong();
            int imax = (int)max.getLong();
            // The range is inclusive. For example, bounds 1 and 6 give range 6, and a draw in
            // [0,1) scaled and truncated yields 1..6.
            int range = imax - imin + 1;
            for (int i = 0; i < retVal.size; i++) {
                int val = (int)(nextRandom() * range) + imin;
                // Clamps to imax in case the scaled product rounds up to range.
                retVal.elements[i] = new Scalar(val > imax ? (long)imax : val);
            }
            return retVal;
        }
        // Any non-integer bound switches to a continuous draw between dmin and dmax.
        double dmin = min.getReal();
        double dmax = max.getReal();
        for (int i = 0; i < retVal.size; i++)
            retVal.elements[i] = new Scalar(nextRandom() * (dmax - dmin) +
                                            dmin);
        return retVal;
    }

    private Matrix randomMatrix() {
        int height = (int)getLongArgMin(this.args, 0, 1);
        int width = (int)getLongArgMin(this.args, 1, 1);
        int size = height * width;
        Matrix results = new Matrix(height, width);
        results.elements = new Scalar[size];
        // With only height and width, every cell gets a uniform value in [0,1), whatever the kind.
        if (argCount == 2) {
            for (int i = 0; i < size; i++) {
                results.elements[i] = randomValue(1);
            }
            return results;
        }
        Scalar min = new Scalar(0);
        Scalar max = getScalarArg(this.args, 2);
        if (argCount == 4) {
            min = max;
            max = getScalarArg(this.args, 3);
        }
        // Bounds given in descending order are swapped, so 5 and 2 draw from 2..5.
        if (min.greaterThan(max).getBool()) {
            Scalar temp = max;
            max = min;
            min = temp;
        }
        if (min.isInteger() && max.isInteger()) {
            int imin = (int)min.getLong();
            int imax = (int)max.getLong();
            int range = imax - imin + 1;
            for (int i = 0; i < size; i++) {
                int val = (int)(nextRandom() * range) + imin;
                results.elements[i] = new Scalar(val > imax ? (long)imax : val);
            }
            return results;
        }
        double dmin = min.getReal();
        double dmax = max.getReal();
        for (int i = 0; i < size; i++)
            results.elements[i] = new Scalar(nextRandom() * (dmax - dmin) +
                                             dmin);
        return results;
    }

    /**
     * Builds a one-row matrix as wide as the first argument. Its element array is left empty for
     * the caller to fill.
     */
    private Matrix newMatrix() {
        int width = (int)getLongArgMin(this.args, 0, 1);
        Matrix matrix = new Matrix(1, width);
        matrix.elements = new Value[width];
        return matrix;
    }

    private double nextRandom() {
        return generator.nextDouble();
    }

    private Scalar randomDie() {
        // ceil of a draw scaled to [0,6) gives 0..6. Only an exact 0 draw gives 0, which is mapped
        // to 1, so results lie in 1..6.
        int value = (int)Math.ceil(nextRandom() * 6.0);
        if (value == 0)
            value = 1;
        return new Scalar(value);
    }

    private Value randomValue(int kind) {
        switch (kind) {
        case 1:
            return new Scalar(nextRandom());
        case 2:
            // Chooses between two localized messages with near-even odds. A draw of 0.5 or less
            // gives the second one.
            return new StringValue((nextRandom() * 2.0 > 1.0) ?
                                   I18nFormatter.getMessage("symbo024") :
                                   I18nFormatter.getMessage("symbo025"));
        case 3:
            return randomDie();
        case 4:
            Matrix lm = new Matrix(1, 2);
            lm.setVectorElement(randomDie(), 0);
            lm.setVectorElement(randomDie(), 1);
            return lm;
        }
        return null;
    }
}
