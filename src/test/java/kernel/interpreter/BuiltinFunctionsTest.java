/*
 * Checks the interpreter's built-in functions by running commands and comparing the printed text.
 * The tests cover math, integer, array and string, predicate, matrix and random functions, plus
 * some edge cases. Within a test, commands share one session, so variables and functions defined
 * earlier are visible to later commands.
 */
package kernel.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuiltinFunctionsTest {
    final RecordingListener notebook = new RecordingListener();

    String run(String command) throws InterruptedException {
        return notebook.run(command);
    }

    @Test
    public void mathFunctions() throws Exception {
        assertEquals("1.0", run("sin(pi/2)"));
        // A complex result prints with the imaginary unit letter used in its input: i here, and j
        // for asin(3+0j) below.
        assertEquals("2.0582 + 0.4859 i", run("sqrt(4+2i)"));
        assertEquals("0.5404", run("atan2(3,5)"));
        assertEquals("1.0986", run("log(3)"));
        assertEquals("1.5708 - 1.7627 j", run("asin(3+0j)"));
        assertEquals("3.1416", run("toRad(180)"));
        // fix truncates toward zero, so -2.999 gives -2. abs of a vector gives its length,
        // sqrt(4+9+16) = sqrt(29) ≈ 5.3852.
        assertEquals("-2", run("fix(-2.999)"));
        assertEquals("5.3852", run("abs((2,3,4))"));
    }

    @Test
    public void integerFunctions() throws Exception {
        assertEquals("2432902008176640000", run("factorial(20)"));
        assertEquals("102334155", run("fibonacci(40)"));
        assertEquals("4", run("gcd(20,12)"));
        assertEquals("15", run("lcm(5,3)"));
        assertEquals("( 1 2 7 11 13 )", run("factors(2002)"));
        assertEquals("( 2 3 5 7 11 )", run("primes(5)"));
        assertEquals("10", run("combination(5,3)"));
        assertEquals("5", run("denominator(13/5)"));
    }

    @Test
    public void arrayAndStringFunctions() throws Exception {
        // Order matters here: push changes a, so pop returns the pushed 5 and leaves (2,1,7,3) for
        // find, findall and apply. find gives the 1-based index of the first match (7 is third),
        // while findall gives the matching values.
        run("a=(2,1,7,3); f(x)=x>2; sq(x)=x*x;");
        assertEquals("( 3 7 1 2 )", run("reverse(a)"));
        assertEquals("( 2 1 7 3 5 )", run("push(a,5)"));
        assertEquals("5", run("pop(a)"));
        assertEquals("( 2 7 3 )", run("remove((2,1,7,3),2)"));
        assertEquals("( 2 ( 3 4 ) 1 7 3 )", run("insert((2,1,7,3),(3,4),2)"));
        assertEquals("3", run("find(a,f)"));
        assertEquals("( 7 3 )", run("findall(a,f)"));
        assertEquals("3", run("matchcount((1,2,1,2,2),2)"));
        assertEquals("( 4 1 49 9 )", run("apply(a,sq)"));
        assertEquals("( 1 4 9 49 )", run("sort(a)"));
        // a now holds the squared, sorted values, so apply or sort stored its result back into a.
        assertEquals("( 1 4 9 49 )", run("a"));
        assertEquals("( 1 2 3 4 5 )", run("join((1,2,3),(4,5))"));

        // %10.6f pads 4.55 to ten characters with two leading spaces. sprintf returns a quoted
        // string, while println prints its arguments unquoted.
        assertEquals("\"a=  4.550000|7|hi\"", run("sprintf(\"a=%10.6f|%d|%s\", 4.55, 7, \"hi\")"));
        assertEquals("ABC 7", run("println(\"ABC \", 7)"));
    }

    @Test
    public void predicates() throws Exception {
        assertEquals("true", run("isEven(10)"));
        assertEquals("true", run("isString(\"ABC\")"));
        assertEquals("false", run("isMatrix((3,3))"));
        assertEquals("true", run("isVector((1,0,0))"));
        assertEquals("true", run("isFunction(sin)"));
        assertEquals("false", run("isReal(4+2j)"));
        assertEquals("true", run("isHermitian((1,3+2j @ 3-2j,5))"));
        assertEquals("true", run("isSymmetric((2,1 @ 1,2))"));
        assertEquals("true", run("isUnity((0,1j @ 1j,0))"));
    }

    @Test
    public void matrixFunctions() throws Exception {
        run("a=(1,2 @ 3,1); m=(1,2,3 @ 5,6,7 @ 8,9,8);");
        // Exact inputs keep results rational: a has determinant 1*1 - 2*3 = -5, so its inverse is
        // (1,-2 @ -3,1) divided by -5.
        assertEquals("/ -1/5  2/5 \\\n\\  3/5 -1/5 /", run("inverse(a)"));
        assertEquals("/  -4 \\\n\\ 9/2 /", run("solve((1,2 @ 3,4),(5 @ 6))"));
        assertEquals("-5", run("determinant(a)"));
        // L has a unit diagonal holding the elimination multipliers; its 7/4 is (9 - 8*2) / -4.
        assertEquals("/ 1  0  0 \\\n| 5  1  0 |\n\\ 8 7/4 1 /", run("lugetL(m)"));
        assertEquals("/ 1  2  3 \\\n| 0 -4 -8 |\n\\ 0  0 -2 /", run("lugetU(m)"));
        assertEquals("/ 6.7082 5.8138 \\\n\\  0.0   4.3818 /", run("qrgetR((3,1 @ 6,6 @ 0,4))"));
        assertEquals("/ 4.0 0.0 \\\n\\ 0.0 3.0 /", run("svdgetS((3,0 @ 0,4))"));
        assertEquals("/ -1.8613         0                 0         \\\n"
                + "|    0    6.9307 + 2.6012 j         0         |\n"
                + "\\    0            0         6.9307 - 2.6012 j /",
                run("eigenvalues((2,4,6 @ 4,5,0 @ 0,-3,5))"));
        assertEquals("2", run("rank(a)"));
        assertEquals("100.0692", run("cond((-3,2,3 @ 4,5,6 @ 7,8,9))"));
    }

    @Test
    public void randomFunctions() throws Exception {
        // Strips the parentheses and splits on spaces; each of the 20 values must lie between 3
        // and 10 inclusive.
        String[] numbers = run("random(20,3,10)").replaceAll("[()]", "").trim().split(" ");
        assertEquals(20, numbers.length);
        for (String n : numbers) {
            int v = Integer.parseInt(n);
            assertTrue(n, v >= 3 && v <= 10);
        }
        int die = Integer.parseInt(run("dice()"));
        assertTrue(die >= 1 && die <= 6);
        assertTrue(run("coin(4)").matches("\\(( \"[HT]\"){4} \\)"));
        assertEquals("( 2 4 )", run("size(randommatrix(2,4))"));
    }

    @Test
    public void vectorAndScalarEdgeCases() throws Exception {
        // An assignment inside an expression yields the array for dot, 1*4+2*5+3*6 = 32, and also
        // keeps it in a for the next command.
        assertEquals("32", run("(a=(1,2,3)) dot (4,5,6)"));
        assertEquals("( 1 2 3 )", run("a"));
        assertEquals("/ 1 0 \\\n\\ 0 1 /", run("lugetL((0,0 @ 0,0))"));
        assertEquals("6", run("-row((5 @ -6),2)"));
        assertEquals("3", run("size(pushf((5 @ 6),1))"));
        assertEquals("3.1416", run("angle(-1/2)"));
        assertEquals("0.5404", run("atan2(3+0j,5)"));
        // dev(g,1) defines Dg, the derivative of g in its first argument, which is -x; so Dg(3) is
        // -3.0.
        run("g(x)=-1/2*x^2; dev(g,1);");
        assertEquals("-3.0", run("Dg(3)"));
    }
}
