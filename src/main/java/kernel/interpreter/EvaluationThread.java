/*
 * Runs interpreter input on its own thread. Each source line is echoed, parsed statement by
 * statement, and every stored answer is printed. Then the next line is taken from the
 * interpreter's queue until that returns null. An exception anywhere ends the whole loop and is
 * reported through the interpreter.
 */
package kernel.interpreter;

import kernel.expr.EmptyValue;
import kernel.expr.Value;

class EvaluationThread extends Thread {

    private ExpressionParser  parser;
    private BrInterpreter     interpreter;
    private String                  source;
    /**
     * One placeholder is shared by every suppressed result and is printed in place of the real
     * value.
     */
    private EmptyValue      emptyResult = new EmptyValue();

    public EvaluationThread(ExpressionParser parser, BrInterpreter interpreter,
            String source) {
        this.parser = parser;
        this.interpreter = interpreter;
        this.source = source;

    }

    @Override
    public void run() {

        try {
            do {
                // Tracing is reset to off at the start of every line, including queued ones.
                interpreter.setTracing(false);
                interpreter.printMessage(source);
                parser.setInput(source);
                // a trailing ';' suppresses the printed result
                boolean showResult = (source.length() > 0 && source.charAt(source.length() - 1) == ';') ?
                        false : true;
                if (!showResult)
                    source = source.substring(0, source.length() - 1);
                // One line may hold several statements. Parsing repeats until the parser reports
                // the end of input, and a null statement prints nothing.
                do {
                    Expression expr = parser.parseStatement();
                    if (expr != null) {
                        Value result = parser.storeAnswer(expr);
                        interpreter.printMatrix(showResult ? result : emptyResult);
                    }
                } 
                while (!parser.isAtEnd());
                // Lines queued while this thread runs are picked up here. A null ends the thread.
                this.source = interpreter.dequeue();
            } 
            while (this.source != null);
        } 
        catch (Exception e) {
            // After an exception, the remaining statements and queued lines are not evaluated by
            // this thread.
            interpreter.printError(e);
        }
    }
}
