package kernel.interpreter;

// Relational comparison of two operands
class AssignNode extends BinaryExpression implements TokenType {
   int opcode;

   public AssignNode(int op, Expression l,
      Expression r) {
      super(l, r);
      opcode = op;
   }

   public String operatorName() {
      return Token.typeName(opcode);
   }

   public kernel.expr.Value compute() {
      switch (opcode) {
      case 12:
	 return left.compute().equalTo(right.compute());

      case 13:
	 return left.compute().notEqualTo(right.compute());

      case 15:
	 return left.compute().greaterThan(right.compute());

      case 16:
	 return left.compute().greaterOrEqual(right.compute());

      case 17:
	 return left.compute().lessThan(right.compute());

      case 18:
	 return left.compute().lessOrEqual(right.compute());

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
