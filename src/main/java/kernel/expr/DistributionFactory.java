package kernel.expr;

import kernel.statistics.random.distribution.RandomSource;

public class DistributionFactory extends ValueFactory {
    public RandomSource distribution;

    public DistributionFactory(DistributionValue value) {
        distribution = value.distribution;
    }

    public Value create() {
        return new DistributionValue(distribution);
    }
}
