package kernel.interpreter;

import java.util.Stack;
import kernel.expr.BoolValue;
import kernel.expr.EmptyValue;
import kernel.expr.Scalar;
import kernel.expr.StringValue;
import kernel.expr.Value;
import kernel.hypothesis.ProbabilityFunction;
import kernel.hypothesis.StatFunction;
import kernel.hypothesis.StatisticalTests;
import kernel.i18n.I18nFormatter;

/**
 * Recursive-descent parser for the interpreter's scripting language.
 *
 * <p>This class converts source text into a tree of {@link Expression}
 * nodes. It handles operators, control flow, function definitions,
 * parenthesised lists, indexed access and assignments.</p>
 *
 * <p>The parser also registers the built-in functions on construction.</p>
 */
public class ExpressionParser implements TokenType {
  /** Symbol table used for all variable and function lookups. */
  private SymbolTable symbols;

  /** Lexer used to tokenize input text. */
  private Tokenizer lexer = new Tokenizer();

  /** Reference to the interpreter (passed to the built-in functions that need it). */
  private BrInterpreter interpreter;

  /** The most recently consumed token. */
  private Token currentToken;

  /** Saved token for deferred error reporting. */
  private Token savedToken;

  /** The result of parsing the current statement (set by {@link #parseStatement}). */
  private Expression result;

  /** True when all input has been consumed. */
  private boolean atEnd;

  /** Suffix appended to variable names in the current scope (for local scoping). */
  private String scopeSuffix;

  /** Human-readable scope name used to prefix error messages. */
  private String scopeName;

  /** The raw input string currently being parsed. */
  private String input;

  /** True while an argument of a function call is being parsed. */
  private boolean inArgument = false;

  /** Stack of saved scope suffixes for nested function definitions. */
  private Stack savedSuffixes = new Stack();

  /** Stack of saved scope names for nested function definitions. */
  private Stack savedScopes = new Stack();

  /** Stack of saved local-symbol stacks for function-definition tracking. */
  private Stack savedLocals = new Stack();

  /** Stack of symbols assigned inside the current function body. */
  private Stack localSymbols = new Stack();

  /** Stack of saved input positions for nested user-function definitions. */
  private Stack savedArgCounts = new Stack();

  /**
   * Create a standalone parser with its own symbol table and built-in constants.
   */
  public ExpressionParser() {
    // Without an interpreter only the constants and interpreter-free functions are registered;
    // everything in registerFunctions is absent.
    symbols = new SymbolTable();
    registerConstants();
  }

  /**
   * Create a parser attached to a running {@link BrInterpreter}.
   * All built-in functions (including those that need the interpreter reference)
   * are registered immediately.
   *
   * @param interpreter the interpreter that will own this parser
   */
  public ExpressionParser(BrInterpreter interpreter) {
    this.interpreter = interpreter;
    reset();
  }

  /**
   * Reset the symbol table, re-register all constants and built-in functions.
   */
  public void reset() {
    // A new table drops all user variables and functions. It is assigned before registration
    // because built-ins such as SinFunction receive the table reference when constructed.
    symbols = new SymbolTable();
    registerConstants();
    registerFunctions();
  }

  /**
   * Register the built-in scalar constants ({@code pi}, {@code e}, {@code ans})
   * and the built-in functions that do not require the interpreter.
   */
  private void registerConstants() {
    // pi and e are marked literal so assignments and function definitions cannot replace them; ans
    // stays writable because storeAnswer updates it.
    symbols.getOrCreateSymbol("pi").setValue(new Scalar(Math.PI)).markLiteral();
    symbols.getOrCreateSymbol("e").setValue(new Scalar(Math.E)).markLiteral();
    symbols.getOrCreateSymbol("ans").setValue(new Scalar(0.0));

    // Built-in functions
    symbols.defineSymbol("toRad", new ToRadFunction());
    symbols.defineSymbol("toDeg", new ToDegreesFunction());
    symbols.defineSymbol("sin", new SinFunction(symbols));
    symbols.defineSymbol("cos", new CosFunction(symbols));
    symbols.defineSymbol("sqrt", new SqrtFunction(symbols));
    symbols.defineSymbol("tan", new TanFunction(symbols));
    symbols.defineSymbol("asin", new AsinFunction(symbols));
    symbols.defineSymbol("acos", new ArcCosFunction(symbols));
    symbols.defineSymbol("atan", new AtanFunction(symbols));
    symbols.defineSymbol("atan2", new Atan2Function(symbols));
    symbols.defineSymbol("exp", new ExpFunction(symbols));
    symbols.defineSymbol("log", new LogFunction(symbols));
    symbols.defineSymbol("log10", new Log10Function(symbols));
    symbols.defineSymbol("pow", new PowFunction(symbols));
    symbols.defineSymbol("ceil", new CeilFunction(symbols));
    symbols.defineSymbol("floor", new FloorFunction(symbols));
    symbols.defineSymbol("fix", new FixFunction(symbols));
    symbols.defineSymbol("round", new RoundFunction(symbols));
    symbols.defineSymbol("Re", new RealPartFunction(symbols));
    symbols.defineSymbol("Im", new ImaginaryFunction(symbols));
    symbols.defineSymbol("cosh", new CoshFunction(symbols));
    symbols.defineSymbol("sinh", new SinhFunction(symbols));
    symbols.defineSymbol("tanh", new TanhFunction(symbols));
    symbols.defineSymbol("acosh", new AcoshFunction(symbols));
    symbols.defineSymbol("asinh", new AsinhFunction(symbols));
    symbols.defineSymbol("atanh", new AtanhFunction(symbols));
    symbols.defineSymbol("sign", new SignFunction(symbols));
    symbols.defineSymbol("size", new SizeFunction());
    symbols.defineSymbol("abs", new AbsFunction(symbols));
    symbols.defineSymbol("conjugate", new ConjugateFunction(symbols));
    symbols.defineSymbol("angle", new AngleFunction());
    symbols.defineSymbol("transpose", new TransposeFunction(symbols));

    // Statistical functions
    symbols.symbolFor(new NormalFunction("snd", 1));
    symbols.symbolFor(new NormalFunction("invsnd", 2));

    // Integer functions
    symbols.symbolFor(new BigIntegerFunction("factorial"));
    symbols.symbolFor(new FibonacciFunction("fibonacci"));
    symbols.symbolFor(new BigIntegerPairFunction("combination"));
    symbols.symbolFor(new IntegerOpFunction("denominator", 1, 1));
    symbols.symbolFor(new IntegerOpFunction("numerator", 2, 1));
    symbols.symbolFor(new IntegerOpFunction("gcd", 3, 2));
    symbols.symbolFor(new IntegerOpFunction("lcm", 4, 2));
  }

