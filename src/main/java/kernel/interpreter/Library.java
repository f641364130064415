package kernel.interpreter;

public class Library {
	protected String name;
	protected AbstractFunction2[] functions;
	
	public void setName(String l){
		name=l;
	}
	
	public String getName(){
		return name;
	}
	
	public AbstractFunction2[] getFunctions(){
		return functions;
	}
	
}
