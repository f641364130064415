package kernel.interpreter;

import kernel.expr.Value;

/**
 * An assignment of an expression's value to an operand.
 */
class VariableAssignment extends Expression {
	Operand variable;	// kernel.interpreter.Operand to receive value
	Expression value;	// kernel.interpreter.Expression to evaluate

	/**
	 * Constructor.
	 * @param variable kernel.interpreter.Operand to receive value.
	 * @param value kernel.interpreter.Expression to evaluate.
	 */
	public VariableAssignment(Operand variable, Expression value) {
		this.variable = variable;
		this.value = value;
	}

	/**
	 * Evaluate the value, bind it to the operand and return the operand's
	 * value.
	 */
	public Value eval() {
		// The result is read back through the operand, which means from its root when the operand
		// is linked.
		Value result = value.eval();
		variable.bindValue(result);
		return variable.getValue();
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		// The base name is used, so a local '$' suffix never appears in the text.
		return new StringBuffer()
			.append("(").append(variable.getBaseName()).append(" = ")
			.append(value.toInputString()).append(")")
			.toString();
	}

	/**
	 * Return a traceable version of this expression.
	 */
	public Expression duplicate() {
		return new VariableAssignment(variable.traceableCopy(), value.duplicate());
	}
}
