/*
 * Evaluates one of six relational operators on two subexpressions, chosen by a token-type opcode
 * fixed at construction.
 */
package kernel.interpreter;

// Relational comparison of two operands
class ComparisonNode extends BinaryExpression implements TokenType {
   int opcode;

   public ComparisonNode(int op, Expression l,
      Expression r) {
      super(l, r);
      opcode = op;
   }

   public String getLabel() {
      return Token.typeName(opcode);
   }

   public kernel.expr.Value eval() {
      // Left is evaluated before right, and the left value's method builds the result: LESS on 2
      // and 3 calls lessThan on 2 with 3.
      switch (opcode) {
      case EQUAL:
	 return left.eval().equalTo(right.eval());

      case NOT_EQUAL:
	 return left.eval().notEqualTo(right.eval());

      case GREATER:
	 return left.eval().greaterThan(right.eval());

      case GREATER_EQUAL:
	 return left.eval().greaterOrEqual(right.eval());

      case LESS:
	 return left.eval().lessThan(right.eval());

      case LESS_EQUAL:
	 return left.eval().lessOrEqual(right.eval());

      // Other opcodes throw only when evaluated, not when the node is built.
      default:
	 throw new RuntimeException("Assertion in BrEnodeASSIGN.evaluate()");
      }
   }

   public boolean isOperator() {
      return true;
   }

   public Expression duplicate() {
      return new ComparisonNode(opcode, left.duplicate(),
	 right.duplicate());
   }
}
