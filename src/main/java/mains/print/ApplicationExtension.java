package mains.print;

import kernel.interpreter.FunctionValue;
import kernel.interpreter.BrInterpreter;
import kernel.interpreter.Library;

import mains.BrDriver;

/**
 * Library of functions that are specific to the application: input dialogs
 * and graph grabbing commands.
 */
public class ApplicationExtension extends Library
{
	BrInterpreter interpreter;
	BrDriver driver;

	/**
	 * Each command's numeric id selects its behaviour. The ids here must match the checks in
	 * InputCommand (0 matrix, 1 array, 2 string) and GraphCommand (4 clears, others grab).
	 */
	public ApplicationExtension(BrInterpreter interpreter, BrDriver driver)
	{
		this.name = "Application extensions";
		this.interpreter = interpreter;
		this.driver = driver;

		// create the functions array and add the library functions
		this.functions = new FunctionValue[] {
			new InputCommand(interpreter, driver, "input_matrix", 0),
			new InputCommand(interpreter, driver, "input_array", 1),
			new InputCommand(interpreter, driver, "input", 2),
			new GraphCommand(driver, "grabplot", 1),
			new GraphCommand(driver, "grabplot3D", 2),
			new GraphCommand(driver, "grabchart", 3),
			new GraphCommand(driver, "clear", 4)
		};
	}
}
