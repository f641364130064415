package kernel.interpreter;

import java.io.Serializable;
import kernel.expr.ValueFactory;

/**
 * Serializable record of a set of functions.
 */
class SerializedFunctions implements Serializable {
	String names[];			// name of each function
	ValueFactory values[];	// building instructions for each function
	String parameters[];	// parameters of the functions

	SerializedFunctions(String names[], ValueFactory values[],
	                    String parameters[]) {
		this.names = names;
		this.values = values;
		this.parameters = parameters;
	}
}
