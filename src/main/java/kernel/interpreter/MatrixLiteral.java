/*
 * Builds a two-dimensional matrix value from a flat, row-major elements array in which Integer
 * entries mark row breaks. eval walks the array and fills a rows x columns Matrix, moving to the
 * next row and column 0 at each Integer. toInputString writes " @ " at those breaks. derive builds
 * a new literal with the same separators, while simplify changes the existing element nodes.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

/** Represents a two-dimensional array literal */

class MatrixLiteral extends Expression {
   Object[] elements;
   int rows,columns;
   
   public MatrixLiteral(Object[] elements, int rows, int columns) {
      this.rows = rows;
      this.columns = columns;
      this.elements = elements;
   }
   
   /* Creates a new matrix object with the values of the subexpressions. */ 
   
   public Value eval() {
      Matrix m = new Matrix(rows, columns);
      // Example with rows 2 and columns 2: [a, b, Integer, c, d] places a at (0,0), b at (0,1), c
      // at (1,0) and d at (1,1). The Integer's own value is never read.
      for (int i=0, col=0, row=0; i<elements.length; ++i)
	   if (elements[i] instanceof Integer) {
	      ++row;
	      col=0;
	   } else {
	      m.setElement(((Expression)elements[i]).eval(), row, col);
	      ++col;
	   }
      return m;
   }
   
   public Expression duplicate() {
      // The copy shares this elements array rather than copying the sub-expressions.
      return new MatrixLiteral(elements, rows, columns);
   }
   
   public String toInputString() {
      String out="( ";
      
      boolean nextRow=false;
      
      for (int i=0; i<elements.length; ++i) {
	   if (elements[i] instanceof Integer) {
	      out=out+" @ ";
	      nextRow=true;
	   } else {
	      if (i==0 || nextRow) {
		 out=out+" ";
	      } else {
		 out=out+", ";
	      }
	      out=out+((Expression)elements[i]).toInputString();
	      nextRow=false;
	   }
      }
      return out+" )";
   }
   
   public Expression derive(Operand currentOperand) {
      Object[] newElements = new Object[elements.length];
      for (int i=0; i<elements.length; ++i) {
	 newElements[i] = elements[i];
	 if (!(newElements[i] instanceof Integer)) {
	    // Each sub-expression is duplicated before it is derived, and separators are carried over
	    // unchanged.
	    newElements[i] = ((Expression)newElements[i]).duplicate().derive(currentOperand);
	 }
      }
      
      return new MatrixLiteral(newElements, rows, columns);
   }
   
   public Expression simplify() {
      for (int i=0; i<elements.length; ++i) {
	 // The value returned by each element's simplify is discarded, so the array keeps the original
	 // element objects.
	 if (!(elements[i] instanceof Integer)) ((Expression)elements[i]).simplify();
      }
      return this;      
   }
}
