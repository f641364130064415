/*
 * Wraps a RandomSource as an expression value whose text and type name both come from the source's
 * name.
 */
package kernel.expr;

import kernel.math.stats.distribution.RandomSource;
import kernel.interpreter.TokenType;

public class DistributionValue extends Value implements TokenType {
    public RandomSource distribution;

    public DistributionValue(RandomSource distribution1) {
        distribution = distribution1;
    }

    /**
     * Adds a leading word, so the text and the type name differ only by that prefix.
     */
    public String toText() {
        return "Distribution " + distribution.getName();
    }

    /**
     * The copy refers to the same RandomSource instance rather than to a duplicate.
     */
    public Value copy() {
        return new DistributionValue(distribution);
    }

    public String getTypeName() {
        return distribution.getName();
    }

    public boolean isDistribution() {
        return true;
    }

    public ValueFactory getFactory() {
        return new DistributionFactory(this);
    }
}
