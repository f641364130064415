package kernel.interpreter;

import kernel.i18n.I18nFormatter;

//   Part of the package holding multi-precision arithmetic services
public class PrimeMath {
   /**
    * Ascending primes below sieveLimit, filled once in the static block.
    */
   static long[] primeTable;

   // Temporary factor table for cofactorization
   static int bufferSize = 3000;
   /**
    * Shared by factorize, gcd and lcm; each call writes it from index 0, and its size bounds how
    * many factors one call can hold.
    */
   static long[] factorBuffer = new long[bufferSize];

   // Prime table built once when the class is loaded
   static int sieveLimit = 2000000;
   static {
      // Runs once at class load; every later call reads the same table.
      primeTable = sieve(sieveLimit);
   }

   // Obtain prime numbers in ascending order
   public static long[] getPrimes() {
      return primeTable;
   }

   // Prime numbers by the Eratosthenes' sieve
   public static long[] sieve(int n) {
      // Slots 0 and 1 stay false, so they are never reported as prime.
      boolean[] exclusion = new boolean[n];

      for (int i = 2; i < n; i++) {
	 exclusion[i] = true;
      }
      double rootDown = Math.sqrt(n);
      // Evens are struck first so the next loop can visit odd j only.
      for (int i = 2, m = i + i; m < n; m += i) {
	 exclusion[m] = false; // Strike out multiples of 2
      }
      // Stopping at sqrt(n) suffices: every composite below n has a factor no larger than that.
      for (int j = 3; j <= rootDown; j += 2) { // Odd candidates only
	 if (!exclusion[j]) {
	    continue;
	 }
	 for (int k = j + j; k < n; k += j) {
	    exclusion[k] = false; // Strike out multiples of j
	 }
      }
      int index = 0;		// Now, treat the prime numbers
      // A counting pass sizes the result exactly before the filling pass.
      for (int i = 0; i < n; i++) {
	 if (exclusion[i]) {
	    index++;
	 }
      }
      long[] prime = new long[index];
      index = 0;
      for (int i = 0; i < n; i++) {
	 if (exclusion[i]) {
	    prime[index++] = i; // Record the prime number
	 }
      }
      // sieve(10) returns {2, 3, 5, 7}.
      return prime;
   }

   // Cofactor an integer
   public static long[] factorize(long n) {
      // Result is the prime factors in ascending order with repeats, after a leading 1: 12 gives
      // {1, 2, 2, 3}.
      int counter = 0, j = 0;
      long p = primeTable[0];

      while (true) {
	 if (n % p != 0) {
	    // beyond the table, odd numbers stand in for the primes
	    p = ++j < primeTable.length ? primeTable[j] : p + 2;
	    // Once p * p exceeds n, the remainder is 1 or a prime and closes the list.
	    if (n / p < p) {
	       if (n != 1) {
		  factorBuffer[counter++] = n;
	       }

 		 // First entry is always 1
	 long[] out = new long[counter + 1];
	 out[0] = 1;
	 for (int i = 0; i < counter; i++) {
	    out[i + 1] = factorBuffer[i];
	 }
	 return out;
	    }
	    continue;
	 }
	 // p is tried again after dividing, so repeated factors are all recorded.
	 n /= p;
	 factorBuffer[counter++] = p;
      }
   }

   // Build greatest common divisor
   public static long gcd(long m, long n) {
      if ((m < 1) || (n < 1)) {
	 throw new InterpreterException
	    (I18nFormatter.getMessage("input004", "a,b", "a>0, b>0"));
      }
      long[] a = factorize(m), b = factorize(n);
      int i = 0, j = 0, k = 0;

      // Merges the two sorted factor lists and keeps the shared ones; 12 and 18 give {1, 2, 3},
      // product 6.
      do {
	 if (a[i] == b[j]) {
	    factorBuffer[k++] = a[i++];
	    j++;
	 } else if (a[i] < b[j]) {
	    i++;
	 } else {
	    j++;
	 }
      }
      while ((i < a.length) && (j < b.length));
      long rv = 1;
      for (i = 0; i < k; i++) {
	 rv *= factorBuffer[i];
      }
      return rv;
   }

