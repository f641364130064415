package kernel.interpreter;

import kernel.expr.StringValue;
import kernel.expr.Value;

/**
 * Methods override this class to provide functional evaluation paths.
 *
 * This class provides a blueprint for all other function objects, thereby
 * reducing the amount of work done by the author who writes functions.
 */
public class StubFunction extends BuiltinFunction {
	protected String label;		//<! menu label

	/**
	 * This function has a menu label.
	 */
	public boolean hasLabel() {
		// Always true here. The label may still be null, since nothing here assigns it.
		return true;
	}

	/**
	 * Construct a function with the specified name and argument limits.
	 */
	public StubFunction(String name, int numArgs, int lastArg) {
		super(name, numArgs, lastArg, null);
	}

	/**
	 * Evaluate the function. This method must be overriden by a non-
	 * abstract class extending this one.
	 */
	public Value evaluate(Operand symbol, Expression arguments[]) {
		// Returns a message string instead of throwing, so a missing override shows up as a result
		// value.
		Value value = new StringValue("Method " + getName()
			+ ".evaluate() has not been overriden");
		return value;
	}

	/**
	 * Returns the menu label for this function.
	 */
	public String getLabel() {
		return label;
	}
}
