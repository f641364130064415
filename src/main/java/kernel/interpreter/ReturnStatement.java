/*
 * A return statement that evaluates its operand and marks the result through asReturn. When the
 * operand is a located variable whose value was a function at construction, returnsConstant is
 * set, and a returned UserFunction has refreshText called before it leaves.
 */
package kernel.interpreter;

import kernel.expr.Value;

class ReturnStatement extends UnaryExpression {
    boolean returnsConstant = false;
    Operand returnSymbol;

    public ReturnStatement(Expression operand) {
        super(operand);
        if (operand instanceof LocatedExpression) {
            Expression actual = ( ( (LocatedExpression) operand).getOperand());
            if (actual instanceof Variable) {
                this.returnSymbol = ( ( (Variable) actual).getExpression());
                // The function check reads the symbol's value when the statement is built, not
                // when it runs.
                Value val = returnSymbol.getValue();
                if (val.isFunction()) {
                    returnsConstant = true;
                }
            }
        }
    }

    public Value eval() {
        if (returnsConstant) {
            Value value = operand.eval().asReturn();
            if (value instanceof UserFunction)
                ( (UserFunction) value).refreshText();

            return value;
        }
        return operand.eval().asReturn();
    }

    public String toInputString() {
        return "return " + operand.toInputString();
    }

    public Expression duplicate() {
        return new ReturnStatement(operand.duplicate());
    }
}
