/*
 * Checks the interpreter's language features: arithmetic, variables and indexing, control flow,
 * user functions, error messages, state saving, truth tables, settings and sprintf formatting.
 * Each test runs commands through one recording listener and compares the printed text, so later
 * commands see what earlier ones defined.
 */
package kernel.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import kernel.i18n.I18nFormatter;

import org.junit.Test;

public class LanguageTest {
    final RecordingListener notebook = new RecordingListener();

    String run(String command) throws InterruptedException {
        return notebook.run(command);
    }

    @Test
    public void arithmeticOnRationalsRealsAndComplexNumbers() throws Exception {
        // Rationals stay exact, as in 1/3+1/6 = 1/2, and (1+2i)*(3-1i) = 3 + 5i - 2i² = 5 + 5i.
        assertEquals("1/2", run("1/3+1/6"));
        assertEquals("5.0", run("2.5*2"));
        assertEquals("5.0 + 5.0 i", run("(1+2i)*(3-1i)"));
        assertEquals("1", run("7 mod 3 + int 0.9"));
        assertEquals("32", run("(1,2,3) dot (4,5,6)"));
        // A size mismatch prints the message and the line on separate ERROR lines.
        assertEquals("ERROR An array (or vector) has a size different than 3.\nERROR In line 1.", run("(1,2) dot (3,4)"));
    }

    @Test
    public void variablesArraysAndMatricesWithIndexing() throws Exception {
        // Assigning a[5] on a three-element array grows it and fills the gap with 0.
        run("x=3; x++; a=(1,2,3); a[5]=7; M=(1,2 @ 3,4); M[2,1]=9;");
        assertEquals("4", run("x"));
        assertEquals("( 1 2 3 0 7 )", run("a"));
        assertEquals("2", run("a[2]"));
        assertEquals("/ 1 2 \\\n\\ 9 4 /", run("M"));
        assertEquals("9", run("M[2,1]"));
        assertEquals("\"abcdef\"", run("\"abc\" + \"def\""));
    }

    @Test
    public void controlFlowStatements() throws Exception {
        // Trace: i runs from 1 to 5 and continue skips 2, so s = 1+3+4+5 = 13.
        run("i=0; s=0; while (i<5) { i++; if (i==2) continue; s=s+i; }");
        assertEquals("13", run("s"));
        run("i=0; do { i++; } while (i<3);");
        assertEquals("3", run("i"));
        // break fires at k=5, so s = 1+2+3+4 = 10.
        run("s=0; for (k=1; k<=10; k++) { if (k>4) break; s=s+k; }");
        assertEquals("10", run("s"));
        run("x=2; switch (x) { case 1: y=10; break; case 2: y=20; break; default: y=0; }");
        assertEquals("20", run("y"));
        run("x=5; switch (x) { case 1: y=10; break; default: y=99; }");
        assertEquals("99", run("y"));
        run("g(x)={ if (x>3) return 1; return 0; }");
        assertEquals("1", run("g(5)+g(1)"));
        // The return inside g ends only g, so the loop still completes all three passes.
        run("t=0; for (k=1; k<=3; k++) { g(5); t=t+1; }");
        assertEquals("3", run("t"));
    }

    @Test
    public void userFunctionsRecurseAndPrintTheirSource() throws Exception {
        run("fact(n)=if (n<2) return 1; else return n*fact(n-1);");
        assertEquals("120", run("fact(5)"));
        assertEquals("fact(n)=if (n<2) return 1; else return n*fact(n-1);", run("fact"));
        assertEquals("( 1 2 3 4 )", run("a=(1,2,3); a.push(4)").split("\n")[1]);
    }

    @Test
    public void parseErrorShowsTheLineAndACaret() throws Exception {
        // The caret sits one column past the end of "x = 1 +", where the missing operand belongs;
        // blank input prints nothing.
        assertEquals("ERROR A variable, a number or a \"(\" is expected.\nERROR x = 1 +\nERROR        ^",
                run("x = 1 +"));
        assertEquals("", run("  "));
    }