   // Build lowest common multiple
   public static long lcm(long m, long n) {
      if ((m < 1) || (n < 1)) {
	 throw new InterpreterException(I18nFormatter.getMessage
		("input004", "a,b", "a>0, b>0"));
      }
      long[] a = factorize(m), b = factorize(n);
      int i = 0, j = 0, k = 0;

      // Merges the lists keeping each factor at its larger count; 12 and 18 give {1, 2, 2, 3, 3},
      // product 36.
      do {
	 if (a[i] < b[j]) {
	    factorBuffer[k++] = a[i++];
	 } else if (a[i] > b[j]) {
	    factorBuffer[k++] = b[j++];
	 } else {
	    factorBuffer[k++] = a[i++];
	    j++;
	 }
      }
      while ((i < a.length) && (j < b.length));
      // Factors left in either list after the merge are all kept.
      if (i < a.length) {
	 for (int t = i; t < a.length; t++) {
	    factorBuffer[k++] = a[t];
	 }
      }
      if (j < b.length) {
	 for (int t = j; t < b.length; t++) {
	    factorBuffer[k++] = b[t];
	 }
      }
      long rv = 1;
      for (i = 0; i < k; i++) {
	 rv *= factorBuffer[i];
      }
      return rv;
   }

   // Cancel common factors in integer ratio
   public static void cancelCommon(long[] a, long[] b) {
      // Both arrays must be sorted ascending, as factorize returns them; each matching pair is set
      // to 1 in place.
      for (int i = 0, j = 0; (i < a.length) && (j < b.length);) {
	 if (a[i] == b[j]) {
	    a[i] = b[j] = 1;
	    i++;
	    j++;
	 } else if (a[i] < b[j]) {
	    i++;
	 } else {
	    j++;
	 }
      }
   }

   // Reduce integer ratio (input elements must be positive)
   public static void reduceRatio(long[] a2) {
      // Drops factors shared by both entries: {12, 18} becomes {2, 3}.
      long[] f = factorize(a2[0]), g = factorize(a2[1]);
      long nume = 1, deno = 1;
      int i, j;
      for (i = 0, j = 0;;) {
	 if ((i >= f.length) || (j >= g.length)) {
	    break;
	 }
	 if (f[i] == g[j]) {
	    i++;
	    j++;
	 } else if (f[i] < g[j]) {
	    nume *= f[i++];
	 } else {
	    deno *= g[j++];
	 }
      }
      // Factors left unmatched belong only to that side.
      while (i < f.length) {
	 nume *= f[i++];
      }
      while (j < g.length) {
	 deno *= g[j++];
      }
      a2[0] = nume;
      a2[1] = deno;
   }

   // These services are in support of multi-precision arithmetic
   // Fibonacci ad infinitum
   public static java.math.BigInteger
      fibonacci(java.math.BigInteger n) {
      // Only the long value of n is used; 10 gives 55, and 0 or a negative gives 0.
      long i = n.longValue();
      if ((i == 1) || (i == 2)) {
	 return new java.math.BigInteger("1");
      }
      java.math.BigInteger rv = new java.math.BigInteger("0"),
	 a = new java.math.BigInteger("1"),
	 b = new java.math.BigInteger("1");
      for (long j = 3; j <= i; j++) {
	 rv = a.add(b);
	 a = b;
	 b = rv;
      }
      return rv;
   }

   // Factorial products
   public static java.math.BigInteger
      factorial(java.math.BigInteger bb) {
      // 5 gives 120; 0, 1 and negatives give 1.
      long n = bb.longValue();
      if ((n == 1) || (n == 0)) {
	 return new java.math.BigInteger("1");
      }
      java.math.BigInteger rv = new java.math.BigInteger("1");
      for (long i = 1; i <= n; i++) {
	 rv = rv.multiply(java.math.BigInteger.valueOf(i));
      }
      return rv;
   }

   // Binomial coefficients (combinations, not permutations)
   public static java.math.BigInteger
      binomial(java.math.BigInteger n, java.math.BigInteger r) {
      // n! / (r! (n - r)!): n = 5, r = 2 gives 120 / (2 * 6) = 10.
      return factorial(n).divide(factorial(r).multiply
		      (factorial(n.subtract(r))));
   }
}
