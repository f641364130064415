package kernel.interpreter;

import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

/**
 * Evaluate function calls such as ans = f(...). The symbol to be evaluated
 * must be of type function.
 */
public class FunctionCallNode extends Expression {
	Operand symbol;	//<! function name
	Expression arguments[]; //<! arguments to pass to the function
	String name = "";	// compared with the symbol's suffix when tracing
	int argCount;		//<! number of user arguments passed to function

	/**
	 * Set the name that is compared with the symbol's suffix when a
	 * traceable version is made.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	/**
	 * Construct an expression containing the name of the function to be
	 * evaluated and the arguments to evaluate it at.
	 * @param symbol The symbol name of the function to be evaluated.
	 * @param arguments The arguments to evaluate the function at.
	 */
	public FunctionCallNode(Operand symbol, Expression arg1) {
		this.symbol = symbol;
		arguments = new Expression[1];
		arguments[0] = arg1;
		argCount = 1;
	}
	public FunctionCallNode(Operand symbol, Expression arg1, Expression arg2) {
		this.symbol = symbol;
		arguments = new Expression[2];
		arguments[0] = arg1;
		arguments[1] = arg2;
		argCount = 2;
	}
	/**
	 * The array is kept as passed, not copied. Later in-place changes made by simplify() are seen
	 * by anything else holding the same array.
	 */
	public FunctionCallNode(Operand symbol, Expression[] arguments) {
		this.symbol = symbol;
		this.arguments = arguments;
		argCount = arguments.length;
	}
	/**
	 * Prepends constructor as argument 0 ahead of the wrapped call's arguments, e.g. f(a, b) with
	 * c gives f(c, a, b). Only a FunctionCallNode is accepted as name.
	 */
	public FunctionCallNode(Expression name, Expression constructor) {
		if(!(name instanceof FunctionCallNode)) {
			throw new InterpreterException
				(I18nFormatter.getMessage("nodes008"));
		}
		FunctionCallNode node = (FunctionCallNode)name;
		symbol = node.symbol;
		argCount = node.arguments.length + 1;
		arguments = new Expression[argCount];
		for(int i = 1; i < argCount; i++) {
			arguments[i] = node.arguments[i - 1];
		}
		arguments[0] = constructor;
	}
	/**
	 * Every element must be an Expression. Any other type fails with a ClassCastException.
	 */
	public FunctionCallNode(Operand symbol, Object[] arguments) {
		this.symbol = symbol;
		argCount = arguments.length;
		this.arguments = new Expression[argCount];
		for(int i = 0; i < argCount; i++) {
			this.arguments[i] = (Expression)arguments[i];
		}
	}

	/**
	 * Evaluate a function call, returning the result in value.
	 * @return The result of calling the function at the specified arguments.
	 */
	public Value eval() {
		if(!symbol.isFunction()) {
			// A '$' in the symbol name selects message symbo003 instead of symbo001. Both report
			// the base name.
			if(symbol.getName().indexOf('$') >= 0) {
				throw new InterpreterException(I18nFormatter.getMessage
					("symbo003", symbol.getBaseName()));
			} else {
				throw new InterpreterException(I18nFormatter.getMessage
					("symbo001", symbol.getBaseName()));
			}
		}
		FunctionValue function = (FunctionValue)symbol.getValue();
		Value value = function.evaluate(symbol, arguments);

		return value;
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		String str = symbol.getBaseName() + "(";
		for(int i = 0; i < argCount; i++) {
			str += arguments[i].toInputString();
			if(i < argCount - 1) {
				str += ", ";
			}
		}
		return str + ")";
	}

	/**
	 * Return a traceable version of this expression.
	 */
	public Expression duplicate() {
		FunctionCallNode result;
		// When the suffix matches name, or the value is constant, the copy shares this symbol and
		// argument array. Otherwise every argument is duplicated and the root symbol is used. In
		// both cases the name is carried over.
		if(symbol.getSuffix().equals(name) || symbol.getValue().isConstant()) {
			result = new FunctionCallNode(symbol, arguments);
		} else {
			Expression newArguments[] = new Expression[argCount];
			for(int i = 0; i < argCount; i++) {
				newArguments[i] = arguments[i].duplicate();
			}
			result = new FunctionCallNode(symbol.getRoot(), newArguments);
		}
		result.setName(name);
		return result;
	}

	/**
	 * Generate the derivative with respect to target symbol. Throws if the
	 * function has no derivative or if the target is the function itself.
	 */
	public Expression derive(Operand variable) {
		FunctionValue function = (FunctionValue)symbol.getValue();
		if(!function.isDifferentiable()) {
			throw new InterpreterException(I18nFormatter.getMessage(
				"symbo013", function.getName()));
		}

		// The cast assumes every differentiable function value is an AbstractFunction.
		AbstractFunction differentiable = (AbstractFunction)symbol.getValue();
		// Deriving with respect to the function's own name is rejected.
		if(symbol.getBaseName().equals(variable.getBaseName())) {
			throw new InterpreterException(I18nFormatter.getMessage
				("symbo014"));
		}
		return differentiable.deriveCall(symbol, arguments, variable);
	}

	/**
	 * Simplify each of the arguments.
	 */
	public Expression simplify() {
		// Arguments are replaced in place and this node is returned. Copies sharing the array see
		// the simplified arguments.
		for(int i = 0; i < argCount; i++) {
			arguments[i] = arguments[i].simplify();
		}
		return this;
	}
}
