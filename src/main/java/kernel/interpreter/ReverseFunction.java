package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * The fliplr() and flipud() functions. This object acts just like a builtin.
 */
class ReverseFunction extends LibraryFunction {
	/**
	 * Create a static object that acts like a class member.
	 * @param name Name of the function ("flipud").
	 */
	public ReverseFunction(String name) {
		super(name, 1, null);
	}

	/**
	 * Reverse the elements of a copy of the vector.
	 */
	public Value evaluate(Operand symbol, Expression[] arguments) {
		bindArguments(arguments, args2);
		Matrix vic = (Matrix)getVectorArg(args2, 0).copy();
		// Swaps pairs from both ends toward the middle. An odd size leaves the center element in
		// place, e.g. [1,2,3,4,5] gives [5,4,3,2,1]. The same reversal is done whatever the name.
		for(int i = 0; i < vic.size/2; i++) {
			Value element = vic.elements[i];
			vic.elements[i] = vic.elements[vic.size - 1 - i];
			vic.elements[vic.size - 1 - i] = element;
		}
		return vic;
	}
}
