/*
 * Library function factors: reads its one argument as a long, gets the factor array from
 * PrimeMath.factorize and copies it into a 1-by-n matrix returned as a vector.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;

/**
 * Returns the prime factorization of an integer.
 */

class FactorsFunction extends LibraryFunction {
   
   public FactorsFunction() {
      super("factors", 1, null);
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      long n = getLongArg(args2, 0);
      
      long[] fa = PrimeMath.factorize(n);
      
      int size=fa.length;
      Matrix result = new Matrix(1, size);
      // The last element is set before the loop, which fills indices 0 to size-2; this needs fa to
      // hold at least one element.
      result.setVectorElement(new Scalar(fa[size-1]), size-1);
      for (int i=0; i<size-1; ++i) {
	 result.setVectorElement(new Scalar(fa[i]), i);
      }
      
      return result;
   }
}
