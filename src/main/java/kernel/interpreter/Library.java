/*
 * A named set of function values that BrInterpreter registers; nothing in this class assigns
 * functions.
 */
package kernel.interpreter;

public class Library {
	protected String name;
	protected FunctionValue[] functions;
	
	public void setName(String l){
		name=l;
	}
	
	public String getName(){
		return name;
	}
	
	public FunctionValue[] getFunctions(){
		return functions;
	}
	
}
