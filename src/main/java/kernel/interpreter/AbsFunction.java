package kernel.interpreter;

import kernel.expr.Value;

/**
 * Computes the absolute value of its argument.  The derivative is built as
 * sign(x) * x'.
 */
class AbsFunction extends LibraryFunction {
  public AbsFunction(SymbolTable table) {
    super("abs", 1, table);
  }
  public Expression deriveCall(Expression args[], Operand unknown) {
    // Chain rule: d|u| = sign(u) * u'. Each factor gets its own duplicate of the argument, so no
    // node is shared with the call.
    Expression sgn = new FunctionCallNode(scope.getSymbol("sign"),
        args[0].duplicate());
    return new MultiplyExpression(sgn, args[0].duplicate().derive(unknown));
  }
  public Value evaluate(Operand self, Expression args[]) {
    bindArguments(args, args2);
    return args2[0].getValue().copy().norm();
  }
}
