/*
 * Checks the interpreter's statistics commands by comparing the text RecordingListener returns
 * with exact strings, so any change in rounding or layout fails here. Before each test, setUp
 * defines the samples A, B and C. For commands that print a report before their result vector,
 * value keeps only the last line.
 */
package kernel.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StatisticsTest {
    final RecordingListener notebook = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each test starts with the same A, B and C; the returned
        // text is ignored.
        run("A=(1,2,3,4,5); B=(2,3,4,5,9); C=(4,5,6,7,8);");
    }

    String run(String command) throws InterruptedException {
        return notebook.run(command);
    }

    // the last line is the value returned, the lines before are the printed report
    String value(String command) throws InterruptedException {
        String text = run(command);
        // For one-line output, lastIndexOf gives -1, so the substring starts at 0 and the whole
        // text is returned.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    @Test
    public void distributions() throws Exception {
        run("d=distribution(\"Gauss\",3,2); g=distribution(\"Gauss\",2,3); b=distribution(\"Binomial\",10,0.5);");
        assertEquals("0.5987", run("cdf(d,3.5)"));
        assertEquals("0.0103", run("pdf(distribution(\"StudentT\",12),3)"));
        assertEquals("0.2461", run("pdf(b,5)"));
        assertEquals("4.5249", run("leftTail(g,0.8)"));
        assertEquals("4.5249", run("rightTail(g,0.2)"));
        // The vector prints as parenthesised numbers; removing the parentheses and splitting on
        // spaces yields each Beta sample, and each must lie in [0, 1].
        for (String x : run("variate(distribution(\"Beta\",1,2),4)").replaceAll("[()]", "").trim().split(" ")) {
            assertTrue(x, Double.parseDouble(x) >= 0 && Double.parseDouble(x) <= 1);
        }
        assertTrue(run("pdfinfo(d)").contains("f(x) = exp(-(x-mu)^2/(2*sigma^2)) / (sigma*sqrt(2*pi))"));
        assertEquals("0.8416", run("invsnd(.3)"));
        // Each error line gets the "ERROR " prefix from recordError, so an error is two prefixed
        // lines.
        assertEquals("ERROR Parameter sigma must be > 0.\nERROR In line 1.", run("distribution(\"Gauss\",0,-1)"));
    }

    @Test
    public void descriptiveStatistics() throws Exception {
        run("x=(2,4,4,4,5,5,7,9);");
        assertEquals("5.0", run("mean(x)"));
        // Sorted x has 4 and 5 as its 4th and 5th values, and their average gives 4.5.
        assertEquals("4.5", run("median(x)"));
        assertEquals("4.0", run("mode(x)"));
        // Mean 5, squared deviations 9+1+1+1+0+0+4+16 = 32, divided by n-1 = 7 gives 4.5714; its
        // square root gives the 2.1381 on the next line.
        assertEquals("4.5714", run("variance(x)"));
        assertEquals("2.1381", run("standardDeviation(x)"));
        assertEquals("5", run("max(5, max(2,3))"));
        assertEquals("3.2011", run("geometricMean((1,3,5,7))"));
        assertEquals("2.3864", run("harmonicMean((1,3,5,7))"));
        // Each row pairs a distinct value with its count: 2 appears three times, and 1, 3 and 4
        // appear once each.
        assertEquals("/ 1 1 \\\n| 2 3 |\n| 3 1 |\n\\ 4 1 /", run("frequencies((1,2,3,2,2,4))"));
        assertEquals("/ 10.0  6.0  0.0 \\\n|  6.0  8.0 -8.0 |\n\\  0.0 -8.0 32.0 /",
                run("covariance((1,2,1 @ 4,2,13 @ 7,8,1 @ 8,4,5))"));
    }

    @Test
    public void hypothesisTestsAndIntervals() throws Exception {
        // Mean of A is 3 and its sample standard deviation is 1.5811, so T = (3-2) / (1.5811/√5) =
        // 1.4142.
        String t = run("ht_onesample_t(A,2,0.05,2)");
        assertTrue(t, t.contains("Test statistics T : 1.414213562373095") && t.contains("Do not reject the null hypothesis."));
        assertEquals("( 1.0 1.4907 -1.96 1.96 0.136 )", value("ht_onesample_z(A,2,1.5,0.05,2)"));
        assertEquals("( 1.0 1.1547 -1.96 1.96 0.2482 )", value("ht_onesample_pro(30,100,0.25,0.05,2)"));
        assertEquals("( 1.0 -1.4825 -1.96 1.96 0.1382 )", value("ht_twosample_pro(30,100,40,100,0.05,2)"));
        assertEquals("( 1.0 0.3425 0.1041 9.6045 0.3241 1.5811 2.7019 )", value("ht_twosample_std(A,B,0.05,2)"));
        assertEquals("( 1.0 1.75 5.9915 0.4169 1.0 0.0 )", value("chi2_goodness((0.2,0.3,0.5),(25,30,45),0.05)"));
        assertEquals("( 1.0 2.748 3.8853 0.1041 22.5333 49.2 11.2667 71.7333 15.0 3.0 )",
                value("anova_ht_oneway(A,B,C,0.05)"));
        assertEquals("( 1.0 4.82 5.9915 0.0898 )", value("anova_ht_kruskal(A,B,C,0.05)"));
        assertEquals("( 1.0 23.0 18.0 37.0 )", value("ht_twosample_mannwhitney(A,B,0.05,2)"));
        assertEquals("( 1.0368 4.9632 1.9632 3.0 1.5811 )", value("ci_onesample_t(A,0.95)"));
        assertEquals("( 0.2102 0.3898 0.0898 )", value("ci_onesample_pro(30,100,0.95)"));
    }

    // an exact statistic on the first value outside the rejection region is not rejected
    @Test
    public void exactTestsAtTheCriticalValueAndLogisticVariance() throws Exception {
        assertEquals("13.1595", run("variance(distribution(\"Logistic\",1,2))"));
        assertEquals("( 1.0 1.0 1.0 20.0 0.0625 )", value("ht_onesample_wilcoxon((11,8,7,6,5,4),10,0.05,2)"));
        assertEquals("( 0.0 0.0 1.0 20.0 0.0312 )", value("ht_onesample_wilcoxon((9,8,7,6,5,4),10,0.05,2)"));
        assertEquals("( 1.0 20.0 1.0 20.0 0.0625 )", value("ht_onesample_wilcoxon((9,12,13,14,15,16),10,0.05,2)"));
        assertEquals("( 1.0 11.0 11.0 25.0 )", value("ht_twosample_mannwhitney((1,2,3,5),(4,6,7,8),0.05,2)"));
        assertEquals("( 1.0 1.0 1.0 20.0 )",
                value("ht_twosample_pairedwilcoxon((11,8,7,6,5,4),(10,10,10,10,10,10),0.05,2)"));
    }

    @Test
    public void linearRegression() throws Exception {
        run("x=(1,2,3); y=(1,7,2); f=linearreg(x,y);");
        // Slope Sxy/Sxx = 1/2 and intercept 10/3 - 0.5·2 = 2.3333, so f(3) = 2.3333 + 1.5 =
        // 3.8333.
        assertEquals("3.8333", run("f(3)"));
        assertEquals("-0.866", run("corrcoeff((1,2,3),(5,5,2))"));
        String analysis = run("linearreg_ana((1,2,3,4,5,6,7,8,9,10),(2,4,5,4,5,7,8,9,10,12))");
        assertTrue(analysis, analysis.contains("Slope : 1.006060606060606"));
    }

    // the larger first sample is put second, and a one-sided alternative keeps its direction
    @Test
    public void oneSidedMannWhitneyWithTheLargerSampleFirst() throws Exception {
        assertEquals("( 0.0 21.0 8.0 19.0 )", value("ht_twosample_mannwhitney((1,2,3,4,5),(6,7,8),0.05,0)"));
    }
}