  /**
   * Register the remaining built-in functions: random, search, chart, plot,
   * matrix, statistical functions, hypothesis tests and distribution functions.
   * Called after {@link #registerConstants()} for interpreter-aware parsers.
   */
  private void registerFunctions() {
    // Random functions
    symbols.symbolFor(new RandomFunction("random", 1, 0, 3));
    symbols.symbolFor(new RandomFunction("coin", 2, 0, 1));
    symbols.symbolFor(new RandomFunction("dice", 3, 0, 1));
    symbols.symbolFor(new RandomFunction("die", 4, 0, 1));
    symbols.symbolFor(new RandomFunction("randommatrix", 5, 2, 4));

    // Pattern / search functions
    symbols.symbolFor(new SearchFunction("find", 1));
    symbols.symbolFor(new SearchFunction("match", 2));
    symbols.symbolFor(new SearchFunction("findall", 3));
    symbols.symbolFor(new SearchFunction("matchcount", 4));

    // dev, factors and primes
    symbols.defineSymbol("dev", new DevFunction(symbols));
    symbols.defineSymbol("factors", new FactorsFunction());
    symbols.defineSymbol("primes", new PrimesFunction());

    // set, show, plot3D and sort
    symbols.defineSymbol("set", new SetCommand());
    symbols.defineSymbol("show", new ShowFunction(symbols, interpreter));
    symbols.defineSymbol("plot3D", new Plot3DFunction(interpreter));
    symbols.defineSymbol("sort", new SortFunction());

    // Linear regression
    symbols.symbolFor(new LinearRegressionFunction("linearreg", 1, symbols));
    symbols.symbolFor(new LinearRegressionFunction("corrcoeff", 2, symbols));

    // Logic and matrix constructors
    symbols.symbolFor(new TruthTableFunction("truthtable", interpreter));
    symbols.symbolFor(new MatrixBuilderFunction("matrix", 1));
    symbols.symbolFor(new MatrixBuilderFunction("matrixd", 2));
    symbols.symbolFor(new MatrixBuilderFunction("array", 3));
    symbols.symbolFor(new MatrixBuilderFunction("subarray", 4));
    symbols.symbolFor(new MatrixBuilderFunction("logarray", 5));

    // Array manipulation
    symbols.symbolFor(new ReverseFunction("reverse"));
    symbols.symbolFor(new IndexedAssign("push", 1));
    symbols.symbolFor(new IndexedAssign("pushf", 2));
    symbols.symbolFor(new UtilityFunction("pop", 1));
    symbols.symbolFor(new UtilityFunction("peek", 2));
    symbols.symbolFor(new UtilityFunction("popf", 3));
    symbols.symbolFor(new UtilityFunction("peekf", 4));
    symbols.symbolFor(new IndexFunction("insert", 1, 3));
    symbols.symbolFor(new IndexFunction("remove", 2, 2));
    symbols.symbolFor(new IndexFunction("join", 3, 2));
    symbols.symbolFor(new IndexFunction("apply", 4, 2));
    symbols.symbolFor(new IndexFunction("swap", 5, 3));

    // Boolean predicate functions (isArray, isMatrix, isString, …)
    symbols.symbolFor(new PredicateFunction("isArray", 1));
    symbols.symbolFor(new PredicateFunction("isMatrix", 2));
    symbols.symbolFor(new PredicateFunction("isString", 3));
    symbols.symbolFor(new PredicateFunction("isScalar", 4));
    symbols.symbolFor(new PredicateFunction("isReal", 5));
    symbols.symbolFor(new PredicateFunction("isComplex", 6));
    symbols.symbolFor(new PredicateFunction("isVector", 7));
    symbols.symbolFor(new PredicateFunction("isBool", 9));
    symbols.symbolFor(new PredicateFunction("isInteger", 10));
    symbols.symbolFor(new PredicateFunction("isRational", 11));
    symbols.symbolFor(new PredicateFunction("isFunction", 12));
    symbols.symbolFor(new PredicateFunction("isEven", 13));
    symbols.symbolFor(new PredicateFunction("isOdd", 14));
    symbols.symbolFor(new PredicateFunction("isHermitian", 15));
    symbols.symbolFor(new PredicateFunction("isUnity", 16));
    symbols.symbolFor(new PredicateFunction("isZero", 17));
    symbols.symbolFor(new PredicateFunction("isDiagonal", 18));

    // Matrix functions
    symbols.symbolFor(new MatrixFunction("submatrix", 5, 10));
    symbols.symbolFor(new MatrixFunction("eigenvalues", 1, 11));
    symbols.symbolFor(new MatrixFunction("eigenmatrix", 1, 12));
    symbols.symbolFor(new MatrixFunction("row", 2, 13));
    symbols.symbolFor(new MatrixFunction("column", 2, 14));
    symbols.symbolFor(new MatrixFunction("qrgetQ", 1, 15));
    symbols.symbolFor(new MatrixFunction("qrgetR", 1, 16));
    symbols.symbolFor(new MatrixFunction("svdgetS", 1, 18));
    symbols.symbolFor(new MatrixFunction("svdgetU", 1, 19));
    symbols.symbolFor(new MatrixFunction("svdgetV", 1, 20));
    symbols.symbolFor(new MatrixFunction("cond", 1, 21));
    symbols.symbolFor(new MatrixFunction("rank", 1, 22));
    symbols.symbolFor(new MatrixFunction("pseudoinv", 1, 24));
    symbols.symbolFor(new MatrixFunction("mexp", 1, 25));
    symbols.symbolFor(new MatrixFunction("msqrt", 1, 26));
    symbols.symbolFor(new MatrixFunction("mlog", 1, 27));
    symbols.symbolFor(new MatrixFunction("mpow", 2, 28));

    // Matrix norm functions
    symbols.symbolFor(new MatrixBuilderFunction("norm1", 6));
    symbols.symbolFor(new MatrixBuilderFunction("norm2", 7));
    symbols.symbolFor(new MatrixBuilderFunction("norminf", 8));
    symbols.symbolFor(new MatrixBuilderFunction("normf", 9));

    // Chart functions (type-parameterized: barchart, boxwhiskers, pie, pareto)
    symbols.symbolFor(new ChartFunction("barchart", interpreter, 0));
    symbols.symbolFor(new ChartFunction("boxwhiskers", interpreter, 1));
    symbols.symbolFor(new ChartFunction("pie", interpreter, 2));
    symbols.symbolFor(new ChartFunction("pareto", interpreter, 3));

    // Plot functions (type-parameterized: plot, xychart)
    symbols.symbolFor(new PlotCommand("plot", interpreter, 0));
    symbols.symbolFor(new PlotCommand("xychart", interpreter, 1));

    // Output functions
    symbols.symbolFor(new PrintFunction("print", interpreter, 1));
    symbols.symbolFor(new PrintFunction("println", interpreter, 2));

    // Vector / matrix operations
    symbols.symbolFor(new NormalizeFunction("normalize", 1, 1));
    symbols.symbolFor(new MatrixFunction("inverse", 1, 1));
    symbols.symbolFor(new MatrixBuilderFunction("independent", 10));
    symbols.symbolFor(new MatrixFunction("determinant", 1, 2));
    symbols.symbolFor(new MatrixFunction("trace", 1, 3));
    symbols.symbolFor(new MatrixFunction("solve", 2, 4));
    symbols.symbolFor(new MatrixFunction("minor", 3, 5));
    symbols.symbolFor(new MatrixFunction("cofactor", 3, 6));
    symbols.symbolFor(new MatrixFunction("minormatrix", 3, 7));
    symbols.symbolFor(new MatrixFunction("rowtimes", 3, 8));
    symbols.symbolFor(new MatrixFunction("rowadd", 3, 9));
    symbols.symbolFor(new FormatFunction("printf", interpreter, 0));
    symbols.symbolFor(new FormatFunction("sprintf", interpreter, 1));
    symbols.symbolFor(new MatrixFunction("rowtimesadd", 4, 17));
    symbols.symbolFor(new MatrixFunction("echelon", 1, 23));
    symbols.symbolFor(new MatrixFunction("echelonr", 1, 29));
    symbols.symbolFor(new MatrixFunction("lugetU", 1, 30));
    symbols.symbolFor(new MatrixFunction("lugetL", 1, 31));
    symbols.symbolFor(new MatrixFunction("lugetP", 1, 32));
    symbols.symbolFor(new MatrixFunction("nullspace", 1, 33));
    symbols.symbolFor(new MatrixFunction("columnspace", 1, 34));
    symbols.symbolFor(new MatrixFunction("rowspace", 1, 35));
    symbols.symbolFor(new MatrixFunction("solven", 2, 36));
    symbols.symbolFor(new MatrixFunction("nullity", 1, 37));
    symbols.symbolFor(new MatrixBuilderFunction("joinright", 11));
    symbols.symbolFor(new MatrixFunction("cholesky", 1, 38));
    symbols.symbolFor(new MatrixFunction("span", 2, 39));
    symbols.symbolFor(new MatrixFunction("isPositiveDefinite", 1, 40));
    symbols.symbolFor(new MatrixBuilderFunction("joinbottom", 12));
    symbols.symbolFor(new MatrixFunction("vandermonde", 2, 41));
    symbols.symbolFor(new MatrixFunction("inner", 2, 42));
    symbols.symbolFor(new MatrixFunction("rowswap", 3, 43));
    symbols.symbolFor(new MatrixFunction("anglev", 2, 45));
    symbols.symbolFor(new MatrixFunction("projection", 2, 46));
    symbols.symbolFor(new MatrixFunction("orthonormal", 1, 47));
    symbols.symbolFor(new MatrixFunction("isSymmetric", 1, 49));

    // Matrix info and N-dimensional array
    symbols.symbolFor(new MatrixBuilderFunction("info", 13));
    symbols.symbolFor(new MatrixBuilderFunction("arrayi", 14));

    // Probability distribution functions
    symbols.symbolFor(new ProbabilityFunction("distribution", interpreter, 10, 1, 5));
    symbols.symbolFor(new ProbabilityFunction("pdf", interpreter, 11, 1, 5));
    symbols.symbolFor(new ProbabilityFunction("variate", interpreter, 9, 1, 3));
    symbols.symbolFor(new ProbabilityFunction("cdf", interpreter, 13, 1, 2));
    symbols.symbolFor(new ProbabilityFunction("leftTail", interpreter, 14, 1, 2));
    symbols.symbolFor(new ProbabilityFunction("rightTail", interpreter, 15, 1, 2));
    symbols.symbolFor(new ProbabilityFunction("pdfinfo", interpreter, 8, 1, 2));

    // Descriptive statistics (all StatFunction-based)
    symbols.symbolFor(new StatFunction("frequencies", 1, 1, 3));
    symbols.symbolFor(new StatFunction("mean", 2, 1, 3));
    symbols.symbolFor(new StatFunction("median", 3, 1, 3));
    symbols.symbolFor(new StatFunction("mode", 4, 1, 3));
    symbols.symbolFor(new StatFunction("geometricMean", 5, 1, 3));
    symbols.symbolFor(new StatFunction("harmonicMean", 6, 1, 3));
    symbols.symbolFor(new StatFunction("rootMeanSquare", 7, 1, 3));
    symbols.symbolFor(new StatFunction("quantile", 8, 1, 3));
    symbols.symbolFor(new StatFunction("quantileInverse", 9, 1, 3));
    symbols.symbolFor(new StatFunction("range", 10, 1, 3));
    symbols.symbolFor(new StatFunction("sum", 11, 1, 3));
    symbols.symbolFor(new StatFunction("variance", 12, 1, 3));
    symbols.symbolFor(new StatFunction("varianceMLE", 13, 1, 3));
    symbols.symbolFor(new StatFunction("standardDeviation", 14, 1, 3));
    symbols.symbolFor(new StatFunction("meanDeviation", 15, 1, 3));
    symbols.symbolFor(new StatFunction("moment", 16, 1, 3));
    symbols.symbolFor(new StatFunction("skew", 17, 1, 3));
    symbols.symbolFor(new StatFunction("kurtosis", 18, 1, 3));
    symbols.symbolFor(new StatFunction("kstatistic", 19, 1, 3));
    symbols.symbolFor(new StatFunction("zeroMean", 20, 1, 3));
    symbols.symbolFor(new StatFunction("standarize", 21, 1, 3));
    symbols.symbolFor(new StatFunction("kurtosisExcess", 22, 1, 3));
    symbols.symbolFor(new StatFunction("trimmedMean", 23, 1, 3));
    symbols.symbolFor(new StatFunction("covariance", 24, 1, 3));
    symbols.symbolFor(new StatFunction("covarianceMLE", 25, 1, 3));
    symbols.symbolFor(new StatFunction("correlation", 26, 1, 3));
    symbols.symbolFor(new StatFunction("autocorrelation", 27, 1, 3));
    symbols.symbolFor(new StatFunction("max", 28, 1, 3));
    symbols.symbolFor(new StatFunction("min", 29, 1, 3));
    symbols.symbolFor(new StatFunction("probabilities", 30, 1, 3));
    symbols.symbolFor(new StatFunction("sample", 31, 1, 3));

    // Distribution predicates
    symbols.symbolFor(new PredicateFunction("isDistribution", 19));
    symbols.symbolFor(new PredicateFunction("isDiscreteDistribution", 20));
    symbols.symbolFor(new PredicateFunction("isContinuousDistribution", 21));
    symbols.symbolFor(new StatFunction("normalscores", 32, 1, 2));

    // Statistical tests (all StatisticalTests-based)
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ht_nor", 1, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ana", 2, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_res", 3, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ci_mea", 4, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ci_slo", 5, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ci_pin", 6, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ht_slo", 7, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "linearreg_ht_reg", 8, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "anova_ht_oneway", 9, 3, 99));
    symbols.symbolFor(new StatisticalTests(interpreter, "anova_ci_tukey", 10, 3, 99));
    symbols.symbolFor(new StatisticalTests(interpreter, "anova_ht_kruskal", 11, 3, 99));
    symbols.symbolFor(new StatisticalTests(interpreter, "chi2_table", 12, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "chi2_goodness", 13, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "chi2_independent", 14, 2, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_std", 15, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_std", 16, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_std", 17, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_std", 18, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_pro", 19, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_reqsize", 20, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_pro", 21, 5, 5));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_reqsize", 22, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_pro", 23, 5, 5));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_pro", 24, 6, 6));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_z", 25, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_t", 26, 2, 2));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_onesample_zreqsize", 27, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_tnonpooled", 28, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_tpaired", 29, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ci_twosample_tpooled", 30, 3, 3));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_t", 31, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_wilcoxon", 32, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_z", 33, 5, 5));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_ztypeIIerror", 34, 6, 6));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_mannwhitney", 35, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_tnonpooled", 36, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_tpaired", 37, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_pairedwilcoxon", 38, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_twosample_tpooled", 39, 4, 4));
    symbols.symbolFor(new StatisticalTests(interpreter, "ht_onesample_zpower", 40, 6, 6));
  }

  /**
   * Lex the input string, parse the first statement, and store any resulting
   * value in the {@code ans} variable.
   *
   * @param input the source text to parse and evaluate
   */
  public void parse(String input) {
    // Only the first statement is parsed and evaluated; the rest of the input stays in the lexer,
    // and isAtEnd tells whether more remains.
    setInput(input);
    storeAnswer(parseStatement());
  }

  /**
   * Return the symbol table used by this parser.
   *
   * @return the live {@link SymbolTable} instance
   */
  public SymbolTable getSymbols() {
    return symbols;
  }

  /**
   * Prepare the parser for a new input string by resetting the lexer.
   *
   * @param input the source text to parse
   */
  public void setInput(String input) {
    this.input = input;
    lexer.tokenize(input);
  }

  /**
   * If the expression produced a meaningful result, assign it to the
   * {@code ans} variable so the user can reference the previous result.
   *
   * @param expr the parsed expression to evaluate
   * @return the value produced, or whatever {@code expr.evaluate()} returns
   */
  public Value storeAnswer(Expression expr) {
    Value value = expr.eval();
    // null and EmptyValue results leave ans unchanged, so statements without a value do not clear
    // the previous answer.
    if(value != null && !(value instanceof EmptyValue)) {
      symbols.getSymbol("ans").setValue(value);
    }
    return value;
  }

  /**
   * Parse and return the next top-level statement.
   * Resets scope state before each statement.
   *
   * @return the root {@link Expression} node
   */
  public Expression parseStatement() {
    // Scope state is cleared for each statement so that stacks left by a statement that threw
    // during a function definition do not carry over.
    scopeName = "";
    scopeSuffix = "";
    savedScopes.removeAllElements();
    savedSuffixes.removeAllElements();
    savedLocals.removeAllElements();
    result = parseExpression(true);
    // Any token left, even the start of another statement, makes atEnd false.
    if(lexer.peekType() == EOB) {
      atEnd = true;
      return result;
    } else {
      atEnd = false;
      return result;
    }
  }

  /**
   * Return true when all tokens of the current input have been consumed.
   *
   * @return true when all tokens of the current input have been consumed
   */
  public boolean isAtEnd() {
    return atEnd;
  }

  /**
   * Parse a single expression: a statement, a control-flow construct, or a
   * general operator expression.  When {@code allowFunctionDef} is true the
   * parser attempts to parse a user-defined function definition before trying
   * anything else.
   *
   * @param allowFunctionDef whether a function definition is allowed at this position
   * @return the parsed {@link Expression} node
   */
  Expression parseExpression(boolean allowFunctionDef) {
    Expression parsedNode;
    int position;
    if(lexer.peekType() == LEFT_BRACE) {
      return parseBlock();
    } else {
      if(allowFunctionDef) {
        // A definition attempt consumes tokens before it can tell it is not one, so the lexer
        // position is saved here and restored when it returns null. Only the position is restored:
        // any id drawn for a suffix and any parameter symbols created during the attempt stay in
        // the table.
        position = lexer.getIndex();
        parsedNode = tryParseFunctionDefinition();
        if(parsedNode != null) {
          return parsedNode;
        } else {
          lexer.setPosition(position);
        }
      }

      if(lexer.peekType() == IF) {
        return parseIf();
      } else if(lexer.peekType() == WHILE) {
        return parseWhile();
      } else if(lexer.peekType() == DO) {
        return parseDoWhile();
      } else if(lexer.peekType() == FOR) {
        return parseFor();
      } else if(lexer.peekType() == RETURN) {
        return parseReturn();
      } else if(lexer.peekType() == BREAK) {
        return parseBreak();
      } else if(lexer.peekType() == CONTINUE) {
        return parseContinue();
      } else if(lexer.peekType() == SWITCH) {
        return parseSwitch();
      } else {
        parsedNode = parseLogicalOr();
        currentToken = lexer.nextToken();
        if(currentToken.getType() != SEMICOLON) {
          fail("calcu002");
        }

        return parsedNode;
      }
    }
  }

  /**
   * Parse the lowest-precedence binary operators (IMPLIES and IFF).
   * Also records the source location for runtime error messages.
   *
   * @return the parsed expression node
   */
  Expression parseLogicalOr() {
    // Resetting the previous token to EOB makes the first operand of every full expression count
    // as the start of an expression, which parsePrimary requires for postfix ++ and --. So i++ is
    // accepted as a statement, inside parentheses, as a single call argument or as a for step, but
    // a + i++ fails because the previous token there is PLUS.
    currentToken = new Token(EOB);
    Expression parsedNode = parseLogicalAnd();

    while(true) {
      currentToken = lexer.nextToken();
      int type = currentToken.getType();
      switch(type) {
        case IMPLIES:
        case IFF:
          checkOperand();
          parsedNode = new BinaryOpNode(type, parsedNode, parseLogicalAnd());
          break;
        default:
          lexer.retreat();
          // Every full expression, including parenthesised elements and call arguments, is wrapped
          // with the input, the scope name and the column of the token that ended it, which was
          // just put back.
          parsedNode = new LocatedExpression(parsedNode, this.input, this.scopeName, this.currentToken.getColumn());
          return parsedNode;
      }
    }
  }

  /**
   * Parse the binary operators AND, OR and XOR.
   *
   * @return the parsed expression node
   */
  Expression parseLogicalAnd() {
    Expression parsedNode = parseEquality();

    while(true) {
      currentToken = lexer.nextToken();
      int type = currentToken.getType();
      switch(type) {
        case AND:
        case OR:
        case XOR:
          checkOperand();
          parsedNode = new BinaryOpNode(type, parsedNode, parseEquality());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse the comparison operators EQUAL and NOT_EQUAL.
   *
   * @return the parsed expression node
   */
  Expression parseEquality() {
    Expression parsedNode = parseRelational();

    while(true) {
      currentToken = lexer.nextToken();
      int type = currentToken.getType();
      switch(currentToken.getType()) {
        case EQUAL:
        case NOT_EQUAL:
          checkOperand();
          parsedNode = new ComparisonNode(type, parsedNode, parseRelational());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse the comparison operators GREATER, GREATER_EQUAL, LESS and LESS_EQUAL.
   *
   * @return the parsed expression node
   */
  Expression parseRelational() {
    Expression parsedNode = parseAdditive();

    while(true) {
      currentToken = lexer.nextToken();
      int type = currentToken.getType();
      switch(currentToken.getType()) {
        case GREATER:
        case GREATER_EQUAL:
        case LESS:
        case LESS_EQUAL:
          checkOperand();
          parsedNode = new ComparisonNode(type, parsedNode, parseAdditive());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse an additive expression (addition or subtraction).
   *
   * @return the parsed expression node
   */
  Expression parseAdditive() {
    Expression parsedNode = parseDot();

    while(true) {
      currentToken = lexer.nextToken();
      switch(currentToken.getType()) {
        case PLUS:
          checkOperand();
          parsedNode = new AddExpression(parsedNode, parseDot());
          break;
        case MINUS:
          checkOperand();
          parsedNode = new SubtractExpression(parsedNode, parseDot());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse a dot expression, producing a {@link DotNode}.
   *
   * @return the parsed expression node
   */
  Expression parseDot() {
    Expression parsedNode = parseMultiplicative();

    while(true) {
      currentToken = lexer.nextToken();
      switch(currentToken.getType()) {
        case DOT:
          checkOperand();
          // DOT sits between the additive and multiplicative levels, so a + b DOT c * d groups as
          // a + (b DOT (c * d)).
          parsedNode = new DotNode(parsedNode, parseMultiplicative());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse a multiplicative expression (multiply, divide, mod, cross).
   *
   * @return the parsed expression node
   */
  Expression parseMultiplicative() {
    Expression parsedNode = parsePower();

    while(true) {
      currentToken = lexer.nextToken();
      switch(currentToken.getType()) {
        case MULTIPLY:
          checkOperand();
          parsedNode = new MultiplyExpression(parsedNode, parsePower());
          break;
        case DIVIDE:
          checkOperand();
          parsedNode = new DivideNode(parsedNode, parsePower());
          break;
        case MOD:
          checkOperand();
          parsedNode = new ModExpression(parsedNode, parsePower());
          break;
        case CROSS:
          checkOperand();
          parsedNode = new CrossNode(parsedNode, parsePower());
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse a power expression, desugared to {@code pow(a, b)}, or a chained
   * call whose right-hand side must be a function call.
   *
   * @return the parsed expression node
   */
  Expression parsePower() {
    Expression parsedNode = parsePrimary();

    while(true) {
      savedToken = currentToken = lexer.nextToken();
      switch(currentToken.getType()) {
        case POWER:
          checkOperand();
          // ^ is rewritten as a call to the pow symbol, looked up by its bare name without scope
          // suffix. Its right operand is a single primary, so a^b^c becomes pow(pow(a, b), c) and
          // 2^3^2 is (2^3)^2 = 64.
          parsedNode = new FunctionCallNode(this.symbols.getSymbol("pow"), new Expression[] { parsedNode, parsePrimary() });
          break;
        case PERIOD:
          checkOperand();
          Expression additionalArguments = parsePrimary();
          // x.f(y) passes the left operand to the call built for the right side; a right side that
          // is not a call, such as x.y, is rejected with nodes008.
          if(!(additionalArguments instanceof FunctionCallNode)) {
            this.currentToken = this.savedToken;
            fail("nodes008");
          }

          parsedNode = new FunctionCallNode(additionalArguments, parsedNode);
          break;
        default:
          lexer.retreat();
          return parsedNode;
      }
    }
  }

  /**
   * Parse a primary expression: a numeric literal, string literal, identifier,
   * parenthesised list, unary operator or increment/decrement.
   * Also dispatches to {@link #parseCallWithArgs}, {@link #parseIndexedAccess},
   * or {@link #parseAssignment} when an identifier is followed by the matching token.
   *
   * @return the parsed expression node
   * @throws InterpreterException if an unexpected token is encountered
   */
  Expression parsePrimary() {
    Token previousToken = this.currentToken;
    this.currentToken = lexer.nextToken();
    int type = this.currentToken.getType();
    switch(type) {
      case NAME:
        String text = this.currentToken.getText();
        this.savedToken = this.currentToken;
        this.currentToken = lexer.nextToken();
        int nextType = this.currentToken.getType();
        // One token of lookahead after a name chooses the form: ++ or --, call, index or
        // assignment; anything else is put back and the name is read as a variable.
        if(nextType == INCREMENT || nextType == DECREMENT) {
          // Postfix increment or decrement must start an expression
          int previousType = previousToken.getType();
          // Postfix ++ and -- are only accepted as the first operand of an expression;
          // parseLogicalOr resets currentToken to EOB for this check.
          if(previousType != EOB && previousType != SEMICOLON) {
            this.fail("calcu022");
          }

          // currentToken is reset to the name so an unknown-name error in parseIncrement reports
          // the name's line.
          this.currentToken = this.savedToken;
          return this.parseIncrement(text, nextType == INCREMENT ? 1 : -1);
        }

        if(this.currentToken.getType() == LEFT_PAREN) {
          return this.parseCallWithArgs(text, this.savedToken);
        }

        if(this.currentToken.getType() == LEFT_BRACKET) {
          return this.parseIndexedAccess(text, this.savedToken);
        }

        if(this.currentToken.getType() == ASSIGN) {
          return this.parseAssignment(text, this.savedToken);
        }

        this.lexer.retreat();
        // Reading a name requires its symbol to exist at parse time, in this or an enclosing
        // scope.
        Operand symKey = this.findSymbol(text);
        if(symKey == null) {
          this.currentToken = this.savedToken;
          this.failWithValue("calcu001", text);
        }
        return new Variable(symKey, this.scopeSuffix);
      case STRING:
        return new ValueExpression(new StringValue(this.currentToken.getText()));
      // An empty operand position, as in a lone ; or for (;;), yields null; the terminator is put
      // back for the caller, and parseLogicalOr still wraps the null in a LocatedExpression.
      case EOB:
      case SEMICOLON:
        this.lexer.retreat();
        return null;
      case MINUS:
        // Unary minus takes a single primary, so it binds tighter than ^: -2^2 parses as pow(-2,
        // 2), that is (-2)^2 rather than -(2^2).
        this.checkOperand();
        return new UnaryMinusNode(this.parsePrimary());
      case LEFT_PAREN:
        return this.parseArrayLiteral();
      case NOT:
        this.checkOperand();
        return new NegateNode(this.parsePrimary());
      case REAL:
        // A number directly followed by the imaginary unit is purely imaginary: a REAL 3 followed
        // by IMAGINARY_UNIT becomes Scalar(0.0, 3.0). The unit token is consumed here.
        if(this.lexer.peekType() == IMAGINARY_UNIT) {
          this.lexer.nextToken();
          return new ValueExpression(new Scalar(0.0, this.currentToken.getReal()));
        }

        return new ValueExpression(new Scalar(this.currentToken.getReal()));
      case RATIONAL:
        if(this.lexer.peekType() == IMAGINARY_UNIT) {
          this.lexer.nextToken();
          return new ValueExpression(new Scalar(0.0, this.currentToken.getRational()));
        }

        return new ValueExpression(new Scalar(this.currentToken.getRational()));
      case IMAGINARY_UNIT:
        return new ValueExpression(new Scalar(0.0, 1.0));
      case INT:
        // int applies to the single following primary, so int a + b wraps only a.
        this.checkOperand();
        return new IntNode(this.parsePrimary());
      case TRUE:
        return new ValueExpression(new BoolValue(true));
      case FALSE:
        return new ValueExpression(new BoolValue(false));
      case INFINITY:
        return new ValueExpression((new Scalar(1.0)).divide(new Scalar(0.0)));
      case NAN:
        return new ValueExpression((new Scalar(0.0)).divide(new Scalar(0.0)));
      case INCREMENT:
      case DECREMENT:
        // Prefix ++ and -- have no start-of-expression rule, but parseIncrement still demands a
        // terminator right after the name. Prefix and postfix build the same IncrementNode.
        this.currentToken = this.lexer.nextToken();
        if(this.currentToken.getType() != NAME) {
          this.fail("calcu004");
        }

        return this.parseIncrement(this.currentToken.getText(), type == INCREMENT ? 1 : -1);
      default:
        this.fail("calcu004");
        // fail always throws; Java still requires a return value here.
        return null;
    }
  }

  /**
   * Parse an increment or decrement applied to the identifier {@code name}.
   * Validates that the next token is an expression terminator and builds an
   * {@link IncrementNode}.
   *
   * @param name    the variable name
   * @param type    {@code 1} for increment, {@code -1} for decrement
   * @return the parsed {@link IncrementNode}
   */
  Expression parseIncrement(String name, int type) {
    Operand symKey = this.findSymbol(name);
    if(symKey == null) {
      this.failWithValue("calcu001", name);
    }

    this.currentToken = this.lexer.nextToken();
    int nextType = this.currentToken.getType();
    // Only ;, end of input or ) may follow, so x++ works as a statement or a for step, while x++ +
    // 1 and f(i++, 2) fail with calcu022.
    if(nextType != SEMICOLON && nextType != EOB && nextType != RIGHT_PAREN) {
      this.fail("calcu022");
    }

    // The terminator is put back for the caller to consume.
    this.lexer.retreat();
    // The delta is a Scalar of +1 or -1; the same sign is also passed to the node as its type.
    ValueExpression delta = new ValueExpression(new Scalar(type));
    return new IncrementNode(symKey, delta, type);
  }

  /**
   * Parse a brace-delimited block {@code {...}}, collecting one or more
   * statements into a {@link BlockNode}.
   *
   * @return the parsed {@link BlockNode}
   */
  Expression parseBlock() {
    this.lexer.nextToken();
    Stack stack = new Stack();
    boolean hasMore = true;

    do {
      // At least one statement is parsed before the closing brace is checked, so an empty block {}
      // fails in parsePrimary.
      if(this.lexer.peekType() == LEFT_BRACE) {
        stack.push(this.parseBlock());
        if(this.lexer.peekType() == RIGHT_BRACE) {
          hasMore = false;
        }
      } else {
        // Statements inside braces may define functions.
        stack.push(this.parseExpression(true));
        if(this.lexer.peekType() == RIGHT_BRACE) {
          hasMore = false;
        }
      }
    } while(hasMore);

    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_BRACE) {
      this.fail("calcu005");
    }

    Object[] nodes = Tokenizer.toArray(stack);
    return new BlockNode(nodes);
  }

  /**
   * Parse an {@code if (...) body [else body]} statement.
   * Supports optional braces and single-expression bodies.
   *
   * @return the parsed {@link IfNode}
   * @throws InterpreterException if a parenthesis of the condition is missing
   */
  Expression parseIf() {
    // Skip the keyword; the caller has only peeked at it. The other statement parsers start the
    // same way.
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_PAREN) {
      this.failWithValue("calcu007", "if");
    }

    Expression condition = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_PAREN) {
      this.failWithValue("calcu008", "if");
    }

    Expression thenBranch;
    if(this.lexer.peekType() == LEFT_BRACE) {
      thenBranch = this.parseBlock();
    } else {
      // Unbraced branches and loop bodies use parseExpression(false), so a function definition
      // there needs braces.
      thenBranch = this.parseExpression(false);
      // parseExpression already consumed the then-branch's semicolon. A second semicolon directly
      // before else is swallowed, as in if (c) x = 1;; else ...; otherwise the token is put back.
      this.currentToken = this.lexer.nextToken();
      if(this.currentToken.getType() != SEMICOLON || this.lexer.peekType() != ELSE) {
        this.lexer.retreat();
      }
    }

    // else is checked right after the innermost branch, so in nested if statements without braces
    // it binds to the nearest if.
    if(this.lexer.peekType() != ELSE) {
      return new IfNode(condition, thenBranch, null);
    } else {
      this.currentToken = this.lexer.nextToken();
      Expression elseBranch;
      if(this.lexer.peekType() != LEFT_BRACE) {
        elseBranch = this.parseExpression(false);
      } else {
        elseBranch = this.parseBlock();
      }

      return new IfNode(condition, thenBranch, elseBranch);
    }
  }

  /**
   * Parse a {@code while (condition) body} statement.
   *
   * @return the parsed {@link WhileStatement}
   * @throws InterpreterException if a parenthesis of the condition is missing
   */
  Expression parseWhile() {
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_PAREN) {
      this.failWithValue("calcu007", "while");
    }

    Expression condition = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_PAREN) {
      this.failWithValue("calcu008", "while");
    }

    Expression body;
    if(this.lexer.peekType() != LEFT_BRACE) {
      body = this.parseExpression(false);
    } else {
      body = this.parseBlock();
    }

    return new WhileStatement(condition, body, this.symbols);
  }

  /**
   * Parse a {@code do body while (condition)} loop.
   *
   * @return the parsed {@link DoWhileNode}
   * @throws InterpreterException if 'while' or a parenthesis of the condition is missing
   */
  Expression parseDoWhile() {
    this.lexer.nextToken();
    Expression body;
    if(this.lexer.peekType() != LEFT_BRACE) {
      body = this.parseExpression(false);
    } else {
      body = this.parseBlock();
    }

    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != WHILE) {
      this.failWithTwoValues("calcu020", "while", "do-while");
    }

    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_PAREN) {
      this.failWithValue("calcu007", "do-while");
    }

    Expression condition = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_PAREN) {
      this.failWithValue("calcu008", "do-while");
    }

    // No semicolon is consumed after the condition's closing parenthesis; the body has already
    // consumed its own.
    return new DoWhileNode(condition, body, this.symbols);
  }

  /**
   * Parse a {@code switch (selector) { case ...: ... default: ... }} statement.
   *
   * @return the parsed {@link SwitchNode}
   */
  Expression parseSwitch() {
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_PAREN) {
      this.failWithValue("calcu007", "switch");
    }

    Expression selector = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_PAREN) {
      this.failWithValue("calcu008", "switch");
    }

    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_BRACE) {
      this.failWithTwoValues("calcu020", "{", "switch");
    }

    Stack cases = new Stack();
    Stack bodies = new Stack();
    Expression defaultBody = null;

    while(true) {
      this.currentToken = this.lexer.nextToken();
      int type = this.currentToken.getType();
      Expression body;
      // The closing brace ends the switch; with no case or default, cases and bodies are empty and
      // defaultBody is null.
      if(type == RIGHT_BRACE) {
        return new SwitchNode(selector, cases, bodies, defaultBody, this.symbols);
      }

      // A later default replaces an earlier one. Unlike a case, default must have at least one
      // statement: default: followed directly by } fails in parsePrimary.
      if(type == DEFAULT) {
        this.currentToken = this.lexer.nextToken();
        if(this.currentToken.getType() != COLON) {
          this.failWithTwoValues("calcu020", ":", "switch");
        }

        defaultBody = this.parseCaseBody();
      } else if(type == CASE) {
        // A case label is any full expression; nothing here requires it to be constant.
        Expression caseK = this.parseLogicalOr();
        this.currentToken = this.lexer.nextToken();
        if(this.currentToken.getType() != COLON) {
          this.failWithTwoValues("calcu020", ":", "switch");
        }

        // An empty case body is stored as null so cases and bodies keep equal length and matching
        // positions.
        int next = this.lexer.peekType();
        if(next == CASE || next == DEFAULT || next == RIGHT_BRACE) {
          // Empty case body
          body = null;
        } else {
          body = this.parseCaseBody();
        }

        cases.push(caseK);
        bodies.push(body);
      } else {
        this.fail("calcu004");
      }
    }
  }

  /**
   * Parse statements inside a case body until the next case, default or the
   * closing brace of the switch.
   *
   * @return the body as a BlockNode
   */
  Expression parseCaseBody() {
    Stack stack = new Stack();
    boolean hasMore = true;

    do {
      if(this.lexer.peekType() == LEFT_BRACE) {
        stack.push(this.parseBlock());
      } else {
        stack.push(this.parseExpression(true));
      }

      int next = this.lexer.peekType();
      if(next == CASE || next == DEFAULT || next == RIGHT_BRACE) {
        hasMore = false;
      }
    } while(hasMore);

    Object[] nodes = Tokenizer.toArray(stack);
    return new BlockNode(nodes);
  }

  /**
   * Parse a {@code for (init; cond; step) body} loop.
   *
   * @return the parsed {@link ForNode}
   * @throws InterpreterException if a parenthesis or semicolon in the header is missing
   */
  Expression parseFor() {
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != LEFT_PAREN) {
      this.failWithValue("calcu007", "for");
    }

    // The header parts are plain expressions read by parseLogicalOr, so each may be empty and none
    // may be a control statement; the separating semicolons are read here.
    Expression initial = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != SEMICOLON) {
      this.failWithTwoValues("calcu020", ";", "for");
    }

    Expression condition = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != SEMICOLON) {
      this.failWithTwoValues("calcu020", ";", "for");
    }

    Expression step = this.parseLogicalOr();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != RIGHT_PAREN) {
      this.failWithTwoValues("calcu020", ")", "for");
    }

    Expression body;
    if(this.lexer.peekType() != LEFT_BRACE) {
      body = this.parseExpression(false);
    } else {
      body = this.parseBlock();
    }

    return new ForNode(initial, condition, step, body, this.symbols);
  }

  /**
   * Parse a {@code return expr;} or bare {@code return;} statement.
   *
   * @return the parsed {@link ReturnStatement}
   */
  Expression parseReturn() {
    this.lexer.nextToken();
    Object initial = null;
    Expression value = null;
    if(this.lexer.peekType() == SEMICOLON) {
      // A bare return carries an EmptyValue expression; storeAnswer never copies an EmptyValue
      // into ans.
      value = new ValueExpression(new EmptyValue());
    } else {
      value = this.parseLogicalOr();
    }

    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != SEMICOLON) {
      this.fail("calcu002");
    }

    return new ReturnStatement(value);
  }

  /**
   * Parse a {@code break;} statement.
   *
   * @return the parsed {@link BreakNode}
   */
  Expression parseBreak() {
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != SEMICOLON) {
      this.fail("calcu002");
    }

    return new BreakNode();
  }

  /**
   * Parse a {@code continue;} statement.
   *
   * @return the parsed {@link ContinueStatement}
   */
  Expression parseContinue() {
    this.lexer.nextToken();
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() != SEMICOLON) {
      this.fail("calcu002");
    }

    return new ContinueStatement();
  }

  /**
   * Parse a parenthesised list starting after the opening parenthesis.
   * Elements are separated by commas, rows by AT ({@code @}).
   * A single element returns that element directly.
   * A single row of several elements returns an {@link ArrayLiteral}.
   * Multiple rows produce a {@link MatrixLiteral}.
   *
   * @return the parsed expression node
   * @throws InterpreterException if the closing parenthesis is missing
   */
  Expression parseArrayLiteral() {
    this.currentToken = this.lexer.nextToken();
    if(this.currentToken.getType() == RIGHT_PAREN) {
      return new ArrayLiteral(new Object[0]);
    } else {
      // The first element's token is put back so parseLogicalOr reads it.
      this.lexer.retreat();
      Stack stack = new Stack();
      int maxColumns = 0;
      int rows = 1;
      int currentColumns = 0;

      boolean next;
      do {
        stack.push(this.parseLogicalOr());
        ++currentColumns;
        this.currentToken = this.lexer.nextToken();
        next = false;
        if(this.currentToken.getType() == AT) {
          // An Integer 0 is pushed as a row separator into the same flat list as the element
          // expressions, and MatrixLiteral receives the list with these markers in place. For (1,
          // 2 @ 3, 4) the list is 1, 2, marker, 3, 4 with rows 2 and maxColumns 2.
          stack.push(new Integer(0));
          ++rows;
          if(currentColumns > maxColumns) {
            maxColumns = currentColumns;
          }

          currentColumns = 0;
          next = true;
        }
      } while(this.currentToken.getType() == COMMA || next);

      if(this.currentToken.getType() != RIGHT_PAREN) {
        this.fail("calcu009");
      }

      // The last row is not followed by @, so its width is compared here.
      if(currentColumns > maxColumns) {
        maxColumns = currentColumns;
      }

      Object[] values = Tokenizer.toArray(stack);
      // Shape rules: () is an empty ArrayLiteral, (x) is just x so parentheses also group, (a, b)
      // is an ArrayLiteral, and any @ gives a MatrixLiteral sized by the widest row, e.g. (1, 2, 3
      // @ 4) gives rows 2 and maxColumns 3.
      if(maxColumns == 1 && rows == 1) {
        return (Expression)values[0];
      } else if(rows == 1) {
        return new ArrayLiteral(values);
      } else {
        return new MatrixLiteral(values, rows, maxColumns);
      }
    }
  }

  /**
   * Parse an assignment to the variable {@code name}.
   * Creates the symbol in the current scope if needed and builds a {@link VariableAssignment}.
   *
   * @param name    the target variable name
   * @param paramToken  the token at the start of the statement (for caret)
   * @return the parsed expression node
   * @throws InterpreterException if {@code name} maps to a literal symbol
   */
  Expression parseAssignment(String name, Token paramToken) {
    this.checkOperand();
    // The right side is parsed before the target is looked up or created, so the first assignment
    // to a name cannot read it: x = x + 1 with x undefined fails with calcu001 while parsing x +
    // 1. Creation happens at parse time, so statements parsed later, for example later in the same
    // block, can refer to x before any of it is evaluated.
    Expression expr = this.parseLogicalOr();
    // findSymbol searches enclosing scopes too, so inside a function body an assignment to a name
    // that already exists outside writes that outer symbol; only a name found nowhere is created
    // with the current scope suffix.
    Operand symKey = this.findSymbol(name);
    if(symKey == null) {
      symKey = this.symbols.getOrCreateSymbol(name + this.scopeSuffix);
    }

    // pi and e are marked literal in registerConstants, so pi = 3 is rejected; currentToken is set
    // to the target name so the error reports its line.
    if(symKey.isLiteral()) {
      this.currentToken = paramToken;
      this.failWithValue("calcu011", symKey.getBaseName());
    }

    // Every assignment target is recorded, including outer symbols found by findSymbol;
    // tryParseFunctionDefinition swaps this stack per definition and hands it to the UserFunction.
    this.localSymbols.push(symKey);
    return new VariableAssignment(symKey, expr);
  }

  /**
   * Parse an indexed access with one or two comma-separated indices.
   * When an assignment follows the closing delimiter, an {@link ArrayAssignment}
   * is built instead of an {@link ArrayElement}.
   *
   * @param name   the array name
   * @param paramToken the token at the start of the access (for caret)
   * @return the parsed expression node
   * @throws InterpreterException if more than 2 indices are given or the target is a literal
   */
  Expression parseIndexedAccess(String name, Token paramToken) {
    // At most two indices are accepted; the count is checked only after the closing bracket has
    // been read.
    Expression[] args = new Expression[20];
    int casesCount = 0;

    do {
      args[casesCount++] = this.parseLogicalOr();
      this.currentToken = this.lexer.nextToken();
    } while(this.currentToken.getType() == COMMA);

    if(this.currentToken.getType() != RIGHT_BRACKET) {
      this.fail("calcu012");
    }

    if(casesCount > 2) {
      // currentToken is set to the array name so the error reports its line.
      this.currentToken = paramToken;
      this.fail("calcu013");
    }

    // = after the closing bracket makes this an element assignment. As with plain assignment, the
    // right side is parsed first and an unknown name is created in the current scope, so a[1] = 5
    // can introduce a.
    if(this.lexer.peekType() == ASSIGN) {
      this.lexer.nextToken();
      Expression rhs = this.parseLogicalOr();
      Operand symKey = this.findSymbol(name);
      if(symKey == null) {
        symKey = this.symbols.getOrCreateSymbol(name + this.scopeSuffix);
      }

      if(symKey.isLiteral()) {
        this.currentToken = paramToken;
        this.failWithValue("calcu011", symKey.getBaseName());
      }

      this.localSymbols.push(symKey);
      return new ArrayAssignment(symKey, args, casesCount, rhs);
    } else {
      // Reading an element requires the array name to resolve already.
      Operand symKey = this.findSymbol(name);
      if(symKey == null) {
        this.currentToken = paramToken;
        this.failWithValue("calcu001", name);
      }

      return new ArrayElement(symKey, args, casesCount);
    }
  }

  /**
   * Parse a function call with zero or more comma-separated arguments:
   * {@code name(expr, expr, ...)}.
   *
   * @param name   the function name
   * @param paramToken the token at the start of the call (for caret)
   * @return the parsed expression node
   * @throws InterpreterException if the closing {@code )} is missing or the function is not defined
   */
  Expression parseCallWithArgs(String name, Token paramToken) {
    Stack stack = new Stack();
    int count = 0;
    // f() yields a call with no arguments.
    if(this.lexer.peekType() == RIGHT_PAREN) {
      this.lexer.nextToken();
    } else {
      do {
        this.inArgument = true;
        stack.push(this.parseLogicalOr());
        this.inArgument = false;
        ++count;
        this.currentToken = this.lexer.nextToken();
      } while(this.currentToken.getType() == COMMA);

      if(this.currentToken.getType() != RIGHT_PAREN) {
        this.fail("calcu016");
      }
    }

    // The name is resolved after the arguments and through enclosing scopes, so calls to outer,
    // global and recursive functions resolve; an unknown name fails with calcu017 even when its
    // arguments parsed.
    Operand symKey = this.findSymbol(name);
    if(symKey == null) {
      this.currentToken = paramToken;
      this.failWithValue("calcu017", name);
    }

    Object[] nodes = Tokenizer.toArray(stack);
    FunctionCallNode call = new FunctionCallNode(symKey, nodes);
    // The call records the scope suffix in force where it was parsed.
    call.setName(this.scopeSuffix);
    return call;
  }

  /**
   * Attempt to parse a user-defined function definition: {@code name(p1, p2) = body;}.
   * Registers the new function in the symbol table and returns a {@link Variable}
   * node referencing it.
   * Returns {@code null} if the text does not look like a function definition
   * (the caller is expected to reset the lexer position and try another parse).
   *
   * @return the parsed {@link Variable}, or {@code null} if not a function definition
   */
  Expression tryParseFunctionDefinition() {
    // peekValue is used as a character offset into input; the text from this offset to the offset
    // after the body becomes the function's source text.
    int point = this.lexer.peekValue();
    Token symKeyToken = this.lexer.nextToken();
    if(symKeyToken.getType() != NAME) {
      return null;
    } else {
      // The name carries the enclosing suffix, so a function defined inside another function body
      // is local to it.
      String name = symKeyToken.getText() + this.scopeSuffix;
      this.savedToken = symKeyToken;
      if(this.lexer.nextToken().getType() != LEFT_PAREN) {
        return null;
      } else {
        Stack argsStack = new Stack();
        // Each attempt draws a fresh id, so parameters of different functions never share a
        // symbol: parameter x is stored as x followed by $ and the id.
        String suffix = "$" + this.symbols.nextId();

        while(true) {
          Token next = this.lexer.nextToken();
          if(next.getType() == RIGHT_PAREN) {
            break;
          }

          // A non-name parameter, as in f(1), means this is a call, not a definition.
          if(next.getType() != NAME) {
            return null;
          }

          argsStack.push(this.symbols.getOrCreateSymbol(next.getText() + suffix).markModified());
          Token separator = this.lexer.nextToken();
          if(separator.getType() == RIGHT_PAREN) {
            break;
          }

          if(separator.getType() != COMMA) {
            return null;
          }

          // A comma must be followed by another name, so f(x,) is not a definition.
          if(this.lexer.peekType() != NAME) {
            return null;
          }
        }

        // Only = after the closing parenthesis makes this a definition; f(x) followed by anything
        // else is reparsed as an ordinary call.
        if(this.lexer.nextToken().getType() != ASSIGN) {
          return null;
        }

        // The function's symbol is created before its body is parsed, so a call to the function
        // inside its own body resolves through findSymbol and recursive definitions parse.
        Operand functionKey = this.symbols.getOrCreateSymbol(name);
        // Enclosing scope state is pushed here and popped after the body, so nested definitions
        // restore the outer suffix and name.
        this.savedSuffixes.push(this.scopeSuffix);
        this.savedScopes.push(this.scopeName);
        this.scopeSuffix = suffix;
        int dot = name.indexOf('$');
        // A '$' past position 0 means the name carries an enclosing suffix, i.e. the definition is
        // nested; only the part before it is added to the readable scope name, so g defined inside
        // f gives f::g.
        if(dot > 0) {
          this.scopeName = this.scopeName + "::" + name.substring(0, dot);
        } else {
          this.scopeName = name;
        }

        // The enclosing function's list of assigned symbols is set aside so this body records only
        // its own.
        this.savedLocals.push(this.localSymbols);
        this.localSymbols = new Stack();
        this.savedArgCounts.push(new Integer(point));
        // The body is parsed with definitions disallowed, so a nested definition needs a braced
        // body.
        Expression body = this.parseExpression(false);
        Operand existing = this.symbols.getSymbol(name);
        // Defining a function over a literal such as pi is rejected only after the body has been
        // parsed; the scope suffix and name are restored before throwing.
        if(existing != null && existing.isLiteral()) {
          this.currentToken = this.savedToken;
          this.scopeSuffix = (String)this.savedSuffixes.pop();
          this.scopeName = (String)this.savedScopes.pop();
          this.failWithValue("calcu011", existing.getBaseName());
        }

        Object[] argsArray = Tokenizer.toArray(argsStack);
        int length = argsArray.length;
        Operand[] argKeys = new Operand[length];

        for(int i = 0; i < length; ++i) {
          argKeys[i] = (Operand)argsArray[i];
        }

        // start is the offset saved on entry; the source text runs from it to the current lexer
        // offset, trimmed.
        int start = (Integer)this.savedArgCounts.pop();
        UserFunction function = new UserFunction(name, this.symbols, length, argKeys, body,
          this.input.substring(start, this.lexer.peekValue()).trim(), this.localSymbols);
        function.setDescription(suffix);
        functionKey.setFunction(function);
        this.scopeSuffix = (String)this.savedSuffixes.pop();
        this.scopeName = (String)this.savedScopes.pop();
        this.localSymbols = (Stack)this.savedLocals.pop();
        // The returned node refers to the function symbol under the enclosing suffix, which has
        // just been restored.
        return new Variable(functionKey, this.scopeSuffix);
      }
    }
  }

  /**
   * Assert that the next token is suitable as a right-hand operand (number,
   * variable, parenthesis, etc.).  If not, reports a "missing operand" error.
   */
  void checkOperand() {
    // Lookahead only; the operand itself is left for the caller. INCREMENT and DECREMENT are not
    // listed, so a + ++b fails here with calcu006.
    switch(this.lexer.peekType()) {
      case NAME:
      case STRING:
      case MINUS:
      case LEFT_PAREN:
      case NOT:
      case REAL:
      case RATIONAL:
      case IMAGINARY_UNIT:
      case INT:
      case TRUE:
      case FALSE:
      case INFINITY:
      case NAN:
        break;
      default:
        // The offending token is consumed so the error reports its line.
        this.currentToken = this.lexer.nextToken();
        this.fail("calcu006");
    }

  }

  /**
   * Look up a symbol by name, checking current scope first then enclosing scopes.
   * @param name the variable name (without scope suffix)
   * @return the Symbol, or null if not found
   */
  Operand findSymbol(String name) {
    // Current scope
    Operand key = this.symbols.getSymbol(name + this.scopeSuffix);
    if(key != null) {
      return key;
    }
    // Enclosing scopes, innermost first
    for(int i = this.savedSuffixes.size() - 1; i >= 0; --i) {
      String savedSuffix = (String)this.savedSuffixes.elementAt(i);
      key = this.symbols.getSymbol(name + savedSuffix);
      if(key != null) {
        return key;
      }
    }
    // Nothing matched, so key is null here.
    return key;
  }

  /**
   * Build and throw an {@link InterpreterException} for a zero-argument error message key.
   *
   * @param messageKey i18n message key
   */
  void fail(String messageKey) {
    // fail and its variants always throw. Callers set currentToken first because only its line
    // goes into the exception.
    String message = I18nFormatter.getMessage(messageKey);
    throw new InterpreterException(message, this.input, this.currentToken.getLine(), false);
  }

  /**
   * Build and throw an {@link InterpreterException} for a single-value error message key.
   *
   * @param messageKey i18n message key
   * @param value argument to fill into the message template
   */
  void failWithValue(String messageKey, String value) {
    String message = I18nFormatter.getMessage(messageKey, value);
    throw new InterpreterException(message, this.input, this.currentToken.getLine(), false);
  }

  /**
   * Build and throw an {@link InterpreterException} for a two-value error message key.
   *
   * @param messageKey i18n message key
   * @param value1 first argument
   * @param value2 second argument
   */
  void failWithTwoValues(String messageKey, String value1, String value2) {
    String message = I18nFormatter.getMessage(messageKey, value1, value2);
    throw new InterpreterException(message, this.input, this.currentToken.getLine(), false);
  }
}
