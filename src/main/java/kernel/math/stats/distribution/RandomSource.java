package kernel.math.stats.distribution;

import java.io.Serializable;

/** A source of random values: the root of the distribution family. */
public abstract class RandomSource implements Serializable {
    public abstract String getName();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract boolean isContinuous();

    public boolean isDiscrete() {
        return !isContinuous();
    }

    public abstract double nextDouble();

    public abstract int nextInt();

    public abstract double mean();

    public abstract double variance();
}
