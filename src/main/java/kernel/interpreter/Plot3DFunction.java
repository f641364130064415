package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.plot.Surface;

/**
 * This class evaluates the plot3D() function.
 */
class Plot3DFunction extends BuiltinFunction {
	BrInterpreter interpreter;

	/**
	 * Construct the plot3D() function.
	 */
	public Plot3DFunction(BrInterpreter interpreter) {
		// Accepts 1 to 1000 arguments. Trailing ones after the range arguments are option strings.
		super("plot3D", 1, 1000, null);
		this.interpreter = interpreter;
	}

	/**
	 * Implements plot3D().
	 * @param symbol The calling symbol (not used).
	 * @param arguments The function, vector or matrix to plot, followed by
	 * the plotting domain, the number of points and the plot options.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArgs(arguments);
		Value plotObject = args[0].getValue();
		Surface plot = new Surface();
		if(plotObject.isFunction()) {
			FunctionValue function = getFunctionArg(args, 0);
			int numArguments = function.getArity();
			// xlow, xhigh, xsteps
			double x1 = getDoubleArg(args, 1), x2 = getDoubleArg(args, 2);
			// The step count is requested with a minimum of 2, which keeps nx - 1 from being zero.
			// cubeSize is the grid spacing, e.g. 0..10 with 11 points gives 1.0.
			int nx = (int)getLongArgMin(args, 3, 2);
			plot.cubeSize = (float)Math.abs((x1 - x2)/(nx - 1.f));
			// ylow, yhigh, ysteps
			double y1 = 0.0, y2 = 0.0;
			int ny = 0;
			int arg = 4;
			// Two-parameter functions read the y range from arguments 4 to 6 and options from 7.
			// One-parameter functions read options from 4.
			if(numArguments == 2) {
				arg = 7;
				y1 = getDoubleArg(args, 4);
				y2 = getDoubleArg(args, 5);
				ny = (int)getLongArgMin(args, 6, 2);
				// cubeSize becomes the smaller of the x and y spacings.
				plot.cubeSize = Math.min(plot.cubeSize,
					(float)Math.abs((y1 - y2)/(ny - 1.)));
			}
			applyOptions(plot, arg);
			// The grid has to be set by plotSurface before contours are computed from it.
			if(plot.contour && numArguments == 2) {
				plotSurface(function, x1, x2, nx, y1, y2, ny, plot);
				plot.computeContours(nx, ny);
			} else if(numArguments == 2) {
				plotSurface(function, x1, x2, nx, y1, y2, ny, plot);
			} else if(numArguments == 1) {
				plotCurve(function, x1, x2, nx, plot);
			} else {
				throw new InterpreterException(I18nFormatter.getMessage
					("value018", function.getName()));
			}
		} else if(plotObject.isVector()) {
			// vectors x and y, matrix (# X)
			Matrix x = getVectorArg(args, 1);
			Matrix y = getMatrixArg(args, 2);
			plotMesh((Matrix)plotObject, x, y, plot, 3);
		} else if(plotObject.isMatrix()) {
			// row and column index vectors for the matrix z
			Matrix z = (Matrix)plotObject;
			// Element k holds k + 1, so x runs from 1 to rows, e.g. 3 rows give [1, 2, 3]. y is
			// built the same way over cols. Options start at argument 1.
			Matrix x = new Matrix(1, z.rows);
			x.setVectorElement(new Scalar(z.rows), z.rows - 1);
			for(int i = 1; i < z.rows; i++) {
				x.setVectorElement(new Scalar(i), i - 1);
			}
			Matrix y = new Matrix(1, z.cols);
			y.setVectorElement(new Scalar(z.cols), z.cols - 1);
			for(int j = 1; j < z.cols; j++) {
				y.setVectorElement(new Scalar(j), j - 1);
			}
			plotMesh(x, y, z, plot, 1);
		} else {
			throw new InterpreterException(I18nFormatter.getMessage
				("symbo007", "1", getName(), plotObject.getTypeName(),
					I18nFormatter.getMessage("value012")));
		}
		// With no interpreter the surface is built but not printed.
		if(interpreter != null) {
			interpreter.printResult(plot);
		}
		return new EmptyValue();
	}

	/**
	 * applies attribute strings in the arguments to specified plot
	 */
	private void applyOptions(Surface plot, int arg) {
		for(int i = arg; i < argCount; i++) {
			plot.parseOption(getStringArg(args, i));
		}
	}

	/**
	 * Apply scaling to the points in the surface.
	 * @param data The (x,y,z) data elements of all vertices.
	 * @param plot The surface parameters.
	 */
	private void normalizeScale(float[] data, Surface plot) {
		int size = data.length;
		float x = Float.POSITIVE_INFINITY;
		float y = Float.POSITIVE_INFINITY;
		float z = Float.POSITIVE_INFINITY;
		float xx = Float.NEGATIVE_INFINITY;
		float yy = Float.NEGATIVE_INFINITY;
		float zz = Float.NEGATIVE_INFINITY;
		// first, find the min and max values
		for(int i = 0; i < size; i += 3) {
			if(data[i] > xx) {
				xx = data[i];
			}
			if(data[i] < x) {
				x = data[i];
			}
			if(data[i + 1] > yy) {
				yy = data[i + 1];
			}
			if(data[i + 1] < y) {
				y = data[i + 1];
			}
			if(data[i + 2] > zz) {
				zz = data[i + 2];
			}
			if(data[i + 2] < z) {
				z = data[i + 2];
			}
		}
		float dx = xx - x;
		float dy = yy - y;
		float dz = zz - z;
		// width is the larger horizontal extent.
		float width = Math.max(dx, dy);
		// then, scale objects if necessary
		if(!plot.scaled) {
			// Without explicit scaling, the z extent is kept between 0.3 and 3 times width. E.g.
			// width 10 and dz 60 give scaleZ 0.5, so z spans 30. dz of 0 leaves scaleZ alone.
			if(dz/width > 3.0) {
				plot.scaleZ = 3.0f*width/dz;
			}
			if(dz > 0 && dz/width < 0.3) {
				plot.scaleZ = 0.3f*width/dz;
			}
		} else if(plot.cubeScale) {
			plot.scaleY = dx/dy;
			if(dz > 0) {
				plot.scaleZ = dx/dz;
			}
		}
		for(int i = 0; i < size; i += 3) {
			data[i] *= plot.scaleX;
			data[i + 1] *= plot.scaleY;
			data[i + 2] *= plot.scaleZ;
		}
	}

