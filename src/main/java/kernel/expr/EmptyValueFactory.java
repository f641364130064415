/*
 * Builds a new EmptyValue on each create; the constructor's argument carries nothing to keep.
 */
package kernel.expr;

public class EmptyValueFactory extends ValueFactory {
    public EmptyValueFactory(EmptyValue emptyValue) {
        // nothing
    }

    public Value create() {
        return new EmptyValue();
    }
}
