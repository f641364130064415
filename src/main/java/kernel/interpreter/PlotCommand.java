/*
 * Builtin plot command that fills a Series from its arguments and hands it to the interpreter for
 * display. evaluate picks a path by the type of the first argument: a function is sampled over an
 * interval, a pair of vectors gives scatter points, and a matrix gives a polyline through two of
 * its columns. Function sampling calls the function once to see whether it returns a scalar or a
 * vector, then fills the x, y, validity and slope arrays through the Cartesian, polar or
 * parametric routine. Trailing string arguments become style options on the series.
 */
package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.plot.Series;

/**
 *  plot command.
 *
 */
class PlotCommand extends BuiltinFunction { 
  /**
   * May be null, in which case the series is built but never printed.
   */
  BrInterpreter interpreter;
  /**
   * Copied into the kind field of every series this command creates.
   */
  int variant;

  public PlotCommand(String name, BrInterpreter interpreter, int variant) {
    super(name, 1, 1000, null);
    this.interpreter = interpreter;
    this.variant = variant;
  }

  public Value evaluate(Operand caller, Expression[] args1) { 
    bindArgs(args1);
    Series series = new Series(); 
    series.kind = variant;
    Value arg0 = args[0].getValue();
    if (arg0.isFunction()) { 
      plotFunction(argCount, series);
    } else if (arg0.isVector()) {
      // plots the points given by an x vector and a y vector
      plotPoints(argCount, series);
    } else if (arg0.isMatrix()) {
      // plots and connects two columns of the matrix
      plotLine(argCount, series);
    } else { 
      // The message carries the argument position, the command name, the actual type name and the
      // three accepted type names joined by slashes.
      throw new InterpreterException(I18nFormatter.getMessage("symbo007", "1", getName(), arg0.getTypeName(), I18nFormatter.getMessage("value012") + "/" + I18nFormatter.getMessage("value009") + "/" + I18nFormatter.getMessage("value011")));
    }
    if (interpreter != null) {
      interpreter.printResult(series);
    } 
    return new EmptyValue();
  }

  // first arg is function, second is start, third is end
  private void plotFunction(int argCount, Series series) { 
    FunctionValue function = getFunctionArg(args, 0);
    series.name = function.getName();
    if (function.getArity() != 1) { 
      throw new InterpreterException(I18nFormatter.getMessage("symbo022", series.name));
    }
    series.start = getDoubleArg(args, 1);
    series.end = getDoubleArg(args, 2);
    series.samples = (int)getLongArgMin(args, 3, 3);
    // Options start after the sample count and are added before the polar and swapAxes flags are
    // read below.
    for (int i = 4; i < argCount; i++) { 
      series.addOption(getStringArg(args, i));
    }
    series.functionPlot = true;
    series.xs = new double[series.samples];
    series.ys = new double[series.samples];
    series.valid = new boolean[series.samples];
    series.slopes = new double[series.samples]; 
    series.parametric = false;
    // The same Scalar object sits inside fargs, so later setReal calls change the argument each
    // evaluation sees without rebuilding the call.
    Scalar variable = new Scalar(series.start);
    Expression[] fargs = new Expression[1];
    fargs[0] = new ValueExpression(variable);
    // This trial call at the start point only decides the plot shape; the fill routines evaluate
    // every sample again.
    Value res = function.evaluate(null, fargs);
    if (res instanceof Scalar) { 
      // Cartesian/polar plot
      if (series.polar) { 
        fillPolarSamples(series, function, variable, fargs);
      } else {
        fillCartesianSamples(series, function, variable, fargs);
      }
    } else if (res.isVector()) { 
      fillParametricSamples(series, function, variable, fargs);
    } else {
      throw new InterpreterException(I18nFormatter.getMessage("symbo023"));        
    }
  }

  private void fillCartesianSamples(Series series, 
    FunctionValue function, Scalar variable, Expression[] fargs) { 
    // Spacing over a closed interval: start 0, end 1 and 5 samples give delta 0.25 and x values 0,
    // 0.25, 0.5, 0.75 and 1.
    double delta = (series.end - series.start) / (series.samples - 1);
    double x = series.start;
    for (int i = 0; i < series.samples; i++) { 
      variable.setReal(x);
      series.xs[i] = x; 
      // Each result is cast to Scalar, so the function has to keep returning scalars across the
      // whole interval, not only at the start point.
      series.ys[i] = ((Scalar) function.evaluate(null, fargs)).getReal(); 
      series.valid[i] = true; 
      x += delta;
    }
    for (int i = 0; i < series.samples; i++) { 
      // must have at least 3 samples, first and last are special
      if (i == 0) {
        // One-sided second-order difference (-3y0 + 4y1 - y2) / 2h. For y = x squared at x = 0, 1,
        // 2 this gives (4*1 - 4) * 0.5 / 1 = 0, the exact slope at 0.
        double slope1 = series.ys[1] - series.ys[0];
        double slope2 = series.ys[2] - series.ys[0];
        series.slopes[0] = (4 * slope1 - slope2) * 0.5 / delta;
      } else if (i == series.samples - 1) { 
        double slope1 = series.ys[i - 1] - series.ys[i];
        double slope2 = series.ys[i - 2] - series.ys[i];
        // Mirror of the first-point formula. For y = x squared at 0, 1, 2 the last slope is (-4 -
        // 4*(-3)) * 0.5 = 4, the exact slope at 2.
        series.slopes[i] = (slope2 - 4 * slope1) * 0.5 / delta;
      } else {
        series.slopes[i] = (series.ys[i + 1] - series.ys[i - 1]) * 0.5 / delta;
      }
    }

    if (series.swapAxes) {     
      for (int i = 0; i < series.samples; i++) { 
        double tmp = series.xs[i];
        series.xs[i] = series.ys[i];
        series.ys[i] = tmp;
      }
      // the slopes are not swapped
    }
  }

