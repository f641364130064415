/*
 * Returns the n-th Fibonacci number through PrimeMath.fibonacci, e.g. 5 gives 5; n of zero or less
 * gives 0 because its loop never runs.
 */
package kernel.interpreter;

// The Fibonacci number of the argument
class FibonacciFunction extends BuiltinFunction {
   public FibonacciFunction(String name) {
      super(name, 1, 1, null);
   }

   public kernel.expr.Value evaluate(Operand target, Expression[] rawArgs) {
      bindArgs(rawArgs);
      long n = getLongArg(args, 0);
      return FunctionValue.toNumber
         (PrimeMath.fibonacci(new java.math.BigInteger(
            (new Long(n)).toString())));
   }
}
