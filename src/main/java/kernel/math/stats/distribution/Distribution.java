/*
 * Base of the distribution family. Subclass constructors validate their parameters through
 * checkParameter and checkProbability, then set name, title and description. quantile is the
 * public way into inverse: it rejects areas outside (0,1) and turns library failures into
 * interpreter errors with localized messages.
 */
package kernel.math.stats.distribution;

import kernel.i18n.I18nFormatter;
import kernel.interpreter.InterpreterException;

/** A probability distribution: a random source with a cumulative distribution function and its inverse. */
public abstract class Distribution extends RandomSource {
    protected String name, title, description;

    public abstract double cdf(double x);

    /** The x for which cdf(x) is the given area. */
    public double quantile(double area) {
        // The negated range test also rejects NaN, because NaN fails every comparison; 0 and 1 are
        // excluded too.
        if (!(area > 0 && area < 1))
            throw new InterpreterException(I18nFormatter.getMessage("random01"));
        try {
            return inverse(area);
        } catch (IllegalStateException e) {
            throw new InterpreterException(I18nFormatter.getMessage("random04"));
        } catch (IllegalArgumentException e) {
            throw new InterpreterException(I18nFormatter.getMessage("random04"));
        }
    }

    abstract double inverse(double area);

    public String getName() { return name; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    static void checkProbability(double p) {
        if (!(p > 0 && p < 1))
            throw new InterpreterException(I18nFormatter.getMessage("random02"));
    }

    static void checkParameter(boolean valid, String parameter, String condition) {
        if (!valid)
            throw new InterpreterException(I18nFormatter.getMessage("random03", parameter, condition));
    }

    static String str(double x) {
        // Whole numbers below 1e15 print without a decimal part: 2.0 gives "2", 0.5 stays "0.5"
        // and 1e20 gives "1.0E20".
        return x == Math.rint(x) && Math.abs(x) < 1e15 ? String.valueOf((long)x) : String.valueOf(x);
    }
}