	/**
	 * Plot a parametric curve on the surface.
	 */
	private void plotCurve(FunctionValue function,
	                       double x1, double x2, int n, Surface plot) {
		float[] data = new float[n*3];
		Scalar xn = new Scalar(0.0);
		Expression[] params = new Expression[1];
		params[0] = new ValueExpression(xn);
		// The step spans x1 to x2 inclusive, e.g. 0..1 with 5 points steps by 0.25.
		double dx = (x2 - x1)/(n - 1);
		double x = x1;
		int size = 0;
		for(int i = 0; i < n; i++, x += dx) {
			xn.setReal(x);
			// The same Scalar xn is reused for every call; setReal changes the value seen through
			// params. The result must be a matrix whose first three elements are scalars.
			// Otherwise value018 is thrown.
			Value value = function.evaluate(null, params);
			try {
				Matrix matrix = (Matrix)value;
				data[size++] = (float)((Scalar)
					matrix.getElement(0)).getReal();
				data[size++] = (float)((Scalar)
					matrix.getElement(1)).getReal();
				data[size++] = (float)((Scalar)
					matrix.getElement(2)).getReal();
			} catch(Exception e) {
				throw new InterpreterException(I18nFormatter.getMessage
					("value018", function.getName()));
			}
		}
		// then, scale objects if necessary
		normalizeScale(data, plot);
		plot.setPolylineData(function.getName(), data, n, (float)x1, (float)x2);
	}

	/**
	 * Actually plots an explicit surface function.
	 */
	private void plotSurface(FunctionValue function,
	                         double x1, double x2, int nx,
	                         double y1, double y2, int ny, Surface plot) {
		// x is the outer loop, so vertex (i, j) starts at index (i*ny + j)*3.
		float[] data = new float[nx*ny*3];
		Scalar xn = new Scalar(0.0);
		Scalar yn = new Scalar(0.0);
		Expression[] params = new Expression[2];
		params[0] = new ValueExpression(xn);
		params[1] = new ValueExpression(yn);
		double dx = (x2 - x1)/(nx - 1);
		double dy = (y2 - y1)/(ny - 1);
		double x = x1;
		int size = 0;
		for(int i = 0; i < nx; i++, x += dx) {
			xn.setReal(x);
			double y = y1;
			for(int j = 0; j < ny; j++, y += dy) {
				yn.setReal(y);
				// Each call must return a Scalar. Anything else is reported as value017.
				Value value = function.evaluate(null, params);
				data[size++] = (float)x;
				data[size++] = (float)y;
				try {
					Scalar scalar = (Scalar)value;
					data[size++] = (float)scalar.getReal();
				} catch(Exception e) {
					throw new InterpreterException(I18nFormatter.getMessage
						("value017", function.getName(),
						I18nFormatter.getMessage("value008")));
				}
			}
		}
		// then, scale objects if necessary
		normalizeScale(data, plot);
		plot.setGridData(function.getName(), data, nx, ny);
	}

	/**
	 * Plot a surface grid mesh for z[x][y] data.
	 */
	private void plotMesh(Matrix x, Matrix y, Matrix z, Surface plot, int arg) {

		// number of points (nx, ny)
		int nx = x.size;
		int ny = y.size;
		// x and y lengths must match the rows and columns of z.
		if(nx != z.rows || ny != z.cols) {
			throw new InterpreterException(I18nFormatter.getMessage
				("graph008"));
		}

		// copy data points into array in x,y,z triples
		applyOptions(plot, arg);
		String name = (arg == 3
			? args[0].getBaseName() + "-" + args[1].getBaseName()
				+ "-" + args[2].getBaseName() : args[0].getBaseName());
		float[] data = new float[nx*ny*3];
		int size = 0;
		try {
			for(int i = 0; i < nx; i++) {
				float xxx = (float)((Scalar)x.elements[i]).getReal();
				for(int j = 0; j < ny; j++) {
					data[size++] = xxx;
					data[size++] = (float)((Scalar)y.elements[j]).getReal();
					// z is read row-major with ny columns per row.
					data[size++] = (float)((Scalar)z.elements[i*ny + j]).getReal();
				}
			}
		} catch(Exception e) {
			throw new InterpreterException(I18nFormatter.getMessage
				("value017", "Test", I18nFormatter.getMessage("value008")));
		}

		// default cube size
		if(plot.cubeSize <= 0.0) {
			// The default cube size is half the smaller spacing, taken from the first and last
			// vertex. E.g. x from 0 to 4 with 5 points gives dx 1.
			float dx = Math.abs(data[0] - data[nx*ny*3 - 3])/(nx - 1.f);
			float dy = Math.abs(data[1] - data[nx*ny*3 - 2])/(ny - 1.f);
			plot.cubeSize = 0.5f*Math.min(dx, dy);
		}

		// then, scale objects if necessary
		normalizeScale(data, plot);
		plot.setGridData(name, data, nx, ny);
	}
}
