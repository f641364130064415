package kernel.interpreter;

import kernel.expr.Value;

/**
 * An expression wrapper for built-in operators such as +, -, *, /, ^, ...
 */
class BinaryOpNode extends BinaryExpression implements TokenType {
	int operator;	//<! token type of the operator

	/**
	 * Create a wrapper for simple binary operations such as a + b, a*b, a && b, ...
	 * @param left Left side of the expression.
	 * @param right Right side of the expression.
	 * @param type Token type of the operator to apply.
	 */
	public BinaryOpNode(int type, Expression left, Expression right) {
		super(left, right);
		operator = type;
	}

	/**
	 * Returns the character that represents this operation.
	 */
	public String getLabel() {
		return Token.typeName(operator);
	}

	/**
	 * Perform the appropriate binary operation.
	 */
	public Value eval() {
		return left.eval().binaryOp(operator, right.eval());
	}

	/**
	 * Use parenthesis when we display the containing elements.
	 */
	public boolean needsParentheses() {
		return true;
	}

	/**
	 * Return a traceable version of this object.
	 */
	public Expression duplicate() {
		return new BinaryOpNode(operator, left.duplicate(), right.duplicate());
	}
}
