/*
 * Holds one number in one of three forms chosen by kind: a double, a complex pair of doubles, or a
 * long numerator over a long denominator. The binary operations and most functions change the
 * receiver in place and return it, switching kind as needed: fraction with real gives real,
 * anything with complex gives complex, and fraction with fraction stays exact unless a cross
 * product leaves the long range, in which case it falls back to a double. Exact fraction results
 * are normalized by reduce, which uses PrimeMath.reduceRatio. Callers that must keep the original
 * call copy first, as the hyperbolic and complex inverse-trig methods do. Comparisons, mod, real,
 * imaginary, conjugate, round, truncate and pow build new objects instead.
 */
package kernel.expr;

import kernel.i18n.I18nFormatter;
import kernel.interpreter.PrimeMath;
import kernel.interpreter.Tokenizer;

public class Scalar extends Value
{
  // A scalar is stored either as a real double, a complex pair or a long fraction
  static final int KIND_REAL = 0;
  static final int KIND_COMPLEX = 1;
  static final int KIND_FRACTION = 2;

  /**
   * Holds the value for KIND_REAL and the real component for KIND_COMPLEX; for fractions it is
   * left stale until an operation converts the number to a double.
   */
  public double realPart;
  public double imagPart;
  /**
   * numerator and denominator carry the value only while kind is KIND_FRACTION; they are not
   * reduced on construction, only after fraction arithmetic calls reduce.
   */
  public long numerator;
  public long denominator;
  /**
   * Decides which fields carry the value; arithmetic rewrites it whenever the result changes form.
   */
  public int kind;

  public boolean isScalar()
  {
    return true;
  }
  public int getKind()
  {
    return KIND_REAL;
  }
  public Value one()
  {
    return new Scalar(1);
  }
  /**
   * Returns the receiver itself, not a copy, so a caller that mutates the result also changes this
   * operand.
   */
  public Scalar getBrScalar()
  {
    return this;
  }
  /**
   * Truncates toward zero through getReal, so a complex value contributes only its real part and
   * 7/2 gives 3.
   */
  public long getLong()
  {
    return (long)getReal();
  }

  public void setReal(double realPart)
  {
    this.realPart = realPart;
  }
  /**
   * Only fractions can be non-integer here, so 3/2 is true, 4/2 is false and a real 1.5 is false;
   * a zero denominator makes the long remainder throw ArithmeticException.
   */
  public boolean isNonInteger()
  {
    return (kind == KIND_FRACTION &&  (numerator % denominator) != 0);
  }
  /**
   * Fractions are always finite, complex values never count as finite even when both parts are,
   * and reals are finite unless NaN or infinite.
   */
  public  boolean isFinite()
  {
    if(kind == KIND_REAL)
    {
      if(Double.isNaN(realPart)) return false;
      if(Double.isInfinite(realPart)) return false;
      return true;
    }
    else
    {
      return  kind == KIND_FRACTION;
    }
  }
  /**
   * Uses exact comparisons; a fraction is zero whenever its numerator is zero, whatever the
   * denominator.
   */
  public boolean isZero()
  {
    switch(kind)
    {
      case KIND_REAL:
      return realPart == 0;

      case KIND_COMPLEX:
      return realPart == 0 && imagPart == 0;

      case KIND_FRACTION:
      return numerator == 0;

      default:
        throw new RuntimeException("Assertion in BrScalar.isZero()");
    }
  }
  /**
   * The fraction test matches only the literal form 1/1, so an unreduced 2/2 reports false; it
   * relies on reduce having run.
   */
  public boolean isOne()
  {
    switch(kind)
    {
      case KIND_REAL:
      return realPart == 1;

      case KIND_COMPLEX:
      return realPart == 1 && imagPart == 0;

      case KIND_FRACTION:
      return numerator == 1 && denominator == 1;

      default:
        throw new RuntimeException("Assertion in BrScalar.isUnity()");
    }
  }
  /**
   * Complex values always answer false here; fractions are judged by the numerator's sign alone.
   */
  public boolean isNonPositive ()
  {
    switch(kind)
    {
      case KIND_REAL:
      return realPart <= 0;

      case KIND_COMPLEX:
      return false;

      case KIND_FRACTION:
      return numerator <= 0;

      default:
        throw new RuntimeException("Assertion in BrScalar.isUnity()");
    }
  }
  public boolean isMinusOne()
  {
    switch(kind)
    {
      case KIND_REAL:
      return realPart == -1;

      case KIND_COMPLEX:
      return realPart == -1 && imagPart == 0;

      case KIND_FRACTION:
      return numerator == -1 && denominator == 1;

      default:
        throw new RuntimeException("Assertion in BrScalar.isNegativeUnity()");
    }
  }
  /**
   * Chooses a localized message key by kind, splitting reals into NaN, infinite and ordinary, and
   * fractions into integer and non-integer.
   */
  public String getTypeName()
  {
    switch(kind)
    {
      case KIND_REAL:
        if(Double.isNaN(realPart)) return "NaN";
        if(Double.isInfinite(realPart))
          return I18nFormatter.getMessage("value020");
        return I18nFormatter.getMessage("value014");

      case KIND_COMPLEX:
        return I18nFormatter.getMessage("value013");

      case KIND_FRACTION:
        if(isNonInteger())
          return I18nFormatter.getMessage("value016");
        return I18nFormatter.getMessage("value015");

      default:
        throw new RuntimeException("Assertion in BrScalar.info()");
    }
  }
  public Value toReal()
  {
    if(isComplex()) super.toReal();
    // Always yields a new real-kind Scalar, so 1/3 becomes the double 0.333… and the receiver is
    // left as it was.
    return new Scalar(getReal());
  }
  public Value toRealValue()
  {
    return toReal();
  }
  /**
   * isNonInteger or isInteger is true for any fraction with a nonzero denominator, so fractions
   * return their stored numerator as n/1 and other kinds go to the superclass.
   */
  public Value numerator()
  {
    if(isNonInteger() || isInteger())
      return new Scalar(this.numerator);
    return super.numerator();
  }
  public Value denominator()
  {
    if(isNonInteger() || isInteger())
      return new Scalar(this.denominator);
    return super.denominator();
  }
  /**
   * Copies all five fields so the copy keeps the same kind and the same stale fields; needed
   * because the arithmetic methods mutate their receiver.
   */
  public Value copy()
  {
    Scalar b1 = new Scalar(0.0,0.0);
    b1.realPart = realPart;
    b1.imagPart = imagPart;
    b1.numerator = numerator;
    b1.denominator = denominator;
    b1.kind = kind;
    return b1;
  }
  public boolean isComplex()
  {
    return (kind == KIND_COMPLEX);
  }
  public boolean isNumeric()
  {
    return true;
  }
  public boolean isDefined()
  {
    return true;
  }
  public boolean isReal()
  {
    return kind != KIND_COMPLEX;
  }
  public boolean isRational()
  {
    return kind == KIND_FRACTION;
  }
  /**
   * Only a fraction whose denominator divides its numerator qualifies; a real 2.0 is not an
   * integer here.
   */
  public boolean isInteger()
  {
    return (kind == KIND_FRACTION &&  (numerator % denominator) == 0);
  }

