/*
 * Connects interpreter calls to statistical routines and prints a text report for each one.
 * evaluate binds the call's argument expressions, then dispatches on the operation code given at
 * construction. Calls that take only scalar arguments are handled directly; the others go through
 * evaluateVector, which first turns the leading vector argument into a Sample. Each routine reads
 * its remaining arguments by position, calls the computation in HypothesisTests, ProportionTest,
 * VarianceTests, ChiSquareTest, AnovaTest, RegressionStats or NormalityTest, builds the report
 * from the line helpers at the end, prints it and returns the result array as a value. The
 * contingency table, category vectors, sample stack and sample collection are shared fields that
 * each call overwrites, so a routine must run its builder before it reads them.
 */
package kernel.hypothesis;

import java.util.Stack;
import java.util.Vector;

import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.StringValue;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.BrInterpreter;
import kernel.interpreter.Expression;
import kernel.interpreter.InterpreterException;
import kernel.interpreter.Operand;
import kernel.stats.sample.Sample;
import kernel.stats.sample.data.SampleCollection;

/**
* Hypothesis tests and confidence intervals callable from the interpreter.
* Each one prints a report and returns its numeric results.
*/
public class StatisticalTests extends StatFunction {

    /**
     * Receives every finished report through printMessage; it is set once in the constructor.
     */
    BrInterpreter interpreter;
    /**
     * Count table indexed [row category][column category]. It is rebuilt by buildContingencyTable
     * or chiSquareIndependenceTable, and each call replaces the previous table.
     */
    int[][] contingencyTable;
    /**
     * Distinct values of the first sequence in first-seen order; a value's position here is its
     * row index in contingencyTable.
     */
    Vector rowCategories;
    /**
     * Distinct values of the second sequence in first-seen order; a value's position here is its
     * column index in contingencyTable.
     */
    Vector columnCategories;
    /**
     * Holds samples in argument order while collectSamples scans the arguments; popping it empties
     * it again.
     */
    Stack sampleStack;

    /**
     * Samples compared by the ANOVA routines; this is only meaningful after collectSamples has run
     * in the same call.
     */
    SampleCollection sampleCollection;

    /**
     * Passes the function name, operation code and argument-count bounds to StatFunction and keeps
     * the interpreter so reports can be printed.
     */
    public StatisticalTests(BrInterpreter i,
			    String n, int opCode, int minArgs, int maxArgs) {
	super(n, opCode, minArgs, maxArgs);

	interpreter = i;
    }

    public Value evaluate(Operand op,Expression[] args){

	// Must run before any argument is read, because every routine reads through args.
	bindArgs(args);
	
	// These codes take only scalar arguments, so they are resolved before the first argument is
	// inspected as a vector or matrix.
	switch (opCode) {

	case 12:
	    return contingencyTableResult();
	case 19:
	    return(oneProportionInterval());
	case 20:
	    return sampleSizeForProportion();
	case 21:
	    return(twoProportionInterval());
	case 22:
	    return sampleSizeTwoProportions();
	case 23:
	    return(oneProportionHypothesisTest());
	case 24:
	    return(twoProportionHypothesisTest());
	case 27:
	    return sampleSizeForMean();
	case 34:
	    return zTypeIIError();
	case 40:
	    return zPower();
	default :
	    
	    // For every other code the first argument picks the route: a vector goes to
	    // evaluateVector, and a non-vector matrix is accepted only for code 14 (the labelled-table
	    // form of the independence test). Any other type, or a matrix with a different code, falls
	    // through to the wrong_type error for argument 1.
	    Value a1 = getArg(this.args,0);
	    
	    if(a1.isVector())
		return(evaluateVector((Matrix)a1));
	    else if (a1.isMatrix())
		switch(opCode){
		case 14:
		    return(chiSquareIndependenceTable((Matrix)a1));
		}
	    
	    throw new InterpreterException(I18nFormatter.getMessage("wrong_type","1"));
	}
    }

    public Value evaluateVector(Matrix m){

	// The first argument is converted once here; routines that need a second sample read args[1]
	// and convert it themselves.
	Sample v = toSample(m);

	switch(opCode){
	case 1:
	    return ryanJoinerNormalityTest(v);
	case 2:
	    return linearRegressionSummary(v);
	case 3:
	    return regressionResiduals(v);
	case 4:
	    return meanResponseInterval(v);
	case 5:
	    return slopeInterval(v);
	case 6:
	    return predictionInterval(v);
	case 7:
	    return slopeTest(v);
	case 8:
	    return linearCorrelationTest(v);
	case 9:
	    return anovaOneWayTest(v);
	case 10:
	    return anovaTukeyTest(v);
	case 11:
	    return anovaKruskalWallisTest(v);
	case 13:
	    return chiSquareGoodnessOfFit(v);
	// This is the two-sequence form of the independence test, distinct from the matrix form chosen
	// in evaluate.
	case 14:
	    return chiSquareIndependenceTest(v);
	case 15:
	    return oneSampleStdDevChiSquareTest(v);
	case 16:
	    return twoSampleStdDevFTest(v);
	case 17:
	    return stdDevChiSquareInterval(v);
	case 18:
	    return stdDevRatioFInterval(v);
	case 25:
	    return zIntervalOneSample(v);
	case 26:
	    return tIntervalOneSample(v);
	case 28:
	    return nonPooledTwoSampleTTestCI(v);
	case 29:
	    return pairedTInterval(v);
	case 30:
	    return pooledTInterval(v);
	case 31:
	    return oneSampleTTest(v);
	case 32:
	    return wilcoxonSignedRankTest(v);
	case 33:
	    return oneSampleZTest(v);
	case 35:
	    return mannWhitneyWilcoxonTest(v);
	case 36:
	    return nonPooledTwoSampleTTest(v);
	case 37:
	    return pairedTwoSampleTTest(v);
	case 38:
	    return pairedWilcoxonSignedRankTest(v);
	case 39:
	    return pooledTwoSampleTTest(v);
	default:
	    throw new InterpreterException
		("Assertion in BrStatistics.evaluate()");
	}
    }

