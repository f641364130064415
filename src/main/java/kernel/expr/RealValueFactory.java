/*
 * Snapshots a Scalar's kind, real and imaginary parts, numerator and denominator so that create
 * can rebuild a Scalar from them.
 */
package kernel.expr;

public class RealValueFactory extends ValueFactory {
    public int intValue;
    public double realA, realB;
    public long longA, longB;

    public RealValueFactory(Scalar scalar) {
        intValue = scalar.kind;
        realA = scalar.realPart;
        realB = scalar.imagPart;
        longA = scalar.numerator;
        longB = scalar.denominator;
    }

    public Value create() {
        // The arguments follow the Scalar constructor's order; swapping any two would mix up the
        // parts.
        return new Scalar(intValue, realA, realB, longA, longB);
    }
}