    @Test
    public void runtimeErrorNamesTheFunctionAndLine() throws Exception {
        run("h(x)={ return (1,2)+(1,2,3); }");
        assertEquals("ERROR Matrices are not of same size.\nERROR In function h, line 1.", run("h(2)"));
        assertEquals("ERROR Wrong number of parameters in function \"sin\".\nERROR In line 1.", run("sin(1,2)"));
        assertEquals("ERROR Wrong number of parameters in function \"mean\".\nERROR In line 1.", run("mean()"));
    }

    @Test
    public void saveStateAndRestoreStateKeepVariablesAndFunctions() throws Exception {
        run("x=5; M=(1,2 @ 3,4); s=\"text\"; twice(n)=2*n;");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the saved state through Java serialization and restores it into a second,
        // separate listener, so the checks cannot read the first session.
        new ObjectOutputStream(bytes).writeObject(notebook.interpreter.saveState());
        Serializable state = (Serializable) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        RecordingListener other = new RecordingListener();
        other.interpreter.restoreState(state, true);
        assertEquals("10", other.run("twice(x)"));
        assertEquals("/ 1 2 \\\n\\ 3 4 /", other.run("M"));
        assertEquals("\"text\"", other.run("s"));
    }

    @Test
    public void truthtableSetAndShow() throws Exception {
        run("f(p,q)=p->q;");
        // Rows run TT, TF, FT, FF; p->q is false only when p is true and q is false.
        assertEquals("p  q       (p -> q)\nT  T       T\nT  F       F\nF  T       T\nF  F       T",
                run("truthtable(f)"));
        assertEquals("\"Property \"matrixSingularityTolerance\" was set to 1.0E-8.\"",
                run("set(\"matrixSingularityTolerance\", 1e-8)"));
        run("x=5;");
        String shown = run("show()");
        assertTrue(shown, shown.contains(" x         integer        5"));
        assertTrue(shown, shown.contains(" f         function       f(p,q)=p->q;"));
    }

    @Test
    public void sprintfRoundsCarriesAndPadsAndZeroShowsInEngineeringFormat() throws Exception {
        assertEquals("\"0.000000e+00\"", run("sprintf(\"%e\", 0.0)"));
        assertEquals("\"1.050000e+00\"", run("sprintf(\"%e\", 1.05)"));
        // Rounding 9.9999999 to six decimals carries into the exponent, giving 1.000000e+01.
        // Below, %05d counts the minus sign within its width of five.
        assertEquals("\"1.000000e+01\"", run("sprintf(\"%e\", 9.9999999)"));
        assertEquals("\"3.000000\"", run("sprintf(\"%f\", 2.9999999)"));
        assertEquals("\"-0042\"", run("sprintf(\"%05d\", -42)"));
        run("set(\"formatEngineering\", true)");
        try {
            assertEquals("0.0", run("0.0"));
        } finally {
            I18nFormatter.setScientific(false);
        }
    }

    @Test
    public void atan2DerivativeSwitchDefaultIsUnityLargeGcdAndElementText() throws Exception {
        run("a(x,y)=atan2(x,y); dev(a,1);");
        // d/dx atan2(x,y) = y/(x²+y²), which is 2/5 at (1,2).
        assertEquals("2/5", run("Da(1,2)"));
        // Both statements after default run, so z is set as well as y.
        run("x=5; switch (x) { case 1: y=10; break; default: y=99; z=7; }");
        assertEquals("7", run("z"));
        assertEquals("false", run("isUnity(1)"));
        assertEquals("2000003", run("gcd(4000064000087, 4000084000117)"));
        run("B=(true,false @ false,true); f(p)=p && B[1,2];");
        // The header prints the element access as B[1, 2], with a space after the comma, rather
        // than as typed.
        assertEquals("p       (p && B[1, 2])", run("truthtable(f)").split("\n")[0]);
    }
}
