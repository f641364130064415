/*
 * One class serves five vector functions, picked by the mode given to the constructor. Map takes
 * any matrix and returns mapElements with the function argument; the other modes need a vector
 * first argument. Insert, remove and push act on v and return v, while swap returns what swap
 * returns.
 */
package kernel.interpreter;

import kernel.expr.Matrix;
import kernel.expr.Value;

/**
 * Vector operations: insert, remove, push, map and swap.
 */

class IndexFunction extends LibraryFunction {
   /**
    * One of the MODE_ constants; fixed at construction.
    */
   int mode;
   
   public IndexFunction(String name, int mode, int argCount) {
      super(name, argCount, null);
      this.mode = mode;
   }
   
   public Value evaluate(Operand currentOperand, Expression[] operands) {
      bindArguments(operands, args2);
      Matrix v;
      // Map is handled first because it accepts any matrix, not only a vector.
      if (mode==MODE_MAP) {
         v=getAnyMatrixArg(args2, 0);
         return v.mapElements
             (getName(), getFunctionArg(args2, 1));
      }
      v = getVectorArg(args2, 0);
      if (mode == MODE_INSERT) {
         // The user's position is 1-based and reduced by 1, so position 3 becomes index 2.
         v.insert(getArg(args2, 1), (int)getLongArgMin(args2, 2, 1)-1);
      } else if (mode == MODE_REMOVE) {
         v.remove((int)getLongArgMin(args2, 1, 1)-1);
      } else if (mode == MODE_PUSH) {
         v.pushAll(getVectorArg(args2, 1));
      } else if (mode == MODE_SWAP) {
         // Both positions are checked by checkedIndex against the range 1 to v.size.
         return v.swap(checkedIndex(1,1,v.size), checkedIndex(2,1,v.size));
      }
      
      return v;
   }
   
   static final int MODE_INSERT = 1;
   static final int MODE_REMOVE = 2;
   static final int MODE_PUSH = 3;
   static final int MODE_MAP = 4;
   static final int MODE_SWAP = 5;
}
