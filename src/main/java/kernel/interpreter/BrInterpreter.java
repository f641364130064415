/*
 * Runs commands for a front end that receives every result through a TraceListener. setOutput must
 * be called first, because it builds the ExpressionParser whose symbol table the other methods
 * read. evaluate starts an EvaluationThread per command, or queues the command while a thread is
 * still alive; runPending later starts the oldest queued one. The print methods forward to the
 * listener, tagged with the current outputMode, and most of them wake waiting threads with
 * notifyAll. saveState and restoreState move the symbol table to and from a serializable form.
 */
package kernel.interpreter;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Stack;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.expr.ValueFactory;
import kernel.i18n.I18nFormatter;
import kernel.plot.ChartUtil;
import kernel.plot.PlotData;

public class BrInterpreter implements InterpreterHost {

    private TraceListener   output;
    private ExpressionParser   parser;
    private EvaluationThread thread;
    private Stack           savedStates;
    /**
     * Used first-in first-out despite being a Stack: push appends at the end, and dequeue takes
     * element 0.
     */
    private Stack           commandQueue = new Stack();
    /**
     * Output id attached to each record sent to the listener. It is set by evaluate, or by dequeue
     * from the queued command.
     */
    private int             outputMode;
    /**
     * Last display kind announced. setDisplayMode skips repeats, and evaluate resets it to 0 so
     * the next command announces again.
     */
    int                     displayMode;

    public SymbolTable getScope() {
        return parser.getSymbols();
    }

    /**
     * Loads a Library by fully qualified class name through its no-argument constructor, then
     * registers each of its functions in the parser's symbol table. Any failure is printed and
     * otherwise ignored.
     */
    public void loadLibrary(String dllname) {
        try {

            Class libClass = Class.forName(dllname);
            Library library = (Library)libClass.newInstance();

            FunctionValue[] functions = library.getFunctions();
            SymbolTable symbols = parser.getSymbols();
            for (int i = 0; i < functions.length; i++)
            {
                symbols.symbolFor(functions[i]);
            }

        } catch (Exception e) {
            System.out.println("Could not load Dll");
            e.printStackTrace();
        }
    }

    /**
     * Registers the functions of an already built library in the same way, without reflection.
     */
    public void addLibrary(Library library)
    {
        FunctionValue[] functions = library.getFunctions();
        SymbolTable symbols = parser.getSymbols();
        for (int i = 0; i < functions.length; i++)
        {
            symbols.symbolFor(functions[i]);
        }
    }

    public void setLanguage(String langid, String country) {
        I18nFormatter.setLocale(langid, country);
    }

    /**
     * Builds a new parser, which every method that reads symbols depends on, so this call must
     * come before evaluation.
     */
    public void setOutput(TraceListener outputConnector) {
        output = outputConnector;
        parser = new ExpressionParser(this);
    }

    /**
     * Stores each symbol's name with a factory for its value. Functions get a placeholder scalar
     * factory instead, and their text is kept in parameters so restoreState can parse it again.
     */
    public Serializable saveState() {
        Operand[] symbols = parser.getSymbols().getSymbols();
        Stack functions = new Stack();
        int size = symbols.length;
        String[] names = new String[size];
        ValueFactory[] values = new ValueFactory[size];
        for (int i = 0; i < size; i++) {
            Operand s = symbols[i];
            names[i] = s.getName();
            if (s.isFunction()) {
                functions.push(s);
                values[i] = new Scalar(0).getFactory();
            } else
                values[i] = s.getValue().getFactory();
        }
        int anonimFuncs = functions.size();
        String[] parameters = new String[anonimFuncs];
        // Popping the stack yields the function texts in reverse of table order.
        for (int i = 0; i < anonimFuncs; i++)
            parameters[i] = ((Operand)functions.pop()).getValue().toText();
        return (new
                SerializedFunctions(names, values, parameters));
    }

    /**
     * Recreates each saved name with a fresh value from its factory, then passes each saved
     * function text back to the parser. Without clearCurrent, the saved symbols are laid over the
     * existing ones.
     */
    public void restoreState(Serializable state, boolean clearCurrent) {
        SerializedFunctions savedState = (SerializedFunctions)state;
        if (clearCurrent) {
            parser.reset();
        }
        SymbolTable symbols = parser.getSymbols();
        for (int i = 0; i < savedState.names.length; i++) {
            symbols.getOrCreateSymbol(savedState.names[i]).setValue(savedState.values[i].
                    create());
        }
        for (int i = 0; i < savedState.parameters.length; i++) {
            parser.parse(savedState.parameters[i]);
        }
    }

    /**
     * Drops the thread and the parser. setOutput must run again before any method that reads the
     * parser.
     */
    public void reset() {
        thread = null;
        parser = null;
    }

    public void setTracing(boolean on) {
        parser.getSymbols().setInterrupted(on);
    }

    public void clearQueue() {
        commandQueue.removeAllElements();
    }

    public void enqueue(String command, int outputId) {
        commandQueue.push(new QueuedCommand(command, outputId));
    }

    /**
     * Starts a thread for the oldest queued command; dequeue also switches outputMode to that
     * command's id. Unlike evaluate, this neither checks for a live thread nor resets displayMode.
     */
    public void runPending() {
        String command = dequeue();
        thread = new EvaluationThread(parser, this,
                                      ChartUtil.toSource(command));
        thread.start();
    }

