/*
 * Library function sort: binds a vector argument, sorts it in place with a recursive quicksort and
 * returns the same matrix.
 */
package kernel.interpreter;

import kernel.expr.BoolValue;
import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * Sorts a vector using the quicksort algorithm.
 */

class SortFunction extends LibraryFunction {
   public SortFunction() {
      super("sort", 1, null);
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      Matrix v = getVectorArg(args2, 0);
      quickSort(v, 0, v.size-1);
      return v;
   }
   
   /**
    * Partitions v[left..right] around the middle element's value, swapping pairs until i passes j,
    * then recurses on each side. For {3, 1, 2} the pivot is 1: swapping indices 0 and 1 gives {1,
    * 3, 2}, and the call on indices 1 to 2 swaps to {1, 2, 3}.
    */
   private void quickSort(Matrix v, int left, int right) {
      int i=left, j=right;
      if (right <= left) return;
      Value pivot = v.getElement((left + right) / 2);

      while (i <= j) {
         // The i < right and j > left bounds keep both scans inside the range.
         while (i < right && ((BoolValue)v.getElement(i).lessThan(pivot)).flag)
            ++i;
         while (j > left && ((BoolValue)v.getElement(j).greaterThan(pivot)).flag)
            --j;
         if (i <= j) {
            Value tmp = v.getElement(i);
            v.setVectorElement(v.getElement(j), i);
            v.setVectorElement(tmp, j);
            ++i; --j;
         }
      }
      // Recursion happens only on sides holding at least two elements.
      if (left < j) quickSort(v, left, j);
      if (i < right) quickSort(v, i, right);
   }
}
