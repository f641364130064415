package kernel.interpreter;

import kernel.plot.PlotData;

/** Receives intermediate results of the evaluation. */

public interface TraceListener {
   
   /** An operand has been evaluated (perhaps an intermediate result in
       a more complex expression) */
   
   public void recordValue(String[] operandDescription, Object a, int line);
   public void recordIndex(String[] operandDescription, int index, int line);
   
   /** An error occured */
   
   public void recordError(String[] operandDescription, 
			   Exception exception, int line);
   
   public void recordSource(String text, int type);
   
   public void recordNode(PlotData g, int line);
   
   /** Special messages */
   
   public void recordMessage(String text, int msgType);
}
