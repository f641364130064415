package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Value;

/**
 * A break statement.
 */
class BreakNode extends Expression {

	// ***********************************************************************
	// ********************** Basic flow control routines ********************
	// ***********************************************************************

	/**
	 * Constructor.
	 */
	public BreakNode() {
	}

	/**
	 * Return an empty value marked as a break.
	 */
	public Value eval() {
		return new EmptyValue().asBreak();
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		return "break;";
	}

	/**
	 * Return a traceable version of this break node.
	 */
	public Expression duplicate() {
		return new BreakNode();
	}
}
