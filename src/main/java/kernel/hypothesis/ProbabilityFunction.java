/*
 * Exposes probability distributions to the interpreter as a single built-in function whose
 * behaviour is chosen by an integer kind. Kind 10 builds a distribution value from a name and
 * parameters. Kind 8 prints that distribution's title and description. Kind 9 draws random numbers
 * from it. Kinds 11, 13, 14 and 15 return its density, cumulative probability, quantile or upper
 * quantile. In every branch evaluate binds the argument expressions into args before any helper
 * reads them.
 */
package kernel.hypothesis;

import kernel.math.stats.distribution.BetaDistribution;
import kernel.math.stats.distribution.BinomialDistribution;
import kernel.math.stats.distribution.ChiSquareDistribution;
import kernel.math.stats.distribution.ContinuousDistribution;
import kernel.math.stats.distribution.DiscreteDistribution;
import kernel.math.stats.distribution.ExponentialDistribution;
import kernel.math.stats.distribution.FisherDistribution;
import kernel.math.stats.distribution.GammaDistribution;
import kernel.math.stats.distribution.GeometricDistribution;
import kernel.math.stats.distribution.HypergeometricDistribution;
import kernel.math.stats.distribution.LaplaceDistribution;
import kernel.math.stats.distribution.LogarithmicDistribution;
import kernel.math.stats.distribution.LogisticDistribution;
import kernel.math.stats.distribution.NegativeBinomialDistribution;
import kernel.math.stats.distribution.NonCentralChiSquareDistribution;
import kernel.math.stats.distribution.NonCentralFisherDistribution;
import kernel.math.stats.distribution.NonCentralStudentTDistribution;
import kernel.math.stats.distribution.NormalDistribution;
import kernel.math.stats.distribution.PoissonDistribution;
import kernel.math.stats.distribution.RandomIndex;
import kernel.math.stats.distribution.RandomSource;
import kernel.math.stats.distribution.StudentT;
import kernel.math.stats.distribution.UniformDistribution;
import kernel.expr.DistributionValue;
import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.BrInterpreter;
import kernel.interpreter.BuiltinFunction;
import kernel.interpreter.Expression;
import kernel.interpreter.InterpreterException;
import kernel.interpreter.Operand;
import kernel.plot.ChartUtil;

