package kernel.interpreter;

import kernel.expr.Value;

// ***************************************************************************************
// ************************************* IncrementNode ***********************************
// ***************************************************************************************

/**
 * This class represents a postfix increment or decrement.
 */
class IncrementNode extends Expression {
	Operand symbol;			//!< variable that is being incremented
	Expression target;	//!< expression to return when done

	/**
	 * Constructor.
	 * @param type 1 for "++", anything else for "--".
	 */
	public IncrementNode(Operand symbol, Expression target, int type) {
		this.symbol = symbol;
		this.target = target;
		// Any type other than 1 is stored as "--". duplicate() maps the label back to 1 or -1.
		label = (type == 1 ? "++" : "--");
	}

	/**
	 * Perform the appropriate operation on the expression.
	 */
	public Value eval() {
		Value value = target.eval();
		// The result is the symbol's current value added to the target's value. The label is used
		// only by toInputString() and duplicate().
		return symbol.getValue().add(value);
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		return new StringBuffer().append(target.toInputString())
			.append(getLabel()).toString();
	}

	/**
	 * Return a traceable version of this expression.
	 */
	public Expression duplicate() {
		int type = (label.equals("++") ? 1 : -1);
		// The symbol is replaced by its traceable copy and the target by its duplicate.
		return new IncrementNode(symbol.traceableCopy(), target.duplicate(), type);
	}
}