    /**
     * Arguments are the sample, the known sigma at 1 and the confidence level at 2. As the report
     * shows, x[0] and x[1] are the interval bounds, x[2] the margin of error, x[3] the sample mean
     * and x[4] the standard deviation; the same array is returned.
     */
    public Value zIntervalOneSample(Sample v){

	double sigma = getDoubleArg(args,1);

	double signf = significanceLevel(2); // the confidence level

	double [] x  = HypothesisTests.oneSampleZConfidenceInterval(v,sigma,signf);

	String msg = titleBlock("One-Sample Z-Interval Test.");

	msg+=lineBlock("Confidence interval for the mean.");

	msg+=confidenceLevelLine(signf);
	
	msg+=resultsHeader();

	msg+=lineBlock("m : "+x[3]);

	msg+=lineBlock("s : "+x[4]);

	msg+=intervalLine(x[0],x[1]);

	// margin of error

	msg+=marginOfErrorLine(x[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value tIntervalOneSample(Sample v){

	// There is no sigma argument here, so the confidence level sits at index 1 instead of 2.
	double signf = significanceLevel(1); // the confidence level

	double [] x = HypothesisTests.oneSampleTConfidenceInterval(v,signf);

	String msg = titleBlock("One-Sample T-Interval Test.");

	msg+=lineBlock("Confidence interval for the mean.");
	
	msg+=confidenceLevelLine(signf);
	
	msg+=resultsHeader();

	msg+=lineBlock("m : "+x[3]);

	msg+=lineBlock("s : "+x[4]);

	msg+=intervalLine(x[0],x[1]);

	msg+=marginOfErrorLine(x[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    /**
     * Reads the margin of error at 0, sigma at 1 and confidence at 2. It prints nothing and
     * returns the integer size as a Scalar.
     */
    public Value sampleSizeForMean(){

	double error  = getDoubleArg(args,0); 
	double sigma  = getDoubleArg(args,1);
	double signf = significanceLevel(2); // the confidence level

	int n = HypothesisTests.sampleSize(error,sigma,signf);

	return new Scalar(n);
    }

    /**
     * Result layout as used below: x[0..2] are the bounds and margin, x[3] the degrees of freedom
     * (shown truncated to int), and x[4..7] the two means and two standard deviations.
     */
    public Value nonPooledTwoSampleTTestCI(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	double [] x  = HypothesisTests.
	    welchTConfidenceInterval(v1,v2,signf);

	String msg = titleBlock("Two-Sample Non Pooled-T Test.");

	msg+=lineBlock("Confidence interval for the difference of two means.");
	
	msg+=confidenceLevelLine(signf);
	
	msg+=resultsHeader();

	msg+=lineBlock("m1 : "+x[4]);

	msg+=lineBlock("m2 : "+x[5]);

	msg+=lineBlock("s1 : "+x[6]);

	msg+=lineBlock("s2 : "+x[7]);

	msg+=lineBlock("df  : "+(int)x[3]);

	msg+=intervalLine(x[0],x[1]);

	msg+=marginOfErrorLine(x[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value pairedTInterval(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	// Paired data needs equal lengths; this also rejects samples with fewer than 3 points.
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level

	double [] x = HypothesisTests.pairedTConfidenceInterval(v1,v2,signf);

	String msg = titleBlock("Two-Sample Paired-T Test.");

	msg+=lineBlock("Confidence interval for the difference of two means.");
	
	msg+=confidenceLevelLine(signf);
	
	msg+=resultsHeader();

	// For paired data the report shows the mean difference x[4] and its standard deviation x[5]
	// instead of per-sample figures.
	msg+=lineBlock("md  : "+x[4]);

	msg+=lineBlock("std : "+x[5]);

	msg+=lineBlock("df  : "+(int)x[3]);

	msg+=intervalLine(x[0],x[1]);

	msg+=marginOfErrorLine(x[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value pooledTInterval(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	// Here x[3..7] hold the two means, the two standard deviations and the pooled standard
	// deviation sp.
	double [] x =HypothesisTests.pooledTConfidenceInterval(v1,v2,signf);

	String msg = titleBlock("Two-Sample Pooled-T Test.");

	msg+=lineBlock("Confidence interval for the difference of two means.");
	
	msg+=confidenceLevelLine(signf);
	
	msg+=resultsHeader();

	msg+=lineBlock("m1 : "+x[3]);

	msg+=lineBlock("m2 : "+x[4]);

	msg+=lineBlock("s1 : "+x[5]);

	msg+=lineBlock("s2 : "+x[6]);

	msg+=lineBlock("sp : "+x[7]);

	msg+=intervalLine(x[0],x[1]);

	msg+=marginOfErrorLine(x[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    /**
     * Arguments: hypothesized mean at 1, significance at 2, tail type at 3. Most tests share this
     * result layout: x[0] is the decision flag (0 means reject, see conclusionLine), x[1] the
     * statistic, x[2] and x[3] the left and right critical values, and x[4] the p value.
     */
    public Value oneSampleTTest(Sample v){

	double val  = getDoubleArg(args,1);
	double signf = significanceLevel(2); // the confidence level
	int type   = testType(3);

	double [] x = HypothesisTests.oneSampleTTest
	    (v, val, type, signf);

	String msg = titleBlock("One-Sample T-Test.");

	msg+=lineBlock("Hypothesis test for one population mean. "+
		       "Unknown standard deviation.");
	
	// The alternative follows type; for example, type 1 with val 5.0 prints "Ha : m1>5.0".
	msg+=hypothesisLines("m1=="+val,"m1<"+val,"m1>"+val,
			     "m1!="+val,type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("T",x[1]);

	// Only x[2] is shown for a left tail, only x[3] for a right tail, and both for two tails.
	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    public Value wilcoxonSignedRankTest(Sample v){

	double val   = getDoubleArg(args,1);

	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);

	// Same result layout as the t-test, with W as the statistic.
	double [] x = HypothesisTests.oneSampleWilcoxonSignedRankTest(v,val,type,signf);

	String msg = titleBlock("Wilcoxon Signed-Rank Test.");

	msg+=lineBlock("Hypothesis test for one population mean.");
	
	msg+=hypothesisLines("m=="+val,
			     "m<"+val,
			     "m>"+val,
			     "m!="+val,
			     type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("W",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    public Value oneSampleZTest(Sample v){

	double val   = getDoubleArg(args,1);

	// The extra sigma argument moves the significance level to index 3 and the tail type to index
	// 4.
	double sigma = getDoubleArg(args,2);

	double signf = significanceLevel(3); // the confidence level

	int type = testType(4);

	double [] x = HypothesisTests.oneSampleZTest(v,val,sigma,type, signf);

	String msg = titleBlock("One-sample Z-Test.");

	msg+=lineBlock("Hypothesis test for one population mean. "+
	"Known standard deviation.");
	
	msg+=hypothesisLines("m=="+val,
			     "m<"+val,
			     "m>"+val,
			     "m!="+val,
			     type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("Z",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }
    
    public Value mannWhitneyWilcoxonTest(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);

	// The report has no p-value line, but the array is returned as computed.
	double [] x = HypothesisTests.mannWhitneyUTest
	    (v1,v2,type, signf);

	String msg = titleBlock("Mann-Whitney-Wilcoxon Test.");

	msg+=lineBlock("Hypothesis test for two population means.");
	
	msg+=hypothesisLines("m1==m2","m1<m2","m1>m2","m1!=m2",type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("W",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value nonPooledTwoSampleTTest(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);
	
	// Beyond the common layout, x[5..8] hold the means and standard deviations and x[9] the
	// degrees of freedom, printed truncated as "D".
	double [] x = HypothesisTests.welchTTest(v1,v2,type, signf);

	String msg = titleBlock("Two-sample Non Pooled T Test.");

	msg+=lineBlock("Hypothesis test for the means of two independent samples.");
	
	msg+=hypothesisLines("m1==m2","m1<m2","m1>m2","m1!=m2",type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=lineBlock("m1 : "+x[5]);

	msg+=lineBlock("m2 : "+x[6]);

	msg+=lineBlock("s1 : "+x[7]);

	msg+=lineBlock("s2 : "+x[8]);

	msg+=lineBlock("D : "+(int)x[9]);
	
	msg+=testStatisticLine("T",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value pairedTwoSampleTTest(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	// The paired test rejects unequal lengths or fewer than 3 points before computing.
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);
	
	double [] x = HypothesisTests.pairedTTest(v1,v2,type, signf);

	String msg = titleBlock("Two-sample Paired T Test.");

	msg+=lineBlock("Hypothesis test for the mean of paired samples.");
	
	msg+=hypothesisLines("m1==m2","m1<m2","m1>m2","m1!=m2",type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("T",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value pairedWilcoxonSignedRankTest(Sample v1){

	// wilcoxon signed rank test for paired data

	Sample v2 = toSample(getVectorArg(args,1));
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);
	
	// Both samples go to the paired signed-rank computation; as with Mann-Whitney, no p-value line
	// is printed.
	double [] x = HypothesisTests.wilcoxonSignedRankTest(v1,v2,type, signf);

	String msg = titleBlock("Paired Wilcoxon Signed-Rank Test.");

	msg+=lineBlock("Hypothesis test for two population means. Paired samples.");
	
	msg+=hypothesisLines("m1==m2","m1<m2","m1>m2","m1!=m2",type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("W",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value pooledTwoSampleTTest(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);
	
	// x[5..9] extend the common layout with the means, standard deviations and pooled sp.
	double [] x = HypothesisTests.pooledTTest(v1,v2,type, signf);

	String msg = titleBlock("Pooled-T Test for Two Samples.");

	msg+=lineBlock("Hypothesis test for the means of two independent samples.");
	
	msg+=hypothesisLines("m1==m2","m1<m2","m1>m2","m1!=m2",type);
	
	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=lineBlock("m1 : "+x[5]);

	msg+=lineBlock("m2 : "+x[6]);

	msg+=lineBlock("s1 : "+x[7]);

	msg+=lineBlock("s2 : "+x[8]);

	msg+=lineBlock("sp : "+x[9]);

	msg+=testStatisticLine("T",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    /**
     * Argument positions: mu0 0, n 1 (read as long and cast to int), sigma 2, significance 3, true
     * mean 4, tail type 5. It prints nothing and returns the power as a Scalar.
     */
    public Value zPower(){

	double mu0    = getDoubleArg(args,0); 
	int    n      =(int)getLongArg(args,1); 
	double sigma  = getDoubleArg(args,2);
	double signf  = significanceLevel(3);
	double trueMean = getDoubleArg(args,4);
	int type      = testType(5);

	double power=HypothesisTests.
	    zTestPower(mu0,n,sigma,type,signf,trueMean);

	return new Scalar(power);
    }

    /**
     * Uses the same argument positions as zPower, but returns the type II error probability.
     */
    public Value zTypeIIError(){

	double mu0    = getDoubleArg(args,0); 
	int    n      =(int)getLongArg(args,1); 
	double sigma  = getDoubleArg(args,2);
	double signf  = significanceLevel(3);
	double trueMean = getDoubleArg(args,4);
	int type      = testType(5);

	double beta=HypothesisTests.
	    zTestTypeIIError(mu0,n,sigma,type,signf,trueMean);

	return new Scalar(beta);
    }

    /**
     * The success count x and trial count n are read as longs and cast to int. z[0], z[1] are the
     * bounds and z[2] the margin.
     */
    public Value oneProportionInterval(){

	int x = (int)getLongArg(args,0); 
	int n = (int)getLongArg(args,1); 

	double signf = significanceLevel(2); // the confidence level

	double [] z = ProportionTest.proportionInterval(x,n,signf);

	String msg = titleBlock("Z-Test for One Population Proportion.");

	msg+=lineBlock("Confidence interval for a population proportion.");

	msg+=confidenceLevelLine(signf);

	msg+=resultsHeader();

	msg+=intervalLine(z[0],z[1]);

	msg+=marginOfErrorLine(z[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(z);
    }

    /**
     * Reads the margin of error at 0, a planning proportion at 1 and confidence at 2. It returns
     * the integer size with no report.
     */
    public Value sampleSizeForProportion(){

	double error = getDoubleArg(args,0); 
	double prop = getDoubleArg(args,1); 

	double signf = significanceLevel(2); // the confidence level

	int n = ProportionTest.sampleSizeForProportion(error,prop,signf);

	return new Scalar(n);
    }


    public Value twoProportionInterval(){

	int x1 = (int)getLongArg(args,0); 
	int n1 = (int)getLongArg(args,1); 

	int x2 = (int)getLongArg(args,2); 
	int n2 = (int)getLongArg(args,3); 

	// The four counts occupy indexes 0 to 3, so the confidence level comes fifth.
	double signf = significanceLevel(4); // the confidence level

	double [] z = ProportionTest.twoProportionInterval(x1,n1,x2,n2,signf);

	String msg = titleBlock("Z-Test for Two Population Proportions.");

	msg+=lineBlock("Confidence interval for the difference of two proportions.");

	msg+=confidenceLevelLine(signf);

	msg+=resultsHeader();

	msg+=intervalLine(z[0],z[1]);

	msg+=marginOfErrorLine(z[2]);

	interpreter.printMessage(msg);

	return wrapDoubles(z);
    }

    public Value sampleSizeTwoProportions(){

	double error = getDoubleArg(args,0); 
	double prop1 = getDoubleArg(args,1); 
	double prop2 = getDoubleArg(args,2);

	// Reads the margin of error and two planning proportions; the level is at index 3.
	double signf = significanceLevel(3);

	int n = ProportionTest.sampleSizeForDifference(error,prop1,prop2,signf);

	return new Scalar(n);
    }

    public Value oneProportionHypothesisTest(){

	int x  = (int)getLongArg(args,0); 
	int n  = (int)getLongArg(args,1); 
	// The hypothesized proportion is read as a double and embedded verbatim in the hypothesis
	// lines.
	double p   = getDoubleArg(args,2);

	double signf = significanceLevel(3); // the confidence level

	int type = testType(4);

	double [] z = ProportionTest.oneProportionTest(x,n,p,type,signf);

	String msg = titleBlock("Z Test for a Population Proportion.");

	msg+=lineBlock("Hypothesis test for one sample.");

	msg+=hypothesisLines("p1=="+p,"p1<"+p,"p1>"+p,"p1!="+p,type);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("Z",z[1]);

	msg+=criticalValueLines(z[2],z[3],type);

	msg+=pValueLine(z[4]);

	msg+=conclusionLine(z[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(z);
    }

    public Value twoProportionHypothesisTest(){

	int x1  = (int)getLongArg(args,0); 
	int n1  = (int)getLongArg(args,1); 
	int x2  = (int)getLongArg(args,2); 
	int n2  = (int)getLongArg(args,3); 

	double signf = significanceLevel(4); // the confidence level

	// Tail type follows the level at index 5; the result uses the common test layout.
	int type = testType(5);

	double [] z = ProportionTest.twoProportionTest(x1,n1,x2,n2,type,signf);

	String msg = titleBlock("Z Test for Two Population Proportions.");

	msg+=lineBlock("Hypothesis test for two samples.");

	msg+=hypothesisLines("p1==p2","p1<p2","p1>p2","p1!=p2",type);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("Z",z[1]);

	msg+=criticalValueLines(z[2],z[3],type);

	msg+=pValueLine(z[4]);

	msg+=conclusionLine(z[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(z);
    }

    public Value oneSampleStdDevChiSquareTest(Sample v){

	double sigma0 = getDoubleArg(args,1);

	// Rejects a negative hypothesized standard deviation before the test runs.
	if(sigma0<0)
	    throw new InterpreterException
		("Standard deviation must be bigger than zero.");

	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);

	// Arguments: sample, sigma0 at 1, significance at 2, type at 3. The result uses the common
	// test layout with a chi-square statistic.
	double [] x= VarianceTests.varianceTest(v,sigma0,type,signf);

	String msg = titleBlock("Chi-Square Test for One Sample Standard Deviations.");

	msg+=lineBlock("Hypothesis test for one normal sample.");
	
	msg+=hypothesisLines("s=="+sigma0,
			     "s1<"+sigma0,
			     "s1>"+sigma0,
			     "s1!="+sigma0,
			     type);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("X2",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value twoSampleStdDevFTest(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);

	// Compares the two samples' spread with an F statistic; the result uses the common test
	// layout.
	double [] x = VarianceTests.varianceRatioTest(v1,v2,type,signf);

	String msg = titleBlock("F Test for Two Sample Standard Deviations.");

	msg+=lineBlock("Hypothesis test for two independent samples.");
	
	msg+=hypothesisLines("s1==s2",
			     "s1<s2",
			     "s1>s2",
			     "s1!=s2",
			     type);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("F",x[1]);

	msg+=criticalValueLines(x[2],x[3],type);

	msg+=pValueLine(x[4]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    public Value stdDevChiSquareInterval(Sample v){

	double signf = significanceLevel(1); // the confidence level

	// Only one sample is given, so the level is at index 1. The report shows bounds x[0], x[1] and
	// no margin line.
	double [] x= VarianceTests.varianceInterval(v,signf);

	String msg = titleBlock("Chi-Square Test for One Population Standard Deviations.");

	msg+=lineBlock("Confidence interval for the standard deviation.");
	
	msg+=confidenceLevelLine(signf);

	msg+=resultsHeader();

	msg+=intervalLine(x[0],x[1]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value stdDevRatioFInterval(Sample v1){

	Sample v2 = toSample(getVectorArg(args,1));
	
	double signf = significanceLevel(2); // the confidence level

	// The ratio interval prints only its bounds, like the single-sample interval.
	double [] x = VarianceTests.varianceRatioInterval(v1,v2,signf);

	String msg = titleBlock("F-Test for Two Population Standard Deviations.");

	msg+=lineBlock("Confidence interval for the ratio of standard deviations.");
	
	msg+=confidenceLevelLine(signf);

	msg+=resultsHeader();

	msg+=intervalLine(x[0],x[1]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    public Value chiSquareGoodnessOfFit(Sample v){

	Sample v2 = toSample(getVectorArg(args,1));
	// Equal sizes guarantee that p2 has at least n entries for the copy loop; the size check also
	// requires at least 3 categories.
	validateSamples(v,v2);

	double signf = significanceLevel(2); // the confidence level

	int n = v.getSize();

	int[] obs = new int[n];

	double[] p2 = v2.getValues();

	// The second vector's values are truncated toward zero into observed counts, so 2.9 becomes 2.
	// The first vector's values are passed as given.
	for(int i=0;i<n;i++)
	    obs[i]=(int)p2[i];

	double[] x = ChiSquareTest.chiSquareGoodnessOfFit
	    (v.getValues(), obs, signf);

	String msg = titleBlock("Chi-Square Goodness-of-fit Test.");

	msg+=lineBlock("Hypothesis test for goodness of fit.");

	// The alternative sits in the right-tail slot and type 1 selects it, so this report always
	// shows these two lines.
	msg+=hypothesisLines("Variable has the specified distribution",
			     "",
			     "Variable does not have the specified"+" distribution"
			     ,"",1);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("X2",x[1]);

	// Layout here: x[0] decision, x[1] statistic, x[2] the single right critical value, x[3] p
	// value; the 0 in the left slot is not printed for type 1.
	msg+=criticalValueLines(0,x[2],1);

	msg+=pValueLine(x[3]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    public Value chiSquareIndependenceTable(Matrix a1){

	/**
	* Independence test on a table whose first row and column
	* hold the category labels.
	*/

	double signf = significanceLevel(1); // the confidence level

	// Row 0 and column 0 hold labels, so a 3x4 matrix yields a 2x3 count table.
	int n = a1.rows-1;

	int m = a1.cols-1;
	
	// I have to traverse the entire table

	contingencyTable = new int[n][m];

	for(int i=1;i<=n;i++){

	    for(int j=1;j<=m;j++){

		// Elements are stored row-major, so entry (i, j) is at i*cols+j.
		Value x = a1.elements[i*a1.cols+j];

		// The error reports the matrix position; index 0 is the label row and column, so counts
		// start at 1.
		if(!x.isInteger())
		    throw new InterpreterException 
			("Entry ("+i+", "+j+") must be integer.");
		
		// This overwrites the shared table but leaves rowCategories and columnCategories as the
		// last buildContingencyTable call left them.
		contingencyTable[i-1][j-1] = (int)x.getLong();

	    }
	}

	double x[] = ChiSquareTest.chiSquareIndependence
	    (contingencyTable,signf);

	return reportChiSquareIndependence(x,signf);
	
    }

    public Value chiSquareIndependenceTest(Sample v1){

	/**
	* Tests for assoiciated variables.
	*/
	
	buildContingencyTable();

	double signf = significanceLevel(2); // the confidence level

	double[] x=ChiSquareTest.chiSquareIndependence(contingencyTable,signf);

	return reportChiSquareIndependence(x,signf);

    }

    /**
     * Shared by both independence forms. The result layout matches goodness of fit: decision,
     * statistic, right critical value, p value.
     */
    public Value reportChiSquareIndependence
	(double[] x, double signf){

	String msg = titleBlock("Chi-Square Independence Test.");

	msg+=lineBlock("Hypothesis test for association.");

	msg+=hypothesisLines("The two variables are associated",
			     "",
			     "The two variables are not associated",
			     "",
			     1);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	msg+=testStatisticLine("X2",x[1]);

	msg+=criticalValueLines(0,x[2],1);

	msg+=pValueLine(x[3]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);

    }

    /**
     * Both arguments must be vectors of equal length. Each value is matched against the categories
     * seen so far using equalTo: the first match gives its index, otherwise the value is appended.
     * For example, X=[a,b,a] and Y=[1,1,2] give rows [a,b], columns [1,2], x=[0,1,0] and
     * y=[0,0,1].
     */
    public void buildContingencyTable(){

	// Collects the distinct values of both sequences as categories
	// and counts the pairs in the contingency table

	Matrix a1 = getVectorArg(args,0); // X sequence
	Matrix a2 = getVectorArg(args,1); // Y sequence

	int size = a1.size;

	if(size!=a2.size)
	    throw new InterpreterException 
		("Arrays must be of the same size.");

	// x and y hold, for each position, the row index and column index of that observation.
	int x[] = new int[size];

	int y[] = new int[size];

	rowCategories = new Vector();

	columnCategories = new Vector();

	boolean added = false;

	int pos = 0;

	for(int i=0;i<size;i++){

	    Value n = a1.elements[i];

	    // The flag is cleared before each lookup so that a match found for an earlier element is
	    // not carried over.
	    added = false;

	    for(int j=0;j<rowCategories.size();j++){
		if(((Value)rowCategories.elementAt(j)).equalTo(n).getBool()){
		    pos = j;
		    added = true;
		    break;
		}
	    }

	    if(!added){
		rowCategories.add(n);
		// A new category's index is its position at the end of the vector.
		pos=rowCategories.size()-1;
	    }
	    
	    x[i] = pos;

	    // now for the other vector

	    added = false;

	    // The second sequence goes through the same lookup against the column categories.
	    n  = a2.elements[i];
	    
	    for(int j=0;j<columnCategories.size();j++){
		if(((Value)columnCategories.elementAt(j))
		   .equalTo(n).getBool()){
		    pos = j;
		    added = true;
		    break;
		}
	    }

	    if(!added){
		columnCategories.add(n);
		pos=columnCategories.size()-1;
	    }
	    
	    y[i] = pos;
	}

	// The category counts give the table dimensions, and the per-observation index pairs fill it.
	// With empty vectors both counts are zero.
	contingencyTable = ChiSquareTest.contingencyTable
	    (rowCategories.size(), columnCategories.size(), x, y);

    }

    /**
     * Builds the table and returns it framed as a (rows+2)x(cols+2) matrix: column labels across
     * row 0, row labels down column 0, row totals in the last column, column totals in the last
     * row, and the grand total in the bottom-right corner.
     */
    public Value contingencyTableResult(){

	buildContingencyTable();

	int rows = rowCategories.size();

	int cols = columnCategories.size();

	Matrix m = new Matrix(rows+2,cols+2);

	// Each of the (rows+2)*(cols+2) slots is filled below: rows*cols counts, 2*rows labels and row
	// totals, 2*cols labels and column totals, and 4 corners. For 2x2 categories that is
	// 4+4+4+4=16.
	m.elements = new Value[(rows+2)*(cols+2)];
	
	int total=0;

	for(int i=1;i<rows+1;i++){
	    for(int j=1;j<cols+1;j++){
		// Interior cell (i, j) is offset by one row and one column to leave room for the labels.
		m.elements[i*(cols+2)+j] = 
		    new Scalar(contingencyTable[i-1][j-1]);
		total+=contingencyTable[i-1][j-1];
	    }
	}

	// the extra column and the extra row with the totals
	// first the row labels and the total column

	for(int i=1;i<rows+1;i++){
	    // Column 0 of row i gets that row's category; the row sum goes to the last column, cols+1.
	    m.elements[i*(cols+2)]=
		(Value)rowCategories.elementAt(i-1);
	    int temp=0;
	    for(int j=0;j<cols;j++)
		temp+=contingencyTable[i-1][j];
	    m.elements[i*(cols+2)+cols+1] = new Scalar(temp);
	}
	for(int i=1;i<cols+1;i++){
	    // Index i with no row offset is row 0, where column labels go; the column sum goes to row
	    // rows+1.
	    m.elements[i]=
		(Value)columnCategories.elementAt(i-1);
	    int temp=0;
	    for(int j=0;j<rows;j++)
		temp+=contingencyTable[j][i-1];
	    m.elements[(rows+1)*(cols+2)+i] = new Scalar(temp);
	}

	// The top-left, bottom-left and top-right corners are empty strings, and the bottom-right
	// corner holds the sum of all cells.
	m.elements[0]=new StringValue("");
	m.elements[(rows+1)*(cols+2)]=new StringValue("");
	m.elements[cols+1]=new StringValue("");
	m.elements[(rows+2)*(cols+2)-1]=new Scalar(total);

	return m;
	
    }

    public Value anovaKruskalWallisTest(Sample v1){
	
	// Compares the sets to see if there is a significant
	// difference between the mean values.
	
	double signf = collectSamples(v1); 

	double[] x= AnovaTest.kruskalWallis(sampleCollection,signf);
	
	String msg = titleBlock("ANOVA Kruskal-Wallis Test.");

	msg+=lineBlock("Hypothesis test for k population means.");

	msg+=hypothesisLines("All means are equal","",
			     "Not all means are equal","",
			     1);

	msg+=significanceLine(signf);

	msg+=resultsHeader();

	// The layout matches one-way ANOVA: x[0] decision, x[1] H, x[2] right critical value, x[3] p
	// value.
	msg+=testStatisticLine("H",x[1]);

	msg+=criticalValueLines(0,x[2],1);

	msg+=pValueLine(x[3]);

	msg+=conclusionLine(x[0]);

	interpreter.printMessage(msg);

	return wrapDoubles(x);
    }

    public Value anovaTukeyTest(Sample v1){

	// pairwise comparisons among sets
	
	double signf = collectSamples(v1);

	// For each pair (i, j) with j<i, taken in order i=1.., j=0..i-1, x holds a centre and a
	// half-width. With 3 samples, pairs (1,0), (2,0) and (2,1) occupy x[0..5].
	double x[] = AnovaTest.tukeyComparisons(sampleCollection,signf);

	String msg = titleBlock("ANOVA Tukey multiple comparison test");

	msg+=lineBlock("Confidence interval for the difference of k population means.");
	msg+=lineBlock("Independent and samples. Normal populations with equal std.");
	msg+=lineBlock("Number of populations k: "+sampleCollection.getSamples().length);

	// The percentage is rounded up and printed as a double, for example "(95.0%)".
	msg+="Confidence level : "+signf+" ("+
	    (Math.ceil(signf*100))+"%)\n";

	msg+="Results:\n ";

	int index=0;

	for(int i=1;i<sampleCollection.getSamples().length;i++){
	    for(int j=0;j<i;j++){
		double z1=x[index++];
		double d=x[index++];
		// Labels come from the argument expressions at the sample positions; the interval is
		// centre ± half-width.
		msg+="Interval for "+args[i].getBaseName()+
		"-"+args[j].getBaseName()+"  : ("+
		(z1-d)+", "+(z1+d)+" )\n";
		
	    }
	}
	
	msg+="\n\n";
	
	interpreter.printMessage(msg);
	
	return wrapDoubles(x);
    }
    
    public Value anovaOneWayTest(Sample v1){

	// Compares the sets to see if there is a significant
	// difference between the mean values.
	
	double signf = collectSamples(v1); 

	// Layout: x[0] decision, x[1] F, x[2] right critical value, x[3] p value.
	double[] x= AnovaTest.oneWayAnova(sampleCollection,signf);

	String s = "\nANOVA One Way"+
	"\nHypothesis test for k population means"+
	"\nHo : All means are equal " +
	"\nHa : Not all means are equal"+
	"\nSignifance level : "+signf+" ("+
	(Math.ceil(signf*100))+"%)\n"+
	"Results:\n "+
	"Test statistics F : "+x[1]+"\n"+
	"Critical rigth value : "+x[2]+"\n"+
	"P value : "+x[3]+"\n";
	
	// As in conclusionLine, a flag of 0 means reject.
	if(x[0]==0)
	    s+="Reject the null hypothesis.";
	else
	    s+="Do not reject the null hypothesis.";

	s+="\n\n";

	interpreter.printMessage(s);

	return wrapDoubles(x);

    }

    /**
     * v1 is argument 0, already converted. Arguments from index 1 are taken as samples until the
     * first non-vector, which must be the numeric level. Fewer than two samples in total are
     * rejected.
     */
    public double collectSamples(Sample v1){

	// common method for various functions that take an unknown
	// number of arrays. It returns the last argument in the list
	// which should be the significance level and creates a sample
	// collection from such arrays of data

	int index=1;

	sampleStack = new Stack();

	sampleStack.push(v1);

	// The post-increment leaves index one past each argument read. For f(a,b,c,0.05) the loop
	// stops at 0.05 with index 4.
	Value a = getArg(args,index++);

	while(a.isVector()){

	    Matrix m = (Matrix)a;

	    sampleStack.push(toSample(m));
	
	    a = getArg(args,index++);

	}

	if(a.isNumeric()){

	    // Steps back onto the non-vector argument so the level is read from it (index 3 in the
	    // example).
	    index--;

	    double signf = significanceLevel(index);

	    int n=sampleStack.size();

	    if(n<2)
		throw new InterpreterException("Wrong number of arrays.");
	    
	    Sample []sc = new Sample[n];
	    
	    for(int i=0;i<n;i++){
		// The stack pops in reverse, so filling from the end restores argument order; the array
		// order is the order Tukey labels assume.
		sc[n-i-1]=(Sample)sampleStack.pop();
	    }
	    
	    sampleCollection = new SampleCollection(sc);

	    return signf;
	}
	else
	    throw new InterpreterException("Wrong type passed to function.");
    }
    
    public Value linearCorrelationTest(Sample v1){

	// correlation coefficient is rho
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level

	int type = testType(3);

	// Arguments: second sample at 1, level at 2, tail type at 3. The result uses the common test
	// layout.
	double x[]= RegressionStats.correlationTest
	    (v1.getValues(),v2.getValues(),type,signf);

	String s = "\nLinear Regression"+
	"\nHypothesis test for the linear correlation coefficient."+
	"\nHo : rho==0 " +
	"\n";

	// Mirrors hypothesisLines for the correlation rho.
	switch(type){
	case 0:
	    s+="Ha: rho< 0\n";
	    break;
	case 1:
	    s+="Ha: rho > 0\n";
	    break;
	case 2:
	    s+="Ha: rho != 0\n";
	    break;
	}

	s+="Signifance level : "+signf+" ("+
	(Math.ceil(signf*100))+"%)\n"+
	"Results:\n "+
	"Test statistics T : "+x[1]+"\n";


	// Mirrors criticalValueLines: the left value for type 0, the right for 1, both for 2.
	switch(type){

	case 0:
	    s+= "Critical left value found is "+x[2]+"\n";
	    break;
	case 1:
	    s+= "Critical right value found is "+x[3]+"\n";
	    break;
	case 2:

	    s+= "Critical value left found is "+x[2]+"\n"+
	    "Critical right value found is "+x[3]+"\n";
	    break;
	}
	
	s+="P value : "+x[4]+"\n";
	
	if(x[0]==0)
	    s+="Reject the null hypothesis.";
	else
	    s+="Do not reject the null hypothesis.";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);
    }

    public Value slopeTest(Sample v1){

	// tests whether the slope of the regression line is zero
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level
	
	// There is no tail-type argument; the report always shows both critical values for the
	// two-sided alternative.
	double[] x= RegressionStats.significanceTest
	    (v1.getValues(),v2.getValues(),signf);

	String s = "\nLinear Regression"+
	"\nHypothesis test for slope of regression line (utility of regression)."+
	"\nHo : beta1==0 " +
	"\nHa : beta1!=0."+
	"\nSignifance level : "+signf+" ("+
	(Math.ceil(signf*100))+"%)\n"+
	"Results:\n "+
	"Test statistics T : "+x[1]+"\n"+
	"Critical left value : "+x[2]+"\n"+
	"Critical rigth value : "+x[3]+"\n"+
	"P value : "+x[4]+"\n";
	
	if(x[0]==0)
	    s+="Reject the null hypothesis.";
	else
	    s+="Do not reject the null hypothesis.";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);

    }

    public Value predictionInterval(Sample v1){

	// interval for the predicted response at xp
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	// xp is the predictor value at which the response is predicted; the level moves to index 3.
	double xp=getDoubleArg(args,2);

	double signf = significanceLevel(3); // the confidence level
	
	double[] x= RegressionStats.predictionInterval
	    (v1.getValues(),v2.getValues(),xp,signf);

	String s = "\nLinear Regression.\nConfidence interval for the prediction of the response variable.\n"
	+"xp : "+xp+"\n"
	+"Condidence level : "+signf+" ("+
	(int)(Math.ceil(signf*100))+"%)\n"+
	"Results:\n"+
	"yp : "+x[3]+"\n"+
	"Interval  : "+"("+x[0]+", "+x[1]+" )\n"+
	"Margin of error : "+x[2]+"\n";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);

    }

    public Value slopeInterval(Sample v1){

	// interval for the slope of the regression line
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	double signf = significanceLevel(2); // the confidence level
	
	// Takes the two samples and the level at 2; x[0..2] are the bounds and margin.
	double[] x= RegressionStats.slopeInterval
	    (v1.getValues(),v2.getValues(),signf);

	String s = "\nLinear Regression.\nConfidence interval for the slope of regression line.\n"+
	"Condidence level : "+signf+" ("+
	(int)(Math.ceil(signf*100))+"%)\n"+
	"Results:\n"+
	"Interval  : ("+x[0]+", "+x[1]+" )\n"+
	"Margin of error : "+x[2]+"\n";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);

    }


    public Value meanResponseInterval(Sample v1){

	// interval for the mean response at xp
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	double xp=getDoubleArg(args,2);

	double signf = significanceLevel(3); // the confidence level
	
	// Same argument positions and layout as predictionInterval, but for the conditional mean
	// response at xp.
	double[] x= RegressionStats.confidenceInterval
	    (v1.getValues(),v2.getValues(),xp,signf);

	String s = "\nLinear Regression.\nConfidence interval for conditional mean of response variable.\n"
	+" xp : "+xp+"\n"
	+"Condidence level : "+signf+" ("+
	(int)(Math.ceil(signf*100))+"%)\n"+
	"Results:\n"+
	"yp : "+x[3]+"\n"+
	"Interval  : "+"("+x[0]+", "+x[1]+" )\n"+
	"Margin of error : "+x[2]+"\n";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);

    }

    /**
     * Serves both confidence and significance levels. Values from 0 to 1 inclusive pass unchanged,
     * and anything outside raises an error.
     */
    public double significanceLevel(int index){
	double d=getDoubleArg(args,index);
	if(d<0||d>1)
	    throw new InterpreterException
		("Confidence/signifance level must be bigger than zero "+
		"and smaller than one.");
	return d;
    }

    /**
     * Reads the tail type: 0 left, 1 right, 2 two-sided. Any other value raises an error, so the
     * type switches in the report helpers always match a case.
     */
    public int testType(int index){
	int i=(int)getLongArg(args,index);
	if(i<0||i>2)
	    throw new InterpreterException
		("Type must be 0 (left tail) 1 (right tail) or 2 (two tails)");
	return i;
    }


    /**
     * Returns a size-by-2 matrix. Row i pairs x[i] with the value computed for it, stored
     * row-major at i*2 and i*2+1, and the row count comes from the computed array's length.
     */
    public Value regressionResiduals(Sample v1){

	// pairs each x value with the value computed for it

	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	double[] x = v1.getValues();

	double[] y = RegressionStats.residuals(x,v2.getValues());

	int size = y.length;

	Matrix m = new Matrix(size,2);

	m.elements = new Value[size*2];
	    
	for(int i=0;i<size;i++){
	    m.elements[i*2]=new Scalar(x[i]);
	    m.elements[i*2+1]=new Scalar(y[i]);
	}

	return m;
	
    }

    public Value linearRegressionSummary(Sample v1){
	
	// get line properties - linear regression
	
	Sample v2 = toSample(getVectorArg(args,1));
	
	validateSamples(v1,v2);
	
	// Layout: 0 slope, 1 intercept, 2 SST, 3 SSR, 4 SSE, 5 r, 6 r^2, 7 standard error. The report
	// prints r^2 before r.
	double[] x = RegressionStats.fitLine(v1.getValues(),v2.getValues());

	String s = "\nLinear Regression"+
	"\nSlope : "+x[0]+"\n"+
	"Y intersection : "+x[1]+"\n"+
	"SST (total sum of squares) : "+x[2]+"\n"+
	"SSR (regression sum of squares) : "+x[3]+"\n"+
	"SSE (error sum of squares) : "+x[4]+"\n"+
	"r^2 (coefficient of determination) : "+x[6]+"\n" +
	"r (linear correlation coefficient) : "+x[5]+"\n" +
	"Ser (standard error of the estimate) : "+x[7]+"\n";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);

    }


    public Value ryanJoinerNormalityTest(Sample v1){
	
	//verify if data is a sample form a normal population
	
	double signf = significanceLevel(1); 

	double[] x= NormalityTest.testNormality(v1,signf);

	String s = "\nLinear Regression"+
	"\nHypothesis test for normality. Ryan-Joiner test."+
	"\nHo : Sample is normally distributed."+
	"\nHa : Sample is not normally distributed."+
	"\nSignifance level : "+signf+" ("+
	(Math.ceil(signf*100))+"%)\n"+
	"Results:\n "+
	"Test statistics Rp : "+x[1]+"\n"+
	"Critical left value : "+x[2]+"\n";
	
	if(x[0]==0)
	    s+="Reject the null hypothesis.";
	else
	    s+="Do not reject the null hypothesis.";
	
	s+="\n\n";

	interpreter.printMessage(s);
	
	return wrapDoubles(x);
	
    }

    public void validateSamples(Sample s1 , Sample s2){

	// Only s1's size is checked against the minimum of 3; s2 must then match it exactly.
	int size = s1.getSize();

	if(size<3)
	    throw new InterpreterException
		("Arrays must have at least 3 points.");

	if(size!=s2.getSize())
	    throw new InterpreterException("Arrays must have the same size.");
    }

    /**
     * The helpers from here down each return a newline-terminated fragment that the tests
     * concatenate in a fixed order: title, description, hypotheses, level, results, statistic,
     * critical values, p value, conclusion.
     */
    String titleBlock(String title){
	
	return "\n"+title+"\n";

    }

    String lineBlock(String s){
	
	return s+"\n";

    }

    /**
     * The alternative is chosen by type. An empty string in an unused slot is never printed,
     * because callers pass type 1 for one-sided-only tests.
     */
    String hypothesisLines(String nul,String left,String right,
			   String twotail,int type){

	String out="Ho : "+nul+"\nHa : ";
	
	switch(type){
	case 0:
	    out+=left;
	    break;
	case 1:
	    out+=right;
	    break;
	case 2:
	    out+=twotail;
	    break;
	}
	
	out+="\n";

	return out;
	
    }

    String significanceLine(double signf){

	// Unlike confidenceLevelLine, the rounded percentage is left as a double here.
	return "Signifance level : "+signf+" ("+
	    (Math.ceil(signf*100))+"%)\n";
	
    }

    String resultsHeader(){
	return "Results:\n";
    }

    String testStatisticLine(String name, double x1){
	
	return "Test statistics "+name+" : "+x1+"\n";
    }

    String criticalValueLines(double x1,double x2, int type){
	
	String out="";

	switch(type){
	case 0:
	    out+="Critical left value found is "+x1;
	    break;
	case 1:
	    out+="Critical right value found is "+x2;
	    break;
	case 2:
	    out+="Critical value left found is "+x1+
		"\nCritical right value found is "+x2;
	    break;
	}

	out+="\n";

	return out;

    }

    String pValueLine(double x1){
	return "P value is : "+x1+"\n";
    }

    String conclusionLine(double x1){

	// 0 means reject and any other flag means do not reject. The trailing blank line closes the
	// report.
	if(x1==0)
	    return "Reject the null hypothesis."+"\n\n";
	else
	    return "Do not reject the null hypothesis."+"\n\n";
    }

    // confidence interval common block lines

    String confidenceLevelLine(double signf){

	// Casting the rounded value to int prints whole percentages, such as "95%".
	return "Condidence level : "+signf+" ("+
	(int)(Math.ceil(signf*100))+"%)\n";

    }

    String intervalLine(double inf, double sup){

	return  "Interval  : "+
	"("+inf+", "+sup+" )\n";

    }

    String marginOfErrorLine(double error){

	// The blank line closes interval reports, which end with this line.
	return "Margin of error : "+error+"\n\n";

    }

}