    /**
     * While a thread is alive, the command waits in the queue with its own output id. Otherwise
     * displayMode is reset and a new thread runs the command after ChartUtil.toSource converts it.
     */
    public void evaluate(String command, int outputId) {
        if (thread != null && thread.isAlive()) {
            commandQueue.push(new QueuedCommand(command, outputId));
            return;
        }
        displayMode = 0;
        outputMode = outputId;
        thread = new EvaluationThread(parser, this,
                                      ChartUtil.toSource(command));
        thread.start();
    }

    /**
     * Reports busy while anything is queued, even with no thread running, or while the last
     * started thread is alive.
     */
    public boolean isBusy() {
        if (commandQueue.size() > 0)
            return true;
        return (thread == null ? false : thread.isAlive());
    }

    /**
     * Removes and returns the oldest command, or null when the queue is empty. It shares the
     * monitor with the print methods.
     */
    synchronized String dequeue() {
        if (commandQueue.size() > 0) {
            QueuedCommand command = (QueuedCommand)commandQueue.elementAt(0);
            commandQueue.removeElementAt(0);
            outputMode = command.mode;
            return command.text;
        }
        return null;
    }

    public synchronized void printText(String text) {
        output.recordSource(text, outputMode);
        this.notifyAll();
    }

    synchronized void printResult(PlotData dataPlot) {
        output.recordNode(dataPlot, outputMode);
        this.notifyAll();
    }

    /**
     * Renders the value into rows pre-filled with spaces, one row per unit of height and width
     * characters each, then passes the row strings along with the value. For a 3-wide, 2-high
     * value, two rows of three spaces are filled starting at offset 0,0.
     */
    synchronized void printMatrix(Value value) {
        Dimension valueDimension = value.getDimension();
        StringBuffer rows[] = new StringBuffer[valueDimension.height];
        char[] whiteSpaces = new char[valueDimension.width];
        for (int i = 0; i < valueDimension.width; i++)
            whiteSpaces[i] = ' ';
        for (int i = 0; i < valueDimension.height; i++)
            rows[i] = new StringBuffer(new String(whiteSpaces));
        value.fillBuffers(rows, 0, 0, valueDimension.width,
                          valueDimension.height);
        String text[] = new String[valueDimension.height];
        for (int i = 0; i < valueDimension.height; i++)
            text[i] = rows[i].toString();
        output.recordValue(text, value, outputMode);
        this.notifyAll();
    }

    synchronized public void printMessage(String text) {
        output.recordMessage(text, outputMode);
    }

    /**
     * Sends format and precision only when kind differs from the last one. After evaluate, two
     * calls with kind 1 send a single record.
     */
    synchronized public void setDisplayMode(String format, int precision,
            int kind) {
        if (kind == displayMode)
            return;
        displayMode = kind;
        output.recordIndex(ChartUtil.toDisplay(format), precision, outputMode);
        this.notifyAll();
    }

    /**
     * Builds the error lines case by case. A located InterpreterException gives its message plus a
     * note carrying the 1-based line number, with the detail when it is non-empty. An unlocated,
     * unhandled one gives the message, the source line and a caret line. A handled one gives an
     * empty heading and the message. Any other exception gives a fixed heading and its stack
     * trace.
     */
    synchronized void printError(Exception e) {
        String error[] = null;
        if (e instanceof InterpreterException) {
            InterpreterException ie = (InterpreterException)e;
            if (ie.isLocated()) {
                error = new String[2];
                error[0] = ie.getMessage();
                int lineNumber = ie.getLine() + 1;
                String detail = ie.getDetail();
                if (!detail.equals(""))
                    error[1] = I18nFormatter.getMessage("inter001",
                            detail, "" + lineNumber);
                else
                    error[1] = I18nFormatter.getMessage("inter002",
                            "" + lineNumber);

            } else if (!ie.isHandled()) {
                // Here getLine is a character offset into source. For "a=1\nb=+" at position 6,
                // start is 4 and end is 6, so the line is "b=+" and the caret line is "  ^".
                error = new String[3];
                error[0] = ie.getMessage();
                String source = ie.getSource();
                int position = ie.getLine();
                int end = findLineEnd(source, position);
                int start = findLineStart(source, position);
                error[1] = source.substring(start, end + 1);
                error[2] = "";
                for (int i = start; i < position; i++)
                    error[2] += " ";
                error[2] += "^";
            } else {
                error = new String[2];
                error[0] = "";
                error[1] = ie.getMessage();
            }
        } else {
            error = new String[2];
            error[0] = "Assertion in Interpreter.evaluate()";
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(ostr));
            error[1] = ChartUtil.toSource(ostr.toString());
        }
        output.recordError(error, e, outputMode);
        this.notifyAll();
    }

    /**
     * Returns the index of the last non-newline character of the line holding position, after
     * clamping position to the last character. A position on a newline steps back to the previous
     * line's end.
     */
    private int findLineEnd(String source, int position) {
        if (position >= source.length())
            position = source.length() - 1;
        int end = position;
        if (source.charAt(end) != '\n')
            while (end < source.length() - 1 && source.charAt(end) != '\n')
                end++;
        while (source.charAt(end) == '\n')
            end--;
        return end;
    }

    /**
     * Walks back from the line end to the preceding newline, then forward past newlines, landing
     * on the line's first character.
     */
    private int findLineStart(String source, int position) {
        int start = findLineEnd(source, position);
        while (start > 0 && source.charAt(start) != '\n')
            start--;
        while (source.charAt(start) == '\n')
            start++;
        return start;
    }

    public String[] getSuggestions() {
        return (parser.getSymbols().getSymbolNames());
    }

    /**
     * A command text paired with the output id its results are recorded under.
     */
    class QueuedCommand {
        String text;
        int    mode;

        QueuedCommand(String text, int mode) {
            this.text = text;
            this.mode = mode;
        }
    }
}
