/*
 * Records a DistributionValue's RandomSource so that create can wrap it in a new
 * DistributionValue.
 */
package kernel.expr;

import kernel.math.stats.distribution.RandomSource;

public class DistributionFactory extends ValueFactory {
    public RandomSource distribution;

    public DistributionFactory(DistributionValue value) {
        distribution = value.distribution;
    }

    /**
     * The source object is shared with the new value, not duplicated.
     */
    public Value create() {
        return new DistributionValue(distribution);
    }
}