  private void fillPolarSamples(Series series, 
    FunctionValue function, Scalar variable, Expression[] fargs) { 
    
    double delta = (series.end - series.start) / (series.samples - 1);
    double t = series.start;
    series.angles = new double[series.samples];
    for (int i = 0; i < series.samples; i++) { 
      variable.setReal(t);
      double rho = ((Scalar) function.evaluate(null, fargs)).getReal();
      // The function value is the radius rho at angle t, converted here to Cartesian points.
      series.xs[i] = rho * Math.cos(t); 
      series.ys[i] = rho * Math.sin(t);
      series.slopes[i] = rho; // rho value 
      series.angles[i] = t; // theta value
      series.valid[i] = true;      
      t += delta;
    }
    
    // No slopes are computed here; the slopes hold the r values.
  }

  private void fillParametricSamples(Series series, 
    FunctionValue function, Scalar variable, Expression[] fargs) { 
    
    double delta = (series.end - series.start) / (series.samples - 1);
    double t = series.start;
    series.parametric = true;
    series.angles = new double[series.samples];
    for (int i = 0; i < series.samples; i++) { 
      variable.setReal(t);
      Value value;
      value = function.evaluate(null, fargs);
      // The function result is read as a matrix whose first two elements are the x and y
      // coordinates.
      series.xs[i] = ((Scalar) ((Matrix) value).getElement(0)).getReal();
      series.ys[i] = ((Scalar) ((Matrix) value).getElement(1)).getReal(); 
      series.valid[i] = true;      
      t += delta;
    }
    for (int i = 0; i < series.samples; i++) { 
      // must have at least 3 samples, first and last are special
      if (i == 0) {
        double slope1 = series.ys[1] - series.ys[0];
        double slope2 = series.ys[2] - series.ys[0];
        // For parametric curves, angles holds dy/dt and slopes holds dx/dt, using the same
        // one-sided and central difference formulas as the Cartesian case.
        series.angles[0] = (4 * slope1 - slope2) * 0.5 / delta;
        double slope3 = series.xs[1] - series.xs[0];
        double slope4 = series.xs[2] - series.xs[0];
        series.slopes[0] = (4 * slope3 - slope4) * 0.5 / delta;
      } else if (i == series.samples - 1) { 
        double slope1 = series.ys[i - 1] - series.ys[i];
        double slope2 = series.ys[i - 2] - series.ys[i];
        // Negating (4*slope1 - slope2) equals slope2 - 4*slope1, which is the same last-point
        // formula used for Cartesian plots.
        series.angles[i] = -(4 * slope1 - slope2) * 0.5 / delta;
        double slope3 = series.xs[i - 1] - series.xs[i];
        double slope4 = series.xs[i - 2] - series.xs[i];
        series.slopes[i] = -(4 * slope3 - slope4) * 0.5 / delta;
      } else { 
        series.slopes[i] = (series.xs[i + 1] - series.xs[i - 1]) * 0.5 / delta;
        series.angles[i] = (series.ys[i + 1] - series.ys[i - 1]) * 0.5 / delta;
      }
    }
  }


  // The first argument is an x vector, the second is the y vector 
  // Additional arguments may be styles
  private void plotPoints(int argCount, Series series) {
    if (argCount < 2) { 
      throw new InterpreterException(I18nFormatter.getMessage("symbo002", name));
    }
    double[] xs = getDoubleArray(args, 0);
    double[] ys = getDoubleArray(args, 1);
    int size = xs.length;
    if (size != ys.length) { 
      throw new InterpreterException(I18nFormatter.getMessage("array003"));
    }
    boolean[] valid = new boolean[size];
    for (int i = 0; i < size; i++) { 
      valid[i] = true;
    }
    // The series name joins the base names of the two arguments with a hyphen, and every point is
    // marked valid.
    series.addData(args[0].getBaseName() + "-" +  args[1].getBaseName(), xs, ys, valid, size);
    series.addOption("circle");
    series.addOption("noline");
    for (int i = 2; i < argCount; i++) { 
      series.addOption(getStringArg(args, i));
    }
  }

  // polyline through two columns of a matrix
  private void plotLine(int argCount, Series series) {
    Matrix matrix = getMatrixArg(args, 0);
    int len = matrix.rows;
    // Column numbers are given from 1, so an argument of 2 selects column index 1.
    int xColumn = (int)getLongArgMin(args, 1, 0) - 1; // index from 1 
    int yColumn = (int)getLongArgMin(args, 2, 0) - 1;
    boolean[] valid = new boolean[len];
    for (int i = 0; i < len; i++) { 
      valid[i] = true;
    }
    // Both columns come from the first argument and use its row count as the point count.
    series.addData(args[0].getBaseName(), 
      getColumnDoubles(args, 0, xColumn), 
      getColumnDoubles(args, 0, yColumn), 
      valid, len);
    series.addOption("line");
    for (int i = 3; i < argCount; i++) {
      series.addOption(getStringArg(args, i));
    }
  }

}
