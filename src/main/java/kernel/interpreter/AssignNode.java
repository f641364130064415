package kernel.interpreter;

// Relational comparison of two operands
class AssignNode extends BinaryExpression implements TokenType {
   int opcode;

   public AssignNode(int op, Expression l,
      Expression r) {
      super(l, r);
      opcode = op;
   }

   public String getLabel() {
      return Token.typeName(opcode);
   }

   public kernel.expr.Value eval() {
      switch (opcode) {
      case 12:
	 return left.eval().equalTo(right.eval());

      case 13:
	 return left.eval().notEqualTo(right.eval());

      case 15:
	 return left.eval().greaterThan(right.eval());

      case 16:
	 return left.eval().greaterOrEqual(right.eval());

      case 17:
	 return left.eval().lessThan(right.eval());

      case 18:
	 return left.eval().lessOrEqual(right.eval());

      default:
	 throw new RuntimeException("Assertion in BrEnodeASSIGN.evaluate()");
      }
   }

   public boolean isOperator() {
      return true;
   }

   public Expression duplicate() {
      return new AssignNode(opcode, left.duplicate(),
	 right.duplicate());
   }
}
