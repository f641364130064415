/*
 * Built-in tests of exactly one argument, selected by the kind number given to the constructor.
 * evaluate binds the argument, unwraps a one-element matrix to its scalar, then runs the switch;
 * every kind returns a BoolValue except kind 15, which returns equalTo's result.
 */
package kernel.interpreter;

import kernel.math.stats.distribution.RandomSource;
import kernel.expr.BoolValue;
import kernel.expr.DistributionValue;
import kernel.expr.Matrix;
import kernel.expr.Value;

class PredicateFunction extends BuiltinFunction {
   /**
    * Test selector, fixed at construction.
    */
   int kind;
   
   public PredicateFunction(String name, int kind) {
      super(name, 1, 1, null);
      this.kind=kind;
   }
   
   public Value evaluate(Operand currentOperand, Expression[] exprs) {
      bindArgs(exprs);
      Value op=args[0].getValue();
      // Unwrapping happens before the switch, so every kind tests x rather than { x }.
      if (op instanceof Matrix && ((Matrix) op).size == 1) {
         op=op.getBrScalar(); // Transform { x } into x
      }
      
      // Kinds 1 and 7 run the same isVector test; kind 8 has no case and reaches default.
      switch(kind) {
         case 1: return new BoolValue(op.isVector());
         case 2: return new BoolValue(op.isMatrix());
         case 3: return new BoolValue(op.isString());
         case 4: return new BoolValue(op.isScalar());
         case 5: return new BoolValue(op.isReal());
         case 6: return new BoolValue(op.isComplex());
         case 7: return new BoolValue(op.isVector());
         case 9: return new BoolValue(op.isBool());
         case 10: return new BoolValue(op.isInteger());
         case 11: return new BoolValue(op.isRational());
         case 12: return new BoolValue(op.isFunction());
         case 13: return new BoolValue(op.isEven());
         case 14: return new BoolValue(op.isOdd());
         // Hermitian test: compares op with the conjugate transpose built from op.copy().
         case 15: return op.equalTo(op.copy().conjugate().transpose()); // equal to its conjugate transpose
         case 16: // unitary: square, and times its conjugate transpose gives the identity
            // The instanceof and isSquare checks come first, so a non-matrix or non-square value
            // yields false before multiply runs.
            return new BoolValue(op instanceof Matrix && ((Matrix) op).isSquare() && op.copy().multiply(op.copy().conjugate().transpose()).isOne());
         case 17: return new BoolValue(op.isZero());
         case 18: return new BoolValue(op.isDiagonal());
         case 19: return new BoolValue(op instanceof DistributionValue);
            
         // DISCRETE, CONTINUOUS
         case 20:
         case 21: {
            // Kinds 20 and 21 share this block: a value that is not a distribution gives false,
            // otherwise kind picks isDiscrete or isContinuous on its RandomSource.
            if (!(op instanceof DistributionValue)) return new BoolValue(false);
            RandomSource source=((DistributionValue)op).distribution;
            if (kind==20) {
               return new BoolValue(source.isDiscrete());
            } else {
               return new BoolValue(source.isContinuous());
            }
         }
            
         // Reached by kinds with no case, such as 8 or any above 21.
         default: {
            throw new InterpreterException("Assertion in BrLibFuncPREDICATE.evaluate");
         }
      }
   }

}