public class ProbabilityFunction extends BuiltinFunction {
    /**
     * Fixed at construction and used to select the branch in evaluate and distributionValue.
     */
    int kind;
    /**
     * Target for printed descriptions and for the display-mode message raised when a discrete
     * distribution gets a non-integer argument.
     */
    BrInterpreter interpreter;
    public ProbabilityFunction(String name, BrInterpreter interpreter, int kind, int minArgs, int maxArgs) {
        super(name, minArgs, maxArgs, null);
        this.interpreter = interpreter;
        this.kind = kind;
    }
    /**
     * Any kind other than 8, 9 or 10 is routed to distributionValue, which throws if it is not one
     * of 11, 13, 14 or 15.
     */
    public Value evaluate(Operand op, Expression[] argExpr) {
        bindArgs(argExpr);
        if (kind == 8) { // print the distribution's description as comment lines
            RandomSource distribution;
            distribution = getRandomArg(args, 0).distribution;

            interpreter.printText(ChartUtil.prefixLines("\n" + distribution.getTitle() + "\n\n" +
                    distribution.getDescription() + "\n", "// "));
            return new EmptyValue();
        } else if (kind == 9)
            return random();
        else if (kind == 10)
            return randomDistribution();
        else
            return distributionValue();
    }
    /**
     * The first argument names the distribution, matched case-sensitively with equals; the
     * parameters that follow take positions 1 to 3 in the order passed to each constructor.
     */
    public Value randomDistribution() {
        String type = getStringArg(args, 0);

        if (type.equals("Poisson")) {
            double mean = getDoubleArg(args, 1);
            return new DistributionValue(new PoissonDistribution(mean));
        } else if (type.equals("Geometric")) {
            double p = getDoubleArg(args, 1);
            return new DistributionValue(new GeometricDistribution(p));
        } else if (type.equals("Logarithmic")) {
            double p = getDoubleArg(args, 1);
            return new DistributionValue(new LogarithmicDistribution(p));
        } else if (type.equals("Binomial")) {
            // Integer parameters are read as long and narrowed to int, which keeps only the low 32
            // bits of values outside the int range.
            int n = (int)getLongArg(args, 1);
            double p = getDoubleArg(args, 2);

            return new DistributionValue(new BinomialDistribution(n, p));
        } else if (type.equals("NegativeBinomial")) {
            int r = (int)getLongArg(args, 1);
            double p = getDoubleArg(args, 2);

            return new DistributionValue(new NegativeBinomialDistribution(r, p));
        } else if (type.equals("Hypergeometric")) {
            // Parameters are passed in argument order as population size, limit and draw count.
            int N = (int)getLongArg(args, 1);
            int limit = (int)getLongArg(args, 2);
            int n = (int)getLongArg(args, 3);
            return new DistributionValue(new HypergeometricDistribution(N, limit, n));
        } else if (type.equals("UniformDiscrete")) {
            int min = (int)getLongArg(args, 1);
            int max = (int)getLongArg(args, 2);
            // Discrete uniform is backed by RandomIndex over min and max.
            return new DistributionValue(new RandomIndex(min, max));
        } else if (type.equals("ChiSquare")) {
            int n = (int)getLongArg(args, 1);
            return new DistributionValue(new ChiSquareDistribution(n));
        } else if (type.equals("NonCentralChiSquare")) {
            double f = getDoubleArg(args, 1);
            double d = getDoubleArg(args, 2);
            return new DistributionValue(new NonCentralChiSquareDistribution(f, d));
        } else if (type.equals("NonCentralStudentT")) {
            double f = getDoubleArg(args, 1);
            double e = getDoubleArg(args, 2);
            return new DistributionValue(new NonCentralStudentTDistribution(f, e));
        } else if (type.equals("Gauss")) {
            double mean = getDoubleArg(args, 1);
            double sigma = getDoubleArg(args, 2);
            return new DistributionValue(new NormalDistribution(mean, sigma));
        } else if (type.equals("Gamma")) {
            double alpha = getDoubleArg(args, 1);
            double l = getDoubleArg(args, 2);
            return new DistributionValue(new GammaDistribution(alpha, l));
        } else if (type.equals("Uniform")) {
            double min = getDoubleArg(args, 1);
            double max = getDoubleArg(args, 2);
            return new DistributionValue(new UniformDistribution(min, max));
        } else if (type.equals("Beta")) {
            double alpha = getDoubleArg(args, 1);
            double beta = getDoubleArg(args, 2);
            return new DistributionValue(new BetaDistribution(alpha, beta));
        } else if (type.equals("StudentT")) {
            double f = getDoubleArg(args, 1);
            return new DistributionValue(new StudentT(f));
        } else if (type.equals("Laplace")) {
            double alpha = getDoubleArg(args, 1);
            double l = getDoubleArg(args, 2);
            return new DistributionValue(new LaplaceDistribution(alpha, l));
        } else if (type.equals("Logistic")) {
            double alpha = getDoubleArg(args, 1);
            double l = getDoubleArg(args, 2);
            return new DistributionValue(new LogisticDistribution(alpha, l));
        } else if (type.equals("Exponential")) {
            double l = getDoubleArg(args, 1);
            return new DistributionValue(new ExponentialDistribution(l));
        } else if (type.equals("Fisher")) {
            double m = getDoubleArg(args, 1);
            double n = getDoubleArg(args, 2);
            return new DistributionValue(new FisherDistribution(m, n));
        } else if (type.equals("NonCentralFisher")) {
            double m = getDoubleArg(args, 1);
            double n = getDoubleArg(args, 2);
            double l = getDoubleArg(args, 3);
            return new DistributionValue(new NonCentralFisherDistribution(m, n, l));
        } else
            throw new InterpreterException(I18nFormatter.getMessage("random20", type));
    }
    /**
     * Dispatches on whether the distribution is continuous, then on kind; each case reads its
     * single numeric argument from position 1.
     */
    public Value distributionValue() {
        ContinuousDistribution continuous;
        DiscreteDistribution discrete;
        double arg1, arg2;
        RandomSource distribution;

        distribution = getRandomArg(args, 0).distribution;
        if (distribution.isContinuous()) {
            continuous = (ContinuousDistribution)distribution;
            switch (kind) {
            case 11: // density
                arg1 = getDoubleArg(args, 1);
                return new Scalar(continuous.density(arg1));
            case 13: // cumulative probability
                arg2 = getDoubleArg(args, 1);
                return new Scalar(continuous.cdf(arg2));
            case 14: // quantile
                arg1 = getDoubleArg(args, 1);
                return new Scalar(continuous.quantile(arg1));
            case 15: // upper quantile
                arg1 = getDoubleArg(args, 1);
                // Upper quantile of a is the quantile at 1 - a, so a = 0.05 yields the 0.95
                // quantile.
                return new Scalar(continuous.quantile(1.0 - arg1));
            }
        } else {
            discrete = (DiscreteDistribution)distribution;
            switch (kind) {
            case 11: // density
                // Integer arguments are passed through unchanged, while non-integers are rounded.
                if (getArg(args, 1).isInteger()) {
                    return new Scalar(discrete.pointProbability((int)getLongArg(args, 1)));
                } else {
                    // Sets the display mode with message random22 before rounding, so the caller
                    // is told the argument was rounded; Math.round sends 2.5 to 3 and -2.5 to -2.
                    interpreter.setDisplayMode(I18nFormatter.getMessage("random22"), 1, 1);
                    arg1 = getDoubleArg(args, 1);
                    return new Scalar(discrete.pointProbability((int)Math.round(arg1)));
                }
            case 13: // cumulative probability
                if (getArg(args, 1).isInteger()) {
                    return new Scalar(discrete.discreteCumulative((int)getLongArg(args, 1)));
                } else {
                    interpreter.setDisplayMode(I18nFormatter.getMessage("random22"), 1, 1);
                    arg1 = getDoubleArg(args, 1);
                    return new Scalar(discrete.discreteCumulative((int)Math.round(arg1)));
                }
            case 14: // quantile
                arg1 = getDoubleArg(args, 1);
                // The quantile argument is a probability, so it is read as a double and not
                // rounded.
                return new Scalar(discrete.discreteQuantile(arg1));
            case 15: // upper quantile
                arg1 = getDoubleArg(args, 1);
                return new Scalar(discrete.discreteQuantile(1.0 - arg1));
            }
        }
        // Reached when kind matches no case in the chosen switch, for example kind 12.
        throw new InterpreterException("Assertion in BrProbability.Pdf()");
    }
    /**
     * With one argument it returns a single draw, a double for continuous distributions and an int
     * for discrete ones; with two it returns a vector; with more it returns an m by n matrix.
     */
    public Value random() {
        RandomSource distribution;

        distribution = getRandomArg(args, 0).distribution;
        if (argCount == 1)
            return new Scalar(distribution.isContinuous() ?
                              distribution.nextDouble() : distribution.nextInt());
        else if (argCount == 2) {
            int n;

            // Lengths are read with a lower bound of 1.
            n = (int)getLongArgMin(args, 1, 1);
            return Matrix.randomVector(distribution, n);
        } else {
            int m, n;

            m = (int)getLongArgMin(args, 1, 1);
            n = (int)getLongArgMin(args, 2, 1);
            // Rows come from argument 1 and columns from argument 2.
            return Matrix.randomMatrix(distribution, m, n);
        }
    }
}
