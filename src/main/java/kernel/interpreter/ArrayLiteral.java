/*
 * Builds a one-row array value from a list of expressions. eval creates a 1 x size Matrix and
 * stores each evaluated element at its index. toInputString renders the list as "( a, b )", or
 * "()" when it is empty. duplicate, derive and simplify each work element by element.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

/** Represents an array literal */

class ArrayLiteral extends Expression {
   Expression[] elements;
   int size;
   
   public ArrayLiteral() { }
   
   /**
    * Each entry is cast to Expression, so any other object in the array makes this throw.
    */
   public ArrayLiteral(Object[] expressions) {
      size = expressions.length;
      elements = new Expression[size];
      for (int i=0; i<size; ++i) {
	  elements[i] = (Expression)expressions[i];
      }
   }
   
   public Value eval() {
      Matrix m = new Matrix(1, size);
      if (size==0) return m;
      // Evaluate last component first
      m.setVectorElement(elements[size-1].eval(), size-1);
      for (int i=0; i<size-1; ++i) {
	  m.setVectorElement(elements[i].eval(), i);
      }
      return m;
   }
   
   public String toInputString() {
      if (size == 0) return "()";
      String out="( ";
      for (int i=0; i<size-1; ++i) {
	  out+=elements[i].toInputString()+", ";
      }
      out+=elements[size-1].toInputString()+" )";
      return out;
   }
   
   public Expression duplicate() {
      ArrayLiteral expr = new ArrayLiteral();
      expr.size = size;
      // An empty copy keeps elements null; every method here returns early on size 0 before
      // reading it.
      if (size==0) return expr;
      expr.elements = new Expression[size];
      for (int i=0; i<size; ++i)
	  expr.elements[i] = elements[i].duplicate();
      return expr;
   }
   
   public Expression derive(Operand currentOperand) {
      ArrayLiteral expr = new ArrayLiteral();
      expr.size = size;
      if (size==0) return expr;
      expr.elements = new Expression[size];
      for (int i=0; i<size; ++i)
	  expr.elements[i] = elements[i].derive(currentOperand);
      return expr;
   }
   
   public String getTypeName() {
      return "array";
   }
   
   public Expression simplify() {
      // Elements are replaced in place and this same node is returned, not a new one.
      if (size==0) return this;
      for (int i=0; i<size; ++i)
	  elements[i] = elements[i].simplify();
      return this;
   }
}
