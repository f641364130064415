package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Computes the definite integral of a function of one or two variables numerically.
 * <p>
 * For a function of one variable the arguments are the function, the lower and the upper
 * limit and an optional tolerance, or the function and a vector of sample points.
 * <p>
 * For a function of two variables the arguments are the function, the lower and upper
 * limit of the first variable, the lower and upper limit of the second variable and an
 * optional tolerance, or the function and two vectors of sample points.
 * <p>
 * With limits, the number of sample points grows until two successive results differ by
 * no more than the tolerance (1e-6 by default), for at most 1000 iterations.
 */
public class IntegralFunction extends BuiltinFunction {

  final int maxIterations = 1000;
  final double tolerance = 1e-6;


  public IntegralFunction(String name) {
    // Six arguments cover the longest form: function, four limits and a tolerance.
    super(name, 2, 6, null);
  }

  public Value evaluate(Operand self, Expression args[]) {
    bindArgs(args);
    FunctionValue f = getFunctionArg(this.args, 0);
    int arity = f.getArity();
    if (arity == 1) {
      return integrateScalar(f);
    }
    if (arity == 2) {
      return integrateSurface(f);
    }
    // Only functions of one or two parameters can be integrated.
    throw new InterpreterException(I18nFormatter.getMessage("wrong_type", name));
  }

  private Value integrateScalar(FunctionValue f) {
    // A vector second argument selects the sample-point form; otherwise arguments 1 and 2 are
    // limits.
    if (!getArg(this.args, 1).isVector()) {
      double lowerLimit = getDoubleArg(this.args, 1);
      double upperLimit = getDoubleArg(this.args, 2);
      double tolerance = this.tolerance;
      if (argCount == 4) {
        tolerance = getDoubleArg(this.args, 3);
      }
      else if (argCount > 4) {
        throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
      }
      double result = 0.0;
      double lastResult = 0.0;
      // Pass j uses 21 + 5j points: 21, 26, 31, and so on.
      int N = 21;
      // The first delta is measured against 0.0, so an integral within tolerance of zero stops
      // after one pass.
      double delta = 100;

      for (int j = 0; (j < maxIterations) && (delta > tolerance); j++) {
        double x[] = new double[N];
        double dx = (upperLimit - lowerLimit) / (N - 1);
        for (int i = 0; i < N; i++) {
          x[i] = lowerLimit + i * dx;
        }
        result = integrateSimpson(f, x);
        delta = Math.abs(result - lastResult);
        lastResult = result;
        N += 5;
      }
      return new Scalar(result);
    }

    // Integration over a vector...
    double x[] = getDoubleArray(this.args, 1);
    // The sample-point form takes no tolerance; any third argument is an error.
    if (argCount > 2) {
      throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
    }
    return new Scalar(integrateSimpson(f, x));
  }


  /**
   * Trapezoid rule over the given points, which may be unevenly spaced; f is evaluated once per
   * point. An empty x fails on x[0].
   */
  private double integrateSimpson(FunctionValue f, double x[]) {
    double result = 0.0;

    Expression fargs[] = new Expression[1];
    fargs[0] = new ValueExpression(new Scalar(x[0]));
    double lastFx = f.evaluate(null, fargs).getDouble();
    for (int i = 0; i < x.length - 1; i++) {
      fargs[0] = new ValueExpression(new Scalar(x[i + 1]));
      double fx = f.evaluate(null, fargs).getDouble();

      // Example: f(x) = x on points 0, 1, 2 gives .5*(0+1)*1 + .5*(1+2)*1 = 2.
      result += .5 * (lastFx + fx) * (x[i + 1] - x[i]);
      lastFx = fx;
    }
    return result;
  }


  // integrate a function of two independent variables

  private Value integrateSurface(FunctionValue f) {
    if (!getArg(this.args, 1).isVector()) {
      double l0 = getDoubleArg(this.args, 1); // lower bound of independent var 0 (x)
      double u0 = getDoubleArg(this.args, 2); // upper bound of independent var 0 (x)
      double l1 = getDoubleArg(this.args, 3); // lower bound of independent var 1 (y)
      double u1 = getDoubleArg(this.args, 4); // upper bound of independent var 1 (y)
      double tolerance = this.tolerance;
      if (argCount == 6) {
        tolerance = getDoubleArg(this.args, 5);
      }
      else if (argCount > 6) {
        throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
      }
      double result = 0.0;
      double lastResult = 0.0;
      int N = 21;
      double delta = 100;

      // Both axes are refined together, each with N points per pass.
      for (int j = 0; (j < maxIterations) && (delta > tolerance); j++) {
        double x[] = new double[N];
        double y[] = new double[N];
        double dx = (u0 - l0) / (N - 1);
        double dy = (u1 - l1) / (N - 1);

        for (int i = 0; i < N; i++) {
          x[i] = l0 + i * dx;
          y[i] = l1 + i * dy;
        }
        result = integrateGrid(f, x, y);
        delta = Math.abs(result - lastResult);
        lastResult = result;
        N += 5;
      }
      return new Scalar(result);
    }

    // Integration over a vector...
    double xx0[] = getDoubleArray(this.args, 1);
    double xx1[] = getDoubleArray(this.args, 2);
    if (argCount > 3) {
      throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
    }
    return new Scalar(integrateGrid(f, xx0, xx1));
  }

  /**
   * Trapezoid rule on the grid x by y: each cell adds the mean of its four corner values times its
   * area. fi holds f along the previous y row, so each grid point is evaluated once.
   */
  private double integrateGrid(FunctionValue f, double x[], double y[]) {
    double result = 0.0;

    Expression fargs[] = new Expression[2];
    double fi[] = new double[x.length];
    // Row y[0] is evaluated first to seed fi.
    fargs[1] = new ValueExpression(new Scalar(y[0]));
    for (int i = 0; i < x.length; i++) {
      fargs[0] = new ValueExpression(new Scalar(x[i]));
      fi[i] = f.evaluate(null, fargs).getDouble();
    }

    for (int j = 0; j < y.length - 1; j++) {
      fargs[1] = new ValueExpression(new Scalar(y[j + 1]));
      fargs[0] = new ValueExpression(new Scalar(x[0]));
      double lastFx = f.evaluate(null, fargs).getDouble();
      for (int i = 0; i < x.length - 1; i++) {
        fargs[0] = new ValueExpression(new Scalar(x[i + 1]));
        double fx = f.evaluate(null, fargs).getDouble();
        result += .25 * (fi[i] + fi[i + 1] + lastFx + fx) * (x[i + 1] - x[i]) * (y[j + 1] - y[j]);
        // fi[i] takes the new row's value only after cell i has used the old one; fi[i + 1] is
        // still from the old row for the next cell.
        fi[i] = lastFx;
        lastFx = fx;
      }
      fi[x.length - 1] = lastFx;
    }
    return result;
  }
}
