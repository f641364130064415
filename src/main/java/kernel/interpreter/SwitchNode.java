package kernel.interpreter;

import java.util.Stack;
import kernel.expr.BoolValue;
import kernel.expr.EmptyValue;
import kernel.expr.Value;

// ***************************************************************************************
// ***************************************** SwitchNode **********************************
// ***************************************************************************************

/**
 * This class represents a switch statement.
 */
class SwitchNode extends UnaryExpression {
	Expression value;		   //<! switch over this tested value
	Expression caseValues[]; //<! expressions to compare against
	Expression caseBodies[]; //<! bodies of the cases.
		// a null body implies a fallthrough to the consecutive body
	Expression defaultBody;	 //<! expression to evaluate by default
	SymbolTable interruptFlag;//<! user interrupt flag
	int caseCount;			 //<! number of cases items

	// ***********************************************************************
	// ********************** Basic flow control routines ********************
	// ***********************************************************************

	/**
	 * Construct from stacks of case values and case bodies.
	 */
	public SwitchNode(Expression value, Stack caseValues, Stack caseBodies,
	                  Expression defaultBody, SymbolTable interruptFlag) {
		super(null);
		this.value = value;
		this.interruptFlag = interruptFlag;
		this.defaultBody = defaultBody;
		// caseValues and caseBodies must have the same size. Bodies are read at the same indices
		// as values.
		caseCount = caseValues.size();
		this.caseValues = new Expression[caseCount];
		this.caseBodies = new Expression[caseCount];
		for(int i = caseCount - 1; i >= 0; i--) {
			this.caseValues[i] = (Expression)caseValues.elementAt(i);
			this.caseBodies[i] = (Expression)caseBodies.elementAt(i);
		}
	}

	/**
	 * Construct from arrays of case values and case bodies.
	 */
	public SwitchNode(Expression value, Expression[] caseValues,
	                  Expression[] caseBodies, Expression defaultBody,
	                  SymbolTable interruptFlag) {
		super(null);
		this.value = value;
		this.interruptFlag = interruptFlag;
		this.defaultBody = defaultBody;
		caseCount = caseValues.length;
		// The arrays are kept without copying, so duplicate() builds fresh ones.
		this.caseValues = caseValues;
		this.caseBodies = caseBodies;
	}

	/**
	 * Return a traceable version of this expression.
	 */
	public Expression duplicate() {
		Expression[] newCaseValues = new Expression[caseCount];
		Expression[] newCaseBodies = new Expression[caseCount];
		for(int i = 0; i < caseCount; i++) {
			newCaseValues[i] = caseValues[i].duplicate();
			// Null bodies stay null, which preserves fallthrough in the copy.
			newCaseBodies[i] = (caseBodies[i] == null ? null
				: caseBodies[i].duplicate());
		}
		return new SwitchNode(value.duplicate(), newCaseValues, newCaseBodies,
			(defaultBody == null ? null : defaultBody.duplicate()),
			interruptFlag);
	}

	/**
	 * Evaluate the switch, running the matching cases until a break.
	 */
	public Value eval() {
		Value value = this.value.eval();
		boolean fallThrough = false;
		boolean reachedEnd = true;
		int i;
		caseLoop:
		for(i = 0; i < caseCount; i++) {
			// match this case, or fall through from the previous one
			if(fallThrough || ((BoolValue)value.equalTo(caseValues[i].eval())).getBool()) {
				reachedEnd = false;
				// skip over blanks
				while(i < caseCount && caseBodies[i] == null) {
					i++;
				}
				// When only empty cases remain, fallThrough is set so the default body still runs.
				if(i == caseCount) {
					fallThrough = true;
					break;
				}

				// evaluate the fragment and exit on break command
				Value result = caseBodies[i].eval();
				// Return and continue propagate to the enclosing function or loop without running
				// the default.
				if(result.isReturn() || result.isContinue()) {
					return result;
				}
				fallThrough = false;
				// A break is consumed. Both flags are now false, so the default body is skipped.
				if(result.isBreak()) {
					result.asValue();
					break caseLoop;
				}

				// otherwise resume at the beginning of the next case
				fallThrough = true;
			}
		}

		// finish with embedded default statement
		if(defaultBody != null && (fallThrough || reachedEnd)) {
			Value result = defaultBody.eval();

			if(result.isReturn() || result.isContinue()) {
				return result;
			}

			if(result.isBreak()) {
				result.asValue();
			}
		}
		return new EmptyValue();
	}

	/**
	 * Recreate the input string.
	 */
	public String toInputString() {
		String result = "switch(" + value.toInputString() + ") {\n";
		for(int i = 0; i < caseCount; i++) {
			result += "case " + caseValues[i].toInputString() + ":\n";
			if(caseBodies[i] != null) {
				result += "   " + caseBodies[i].toInputString() + "\n";
			}
		}
		if(defaultBody != null) {
			result += "default:\n";
			result += defaultBody.toInputString();
		}
		return result + "}";
	}
}