  public boolean isEven()
  {
    if(!isInteger())
     return false;
    // Dividing first lets an unreduced 4/2 be tested as 2; for a negative odd value l % 2 is -1,
    // which still counts as not even.
    long l = numerator / denominator;
    return (l % 2) == 0;
  }
  public boolean isOdd()
  {
    return isInteger() &&  !isEven();
  }
  public Scalar (double d1)
  {
    kind = KIND_REAL;
    realPart = d1;
    imagPart = 0.0;
  }
  /**
   * The two-double constructor always yields complex kind, even when the imaginary part is zero.
   */
  public Scalar(double d1, double d2)
  {
    kind = KIND_COMPLEX;
    realPart = d1;
    imagPart = d2;
  }
  public Scalar (long numerator)
  {
    kind = KIND_FRACTION;
    this.numerator = numerator;
    this.denominator = 1;
  }
  /**
   * The pair is stored as given, without reduction or a sign check, so 2/4 stays 2/4 until an
   * operation calls reduce.
   */
  public Scalar (long numerator, long denominator)
  {
    kind = KIND_FRACTION;
    this.numerator = numerator;
    this.denominator = denominator;
  }
  /**
   * Sets every field raw with no validation; the caller must pass a kind and fields that agree.
   */
  public Scalar(int kind, double re, double im, long numerator, long denominator)
  {
    this.kind =kind;
    this.realPart = re;
    this.imagPart = im;
    this.numerator = numerator;
    this.denominator = denominator;
  }
  public ValueFactory getFactory()
  {
    return new RealValueFactory(this);
  }
  /**
   * Adds into the receiver and returns it. A real or complex receiver accumulates the real part,
   * picks up the imaginary part and complex kind from a complex operand, and turns a fraction
   * operand into a double. A fraction receiver converts to double against real or complex operands
   * and stays exact against another fraction.
   */
  public Value add (Value d1)
  {
    if(!d1.isScalar())
      super.add(d1);

    Scalar b1 = d1.getBrScalar();
    switch(kind)
    {
      case KIND_REAL:
      case KIND_COMPLEX:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart += b1.realPart;
            return this;

          case KIND_COMPLEX:
            realPart += b1.realPart;
            imagPart += b1.imagPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            realPart += (double)b1.numerator / b1.denominator;
            return this;
        }
      break;
      case KIND_FRACTION:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart = (double)numerator / denominator  + b1.realPart;
            kind = KIND_REAL;
            return this;

          case KIND_COMPLEX:
            realPart = (double)numerator / denominator + b1.realPart;
            imagPart = b1.imagPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
          // Cross products are formed in double so an overflow of long can be detected instead of
          // silently wrapping; for 1/2 + 1/3 this gives 1*3 + 1*2 = 5.
          double d2 = (double)numerator * b1.denominator + (double) b1.numerator * denominator;

          if(d2 > Long.MAX_VALUE || d2 < Long.MIN_VALUE)
          {
            realPart = d2/(b1.denominator *(double) denominator );
            kind = KIND_REAL;
            return this;
          }
          // The sum fits a long here, so rounding only strips the double; values above 2^53 may
          // already have lost low digits.
          numerator = Math.round(d2);

          // The common denominator is checked the same way; for 1/2 + 1/3 it is 6, giving 5/6.
          double d3 =((double) b1.denominator * (double) denominator );

          if(d3 > Long.MAX_VALUE || d3 < Long.MIN_VALUE)
          {
            realPart = d2/d3;
            kind = KIND_REAL;
            return this;
          }
          denominator = Math.round((double) b1.denominator * (double) denominator );

          // Brings results such as 1/6 + 1/3 = 9/18 down to 1/2.
          reduce();
          return this;
        }
      break;
    }
    throw new RuntimeException("Assertion at BrScalar.add()");
  }
  /**
   * Mirrors add with the operand's sign flipped, including the imaginary part that a fraction
   * receiver takes from a complex operand.
   */
  public Value subtract(Value d1)
  {
    if(!d1.isScalar())
      return super.subtract(d1);

    Scalar b1 = d1.getBrScalar();
    switch(kind)
    {
      case KIND_REAL:
      case KIND_COMPLEX:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart -= b1.realPart;
            return this;

          case KIND_COMPLEX:
            realPart -= b1.realPart;
            imagPart -= b1.imagPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            realPart -= (double)b1.numerator / b1.denominator;
            return this;
        }
      break;
      case KIND_FRACTION:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart = (double)numerator / denominator  - b1.realPart;
            kind = KIND_REAL;
            return this;

          case KIND_COMPLEX:
            realPart = (double)numerator / denominator - b1.realPart;
            imagPart = -b1.imagPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
          double d2 = (double)numerator * b1.denominator - (double) b1.numerator * denominator;

          if(d2 > Long.MAX_VALUE || d2 < Long.MIN_VALUE)
          {
            realPart = d2/(b1.denominator *(double) denominator );
            kind = KIND_REAL;
            return this;
          }
          numerator = Math.round(d2);

          double d3 =((double) b1.denominator * (double) denominator );

          if(d3 > Long.MAX_VALUE || d3 < Long.MIN_VALUE)
          {
            realPart = d2/d3;
            kind = KIND_REAL;
            return this;
          }
          denominator = Math.round((double) b1.denominator * (double) denominator );

          reduce();
          return this;
        }
      break;
    }
    throw new RuntimeException("Assertion at BrScalar.substract()");
  }

  /**
   * Normalizes a fraction so the sign sits on the numerator and the ratio is in lowest terms. The
   * sign comes from a double product so it cannot overflow. A zero numerator gives 0/1 through the
   * first branch, and a zero denominator makes the first remainder throw ArithmeticException.
   */
  public void reduce()
  {
    int sign = ((double)numerator * denominator) > 0.0? 1: -1;
    long num =  Math.abs(numerator);
    long den = Math.abs(denominator);

    // Exact quotients end early: -6/3 gives sign -1, num 6, den 3, and so -2/1.
    if((num % den) == 0)
    {
      numerator = sign * num / den;
      denominator = 1;
      return;
    }
    // When the numerator divides the denominator the result is ±1 over the quotient: -3/6 becomes
    // -1/2.
    if((den % num) == 0)
    {
      numerator = sign;
      denominator = den / num;
      return;
    }

    // The pair goes through an array so reduceRatio can hand both reduced values back.
    long [ ] a1 = new long[]{num,den};

    PrimeMath.reduceRatio(a1);
    numerator = sign * a1[0];
    denominator  = a1[1];
  }

  /**
   * Divides the receiver in place. Dividing by a complex value multiplies by its conjugate over
   * the squared modulus, and dividing by a fraction multiplies by its reciprocal; a fraction
   * divided by a fraction is exact when the cross products fit in a long.
   */
  public Value divide(Value d1)
  {
    if(!d1.isScalar())
      super.divide(d1);

    Scalar b1 = d1.getBrScalar();
    switch(kind)
    {
      case KIND_REAL:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart =  realPart/b1.realPart;
            return this;

          case KIND_COMPLEX:
            // For 2/(1+i): d2 = 2, the imaginary part is -2*1/2 = -1 and the real part is 2*1/2 =
            // 1, giving 1-i; the imaginary part is computed first because realPart is then
            // overwritten.
            double d2 = b1.realPart * b1.realPart + b1.imagPart *b1.imagPart;
            imagPart = -realPart *b1.imagPart / d2;
            realPart = realPart * (b1.realPart /d2);
            kind =KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            // A zero fraction divisor turns this double division into an infinity, or NaN for a
            // zero receiver.
            realPart *=(double) b1.denominator / b1.numerator;
            return this;
        }
      break;
      case KIND_COMPLEX:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart /= b1.realPart;
            imagPart /= b1.realPart;
            return this;

          case KIND_COMPLEX:
            double d2 = b1.realPart*b1.realPart + b1.imagPart * b1.imagPart;
            // The old real part is saved because realPart is replaced before the imaginary part is
            // computed; (1+i)/(1-i) gives real (1-1)/2 = 0 and imaginary (1+1)/2 = 1, that is i.
            double oldReal = realPart;
            realPart = (b1.realPart * realPart + imagPart * b1.imagPart) /d2;
            imagPart = (b1.realPart * imagPart - oldReal * b1.imagPart) /d2;
            kind =KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            realPart *=(double) b1.denominator / b1.numerator;
            imagPart *=(double) b1.denominator / b1.numerator;
            return this;
        }
      break;
      case KIND_FRACTION:
        switch(b1.kind)
        {
          case KIND_REAL:
            // Mixing long and double makes this a double division, so 1/2 divided by 0.25 gives
            // 2.0 as a real.
            realPart = numerator / (denominator * b1.realPart);
            kind = KIND_REAL;
            return this;

          case KIND_COMPLEX:
            double d2 = b1.realPart * b1.realPart + b1.imagPart *b1.imagPart;
            double d3 = (double)numerator / denominator;
            realPart = d3 * b1.realPart / d2;
            imagPart = - d3 * b1.imagPart / d2;
            kind =KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
          // Multiplies by the reciprocal through cross products: 1/2 ÷ 3/4 gives 4/6, and reduce
          // then gives 2/3.
          d2 = (double)numerator * b1.denominator;
          d3 =(double) denominator * b1.numerator;

          if(d2 > Long.MAX_VALUE || d2 < Long.MIN_VALUE || d3 > Long.MAX_VALUE || d3 < Long.MIN_VALUE)
          {
            realPart = d2/d3;
            kind = KIND_REAL;
            return this;
          }
          numerator = Math.round(d2);
          denominator = Math.round(d3);

          // A zero divisor fraction leaves a zero denominator, so the value turns real: ±Infinity,
          // or NaN when the numerator is also zero. This also keeps reduce away from a modulo by
          // zero.
          if(denominator == 0)
          {
            kind = KIND_REAL;
            realPart = (double)numerator / 0.0;
            return this;
          }

          reduce();
          return this;
        }
      break;
    }
    throw new RuntimeException("Assertion at BrScalar.divide()");
  }

  /**
   * Flips all three value fields regardless of kind so whichever form is active is negated; the
   * denominator keeps its sign, so the sign stays on the numerator.
   */
  public Value negate()
  {
    realPart = -realPart;
    imagPart = -imagPart;
    numerator = -numerator;
    return this;
  }

  public Value multiply (Value d1)
  {
    // A matrix operand is copied and multiplies itself by this scalar, so scalar times matrix is
    // handled by the matrix side and the argument is not altered.
    if(d1 instanceof  Matrix)
      return d1.copy().multiply(this);

    if(!d1.isScalar())
      super.multiply(d1);

    Scalar b1 = d1.getBrScalar();

    switch(kind)
    {

      case KIND_REAL:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart *= b1.realPart;
            return this;

          case KIND_COMPLEX:
            // The imaginary part is set before realPart is scaled because it needs the receiver's
            // unscaled real value.
            imagPart = realPart * b1.imagPart;
            realPart *=  b1.realPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            realPart *= (double)b1.numerator / b1.denominator;
            return this;
        }
      break;
      case KIND_COMPLEX:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart *=  b1.realPart;
            imagPart *=  b1.realPart;
            return this;

          case KIND_COMPLEX:
            // (1+2i)(3+4i) gives real 3 - 8 = -5 and imaginary 2*3 + 1*4 = 10; the old real part
            // is kept for the second formula.
            double oldReal = realPart;
            realPart =  realPart * b1.realPart - imagPart * b1.imagPart;
            imagPart =  imagPart * b1.realPart  + oldReal *b1.imagPart;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            realPart *= (double)b1.numerator / b1.denominator;
            imagPart *= (double)  b1.numerator / b1.denominator;
            return this;
        }
      break;

      case KIND_FRACTION:
        switch(b1.kind)
        {
          case KIND_REAL:
            realPart = numerator * b1.realPart / denominator;
            kind = KIND_REAL;
            return this;

          case KIND_COMPLEX:
            realPart =  b1.realPart * numerator / denominator;
            imagPart =  b1.imagPart * numerator / denominator;
            kind = KIND_COMPLEX;
            return this;

          case KIND_FRACTION:
            // 2/3 * 3/4 gives 6/12, which reduce turns into 1/2; if either product leaves the long
            // range the result becomes their double quotient.
            double d2 = (double)numerator * b1.numerator;
            double d3 = (double)denominator * b1.denominator;

            if(d2 > Long.MAX_VALUE || d2 < Long.MIN_VALUE || d3 > Long.MAX_VALUE || d3 < Long.MIN_VALUE)
            {
              realPart = d2/d3;
              kind = KIND_REAL;
              return this;
            }
            numerator = Math.round (d2);
            denominator = Math.round(d3);

            reduce();
            return this;
        }
      break;
    }
    throw new RuntimeException("Assertion at BrScalar.multiply()");
  }

  /**
   * Renders the value through the locale formatter. Complex values drop a zero part, so 3+0i
   * prints like a real and 0+2i prints only the imaginary part with the suffix. A NaN imaginary
   * part is caught before the sign test, because NaN > 0 is false and would otherwise pick the
   * minus form. Negative imaginary parts print with " - " and the absolute value, so 1-2i becomes
   * 1 - 2 and the suffix.
   */
  public String toText()
  {
    switch(kind)
    {
      case KIND_REAL:
        return "" + I18nFormatter.formatNumber(realPart);

      case KIND_COMPLEX:
        if(this.imagPart == 0.0 && this.realPart == 0.0)
        {
          return I18nFormatter.formatNumber(0.0);
        }
        else if(this.imagPart == 0.0 && this.realPart != 0.0)
        {
          return "" + I18nFormatter.formatNumber(realPart);
        }
        else if(this.imagPart != 0.0 && this.realPart == 0.0)
        {
          return "" + I18nFormatter.formatNumber(imagPart)+Tokenizer.IMAG_SUFFIX;
        }
        else if(Double.isNaN(this.imagPart))
        {
     	   return "" + I18nFormatter.formatNumber(realPart)+
            " + " + I18nFormatter.formatNumber(imagPart)+ Tokenizer.IMAG_SUFFIX;
        }
        else if(this.imagPart > 0.0)
        {
     	   return "" + I18nFormatter.formatNumber(realPart)+
            " + " + I18nFormatter.formatNumber(imagPart)+ Tokenizer.IMAG_SUFFIX;
        }
        else
        {
     	  return "" + I18nFormatter.formatNumber(realPart)+
            " - " + I18nFormatter.formatNumber(Math.abs(imagPart))+ Tokenizer.IMAG_SUFFIX;
        }
      case KIND_FRACTION:
        // A zero fraction prints as 0 whatever its denominator; n/1 prints as a plain integer.
        if(numerator == 0)
        {
          return I18nFormatter.formatLong(0);
        }
        else if(denominator == 1)
        {
          return "" + I18nFormatter.formatLong(numerator);
        }
        else
        {
          return "" + I18nFormatter.formatLong(numerator)
          + "/" + I18nFormatter.formatLong(denominator);
        }
      default:
        throw new RuntimeException("Assertion at BrScalar.toRawString()");
    }
  }
  /**
   * Fractions are turned into a double by division, so 1/3 gives 0.333…; for complex values only
   * the real component is returned.
   */
  public double getReal()
  {
    switch(this.kind)
    {
      case KIND_REAL:
      case KIND_COMPLEX:
        return realPart;

      case KIND_FRACTION:
        return (double)numerator/denominator;

      default:
        throw new RuntimeException("Assertion at BrScalar.realPart()");
    }
  }
  public  double getImaginary()
  {
    switch(this.kind)
    {
      case KIND_COMPLEX:
        return imagPart;

      case KIND_REAL:
      case KIND_FRACTION:
        return 0.0;

      default:
        throw new RuntimeException("Assertion at BrScalar.imaginaryPart()");
    }
  }
  public Value real()
  {
    return new Scalar(getReal());
  }
  public  Value imaginary()
  {
    return new Scalar(getImaginary());
  }
  /**
   * Always returns a new complex-kind Scalar, even for a real input.
   */
  public Value conjugate()
  {
    return new Scalar(getReal(), - getImaginary());
  }
  /**
   * Returns the same object, not a copy.
   */
  public Value identity()
  {
    return this;
  }

  /**
   * Only fractions equal to non-negative integers give an index: 6/3 gives 2 and 0/5 gives 0,
   * while 1/2, -2/1 and every real or complex value give -1.
   */
  public long getIndex()
  {
    switch(this.kind)
    {
      case KIND_REAL:
      case KIND_COMPLEX:
        return -1l;

      case KIND_FRACTION:
        double d = getReal();
        if(d < 0) return -1l;
        if(numerator == 0)
          return 0l;


        if(d >= 1 && (numerator % denominator) == 0)
        {
          return   numerator / denominator;
        }
        return -1l;

      default:
        throw new RuntimeException("Assertion at BrScalar.getIndex()");
    }
  }

  /**
   * For real and fraction operands the comparison uses the double values, so 1/3 < 0.34 is true,
   * and the answer is wrapped in a new BoolValue.
   */
  public Value lessThan (Value d1)
  {
    if(!d1.isScalar())
      super.lessThan(d1);

    Scalar b1 = d1.getBrScalar();
    if(kind == KIND_COMPLEX || b1.kind == KIND_COMPLEX)
      {super.lessThan(d1);}

    return new BoolValue(getReal() < b1.getReal());
  }
  public Value lessOrEqual (Value d1)
  {
    if(!d1.isScalar())
      super.lessOrEqual(d1);

    Scalar b1 = d1.getBrScalar();
    if(kind == KIND_COMPLEX || b1.kind == KIND_COMPLEX)
       super.lessOrEqual(d1);

    return new BoolValue(getReal() <= b1.getReal());
  }
  public Value greaterThan(Value d1)
  {
    if(!d1.isScalar())
      super.greaterThan(d1);

    Scalar b1 = d1.getBrScalar();
    if(kind == KIND_COMPLEX || b1.kind == KIND_COMPLEX)
      super.greaterThan(d1);

    return new BoolValue(getReal() > b1.getReal());
  }
  public  Value greaterOrEqual (Value d1)
  {
    if(!d1.isScalar())
      super.greaterOrEqual(d1);

    Scalar b1 = d1.getBrScalar();
    if(kind == KIND_COMPLEX || b1.kind == KIND_COMPLEX)
      super.greaterOrEqual(d1);

    return new BoolValue(getReal() >= b1.getReal());
  }
  /**
   * Equal when both real and imaginary parts match, so 1/2 equals the real 0.5; unlike Java's ==,
   * two NaN real parts also count as equal.
   */
  public Value equalTo (Value d1)
  {
    if(!d1.isScalar())
      super.equalTo(d1);

    Scalar b1 = d1.getBrScalar();
    return new BoolValue((getReal() == b1.getReal() &&
    getImaginary() == b1.getImaginary()) ||
    Double.isNaN(getReal()) && Double.isNaN(b1.getReal()));
  }
  public Value notEqualTo (Value d1)
  {
    if(!d1.isScalar())
      super.notEqualTo(d1);

    // Inverting equalTo keeps the NaN rule, so NaN compared with NaN gives false here.
    return ((BoolValue)equalTo(d1)).not();
  }
  /**
   * Both operands must be integer fractions (value005 otherwise) and the divisor nonzero
   * (value006). Quotients are taken before the remainder, so 6/2 mod 4/2 is 3 % 2 = 1, and Java's
   * % gives the dividend's sign, so -7 mod 3 is -1.
   */
  public Value mod(Value d1)
  {
    if(!d1.isScalar())
      super.mod(d1);

    Scalar b1 =d1.getBrScalar();
    if(!this.isInteger() || !b1.isInteger())
       fail("value005","mod");

    if(b1.numerator == 0)
      fail("value006","mod");

    long l = (this.numerator / this.denominator) % (b1.numerator /b1.denominator);
    return new Scalar(l,1l);
  }
  /**
   * The cast truncates toward zero, so -2.7 gives the fraction -2/1.
   */
  public Value truncate()
  {
    return new Scalar((long)getReal(),1);
  }
  public Value round()
  {
    // Math.round rounds halves upward, so -2.5 gives -2 and 2.5 gives 3, both as n/1 fractions.
    return new Scalar(Math.round(getReal()));
  }
  /**
   * For x+iy, d1 = e^y, so 0.5(d1 + 1/d1) is cosh y and 0.5(1/d1 - d1) is -sinh y, giving cos x
   * cosh y - i sin x sinh y.
   */
  public Value cos()
  {
    if(isComplex())
    {
      double d1 = Math.exp(imagPart);
      double d2 = realPart;
      realPart =  0.5 * (d1 + 1.0 / d1) * Math.cos(d2);
      imagPart =  0.5 * (1.0 / d1 - d1) * Math.sin(d2);

      return this;
    }
    double d = Math.cos(getReal());
    kind = KIND_REAL;
    this.realPart = d;
    return this;
  }

  /**
   * The complex angle is shifted from atan2's range into [0, 2π), so -i becomes 3π/2; reals give 0
   * when non-negative and π when negative, and the result is always real.
   */
  public Value argument()
  {
    if(isComplex())
    {
      realPart = Math.atan2(imagPart,realPart);
      if(realPart < 0)
         realPart =  2 * Math.PI + realPart;
    }
    else
    {
      realPart = getReal() >= 0? 0: Math.PI;
    }
    imagPart = 0;
    kind = KIND_REAL;
    return this;
  }

  public Value sin()
  {
    if(!isComplex())
    {
      double d = Math.sin(getReal());
      kind = KIND_REAL;
      this.realPart = d;
      return this;
    }
    // Uses sin x cosh y + i cos x sinh y, with cosh and sinh built from d1 = e^y.
    double d1 = Math.exp(imagPart);
    double d2 = realPart;
    realPart =  0.5 * (d1 + 1.0 / d1) * Math.sin(d2);
    imagPart =  0.5 * (d1 - 1.0 / d1) * Math.cos(d2);
    return this;
  }
  public Value tan()
  {
    if(isComplex())
    {
      // The copy keeps the original argument, because sin overwrites the receiver before its
      // cosine is needed for the divisor.
      Value d1 = copy();
      sin().divide(d1.cos());
      return this;
    }

    double d = Math.tan(getReal());
    kind = KIND_REAL;
    realPart =d;
    return this;
  }
  public Value arccos()
  {
    if(!isComplex())
    {
      double d = Math.acos(getReal());
      kind = KIND_REAL;
      realPart = d;
      return this;
    }

    // Computes -i·log(z + i·sqrt(1 - z²)). The whole chain mutates b1, which begins as 1;
    // copy().multiply(this) forms z² without changing the receiver.
    Scalar b1 = new Scalar(1.0);
    Scalar b2 = new Scalar(0.0, 1.0);

    b1.subtract(copy().multiply(this)).sqrt().
    multiply(b2).add(this).log().multiply(b2).negate();

    realPart = b1.realPart;
    imagPart = b1.imagPart;

    return this;
  }

  public Value arcsin()
  {
    if(!isComplex())
    {
      double d = Math.asin(getReal());
      kind = KIND_REAL;
      realPart = d;
      return this;
    }

    // Computes -i·log(sqrt(1 - z²) + i·z), accumulating in b1 as arccos does.
    Scalar b1 = new Scalar(1.0);
    Scalar b2 = new Scalar(0.0, 1.0);

    b1.subtract(copy().multiply(this)).sqrt().
    add(copy().multiply(b2)).log().multiply(b2).negate();

    realPart = b1.realPart;
    imagPart = b1.imagPart;

    return this;
  }
  public Value arctan()
  {
    if(!isComplex())
    {
      double d = Math.atan(getReal());
      kind = KIND_REAL;
      realPart = d;
      return this;
    }
    // Computes (i/2)·log((i + z)/(i - z)); b3 and the second copy keep b2 as an unchanged i for
    // the final multiply.
    Scalar b1 = new Scalar(2.0);
    Scalar b2 = new Scalar(0.0, 1.0);
    Scalar b3 = (Scalar)b2.copy();

    b3.add(this).divide(b2.copy().subtract(this)).
    log().multiply(b2).divide(b1);

    realPart = b3.realPart;
    imagPart = b3.imagPart;

    return this;
  }
  public Value atan2(Value d1)
  {
    if(!d1.isScalar())
      super.atan2(d1);

    Scalar b1 = d1.getBrScalar();
    if(isComplex() || b1.isComplex())
    {
      // Complex inputs take the arctangent of the quotient this/d1 on a copy; real inputs use
      // Math.atan2 with this as y and d1 as x.
      return copy().divide(d1).arctan();
    }
    return new Scalar (Math.atan2(getReal(), b1.getReal()));
  }

  public Value exp()
  {
    if(isComplex())
    {
       // e^(x+iy) = e^x (cos y + i sin y); e^x is saved first, so overwriting realPart does not
       // disturb the result.
       double d1 = Math.exp(this.realPart);
       this.realPart = d1 * Math.cos(this.imagPart);
       this.imagPart = d1 *Math.sin(this.imagPart);
       return this;
    }

    double d = Math.exp(getReal());
    this.kind = KIND_REAL;
    this.realPart = d;
    return this;
  }

  /**
   * Complex input gives ln|z| + i·arg z with arg from atan2 in (-π, π]. A negative real is
   * rewrapped as complex and fed back in, so -1 becomes 0 + πi; zero gives -Infinity as a real.
   */
  public Value log()
  {
    if(isComplex())
    {
      double d1 = Math.sqrt(this.realPart * this.realPart + this.imagPart * this.imagPart);
      double d2 = Math.atan2(this.imagPart, this.realPart);
      this.realPart = Math.log(d1);
      this.imagPart = d2;
      return this;
    }

    double d = getReal();
    if(d >= 0)
    {
      this.kind = KIND_REAL;
      this.realPart = Math.log(d);
      return this;
    }
    Scalar b1 = new Scalar(d,0.0);
    b1.log();
    this.kind = KIND_COMPLEX;
    this.realPart = b1.realPart;
    this.imagPart = b1.imagPart;
    return this;
  }
  public Value toRadians()
  {
    switch(this.kind)
    {
      case KIND_REAL:
        this.realPart *= Math.PI / 180;
        return this;
      case KIND_FRACTION:
        // Converts a fraction straight from its parts, so 1/1 becomes π/180 as a real; complex
        // values go to the superclass.
        this.realPart = numerator * Math.PI /(denominator * 180.0);
        this.kind = KIND_REAL;
        return this;
      case KIND_COMPLEX:
         super.toRadians();
    }
    throw new RuntimeException("Assertion in toRadians.abs()");
  }
  public Value toDegrees()
  {
    switch(this.kind)
    {
      case KIND_REAL:
        this.realPart *= 180 / Math.PI;
        return this;
      case KIND_FRACTION:
        // A fraction converts straight from its parts, so 90/1 gives about 5156.6 as a real.
        this.realPart = numerator * 180.0/(Math.PI * denominator);
        this.kind = KIND_REAL;
        return this;
      case KIND_COMPLEX:
        super.toDegrees();
    }
    throw new RuntimeException("Assertion in toDegrees()");
  }


  /**
   * Unlike getReal, a complex value yields its modulus here, so 3+4i gives 5.
   */
  public double getDouble()
  {
    switch(this.kind)
    {
      case KIND_REAL:
        return this.realPart;
      case KIND_COMPLEX:
        return Math.sqrt(this.realPart * this.realPart +
         this.imagPart * this.imagPart);
      case KIND_FRACTION:
        return (double)numerator / denominator;
    }
    throw new RuntimeException("Assertion in BrScalar.get_double()");
  }
  /**
   * Fractions stay exact with both parts made non-negative; complex values collapse to their real
   * modulus, so 3+4i becomes 5.
   */
  public Value abs()
  {
    switch(this.kind)
    {
      case KIND_REAL:
        this.realPart =Math.abs(this.realPart);
        return this;
      case KIND_COMPLEX:
        this.realPart = Math.sqrt(this.realPart * this.realPart +
         this.imagPart * this.imagPart);
        kind = KIND_REAL;
        return this;
      case KIND_FRACTION:
        this.numerator = Math.abs(this.numerator);
        this.denominator = Math.abs(this.denominator);
        return this;
    }
    throw new RuntimeException("Assertion in BrScalar.abs()");
  }
  /**
   * Real values stay real at ±1.0 and fractions become the integer fraction ±1/1; complex values
   * go to the superclass.
   */
  public Value signum()
  {
    switch(this.kind)
    {
      case KIND_REAL:
        this.realPart = realPart > 0? 1.0: -1.0;
        return this;
      case KIND_COMPLEX:
        return super.signum();
      case KIND_FRACTION:
        if((double)numerator / denominator > 0.0)
          numerator = 1;
        else
          numerator = -1;
        denominator = 1l;
        return this;
    }
    throw new RuntimeException("Assertion in BrScalar.abs()");
  }
  public Value sqrt()
  {
    // Principal root in polar form: (re² + im²)^0.25 is the square root of the modulus and the
    // angle is halved, so -4+0i gives about 0+2i.
    if(isComplex())
    {
      double d1 = Math.pow(this.realPart * this.realPart + this.imagPart * this.imagPart, 0.25);
      double d2 = 0.5 * Math.atan2(this.imagPart, this.realPart);

      realPart = d1 * Math.cos(d2);
      imagPart =  d1 * Math.sin(d2);
      return this;
    }
    double d = Math.sqrt(getReal());
    this.kind = KIND_REAL;
    this.realPart = d;
    return this;
  }
  public Value pow(Value d1)
  {
    if(!d1.isScalar())
      super.pow(d1);

    Scalar b1 =d1.getBrScalar();

    // Computes z^w as exp(w·log z): with z in polar form r1, a1 and w = c + di, the magnitude is
    // exp(c·ln r1 - a1·d) and the angle d·ln r1 + c·a1; i^2 gives magnitude 1 and angle π, about
    // -1.
    if(this.isComplex() || b1.isComplex())
    {
      double re = getReal();
      double im = getImaginary();
      double r1 = Math.sqrt(re * re +im * im);
      double a1 = Math.atan2(im,re);
      re = b1.getReal();
      im = b1.getImaginary();
      double r = Math.exp(re *  Math.log(r1) -  a1 * im);
      double c = im * Math.log(r1) + re *a1;
      return new Scalar(r * Math.cos(c),r * Math.sin(c));
    }
    // Non-complex operands always give a real result, so (1/2)^2 is the double 0.25, not 1/4.
    return new Scalar(Math.pow(getReal(), b1.getReal()));
  }
  public Value ceil()
  {
    if(this.isComplex())
    {
      super.ceil();
    }
    // The result is always a real double, even for a fraction, so 3/2 becomes 2.0.
    double d = Math.ceil(getReal());
    this.kind = KIND_REAL;
    this.realPart = d;
    return this;
  }
  public Value floor()
  {
    if(this.isComplex())
    {
      super.floor();
    }
    double d = Math.floor(getReal());
    this.kind = KIND_REAL;
    this.realPart = d;
    return this;
  }
  /**
   * (e^x + e^-x)/2 built on copies, so the receiver is unchanged and a new value is returned.
   */
  public  Value cosh()
  {
    return copy().exp().add(copy().negate().exp()).divide(new Scalar(2.0));
  }
  public  Value sinh()
  {
    return copy().exp().subtract(copy().negate().exp()).divide(new Scalar(2.0));
  }

  public  Value tanh()
  {
    // Both halves work on copies, so the receiver is unchanged.
    return copy().sinh().divide(copy().cosh());
  }
  public  Value acosh()
  {
    // log(x + sqrt(x² - 1)); add(this) only reads the receiver, which stays unchanged.
    return copy().multiply(this).subtract((new Scalar(1.0))).
           sqrt().
           add(this).
           log();
  }
  public  Value asinh()
  {
    // log(x + sqrt(x² + 1)), working on a copy of the receiver.
    return copy().multiply(this).add(new Scalar(1.0)).
           sqrt().
           add(this).
           log();
  }

  public Value atanh()
  {
    // Computes log((1 + x)/(1 - x))/2; b1 is copied for each use so the constant 1 is never
    // mutated.
    Scalar b1 = new Scalar(1.0);
    return b1.copy().add(this).divide(b1.copy().subtract(this)).log().
          divide(new Scalar(2.0));
  }
}
