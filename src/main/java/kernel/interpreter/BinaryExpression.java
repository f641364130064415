package kernel.interpreter;

// ***************************************************************************************
// ********************************* Binary Expressions **********************************
// ***************************************************************************************

/**
 * This class performs binary operations using two operands.
 */
abstract class BinaryExpression extends Expression {
	public Expression left;	//!< left side of expression
	public Expression right;	//!< right side of expression

	/**
	 * Create a wrapper for simple binary operations such as a + b, a*b, a && b, ...
	 * Subclasses trap some partial cases.
	 * @param left Left side of the expression.
	 * @param right Right side of the expression.
	 */
	public BinaryExpression(Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}

	/**
	 * Simplify both sides of the expression.
	 */
	public Expression simplify() {
		left = left.simplify();
		right = right.simplify();
		return this;
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		String aString = left.toInputString();
		if(left.needsParentheses()) {
			aString = "(" + aString + ")";
		}
		String bString = right.toInputString();
		if(right.needsParentheses()) {
			bString = "(" + bString + ")";
		}
		return "(" + aString + " " + getLabel() + " " + bString + ")";
	}
}
