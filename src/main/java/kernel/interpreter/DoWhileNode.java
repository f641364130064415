package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;

/**
 * This class represents a do-while loop. It supports the break keyword.
 */
class DoWhileNode extends UnaryExpression {
	Expression condition;		//!< loop condition
	SymbolTable interruptFlag;	//!< user interrupt flag

	// ***********************************************************************
	// ********************** Basic flow control routines ********************
	// ***********************************************************************

	/**
	 * Constructor.
	 */
	public DoWhileNode(Expression condition, Expression expr,
	                   SymbolTable interruptFlag) {
		super(expr);
		this.condition = condition;
		this.interruptFlag = interruptFlag;
	}

	/**
	 * Return a traceable version of this expression.
	 */
	public Expression duplicate() {
		return new DoWhileNode(condition.duplicate(), operand.duplicate(), interruptFlag);
	}

	/**
	 * Run the loop body until the condition fails, a break occurs or a
	 * value is returned.
	 */
	public Value eval() {
		LocatedExpression evaluator = (LocatedExpression)condition;
		Value value = new EmptyValue();
		// The body runs before the condition is first tested, so it always executes at least once.
		for(;;) {
			value = operand.eval();
			// Checked after every pass of the body, so a user interrupt stops even a loop whose
			// condition never becomes false. The exception is marked handled before it is thrown.
			if(interruptFlag.isInterrupted()) {
				InterpreterException e = new InterpreterException
					(I18nFormatter.getMessage("nodes004"));
				e.markHandled();
				throw e;
			}
			// A return value leaves the loop at once and is passed up unchanged, so the enclosing
			// function sees it.
			if(value.isReturn()) {
				return value;
			} else if(!value.isContinue()) {
				// break out of the loop if the value is a break command
				if(value.isBreak()) {
					// A break is consumed here. The loop then returns an empty value, not the
					// break.
					value.asValue();
					break;
				} else {
					// release the CPU to other threads
					try {
						Thread.currentThread();
						Thread.sleep(5);
					} catch (InterruptedException e) {
						InterpreterException e2 = new InterpreterException
							(I18nFormatter.getMessage("nodes005"));
						e2.markHandled();
						throw e2;
					}
				}
			}
			// check that the condition is satisfied
			if(!evaluator.evaluateBoolean("do")) {
				break;
			}
		}
		return new EmptyValue();
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		return new StringBuffer().append("do {").append(operand.toInputString()).append("} while (")
			.append(condition.toInputString()).append(") ").toString();
	}
}
