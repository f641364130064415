/*
 * Runs a command through a BrInterpreter and gathers all the text it reports back through the
 * callbacks into one string, keeping plots in a separate list. Each run clears the buffer and
 * starts evaluation, then polls isBusy for up to 2000 × 5 ms (about 10 s) so that late callbacks
 * land before the text is read.
 */
package kernel.interpreter;

import java.util.ArrayList;
import java.util.List;

import kernel.plot.PlotData;

/** Runs commands through a BrInterpreter and records what the notebook would receive. */
public class RecordingListener implements TraceListener {
    final BrInterpreter interpreter = new BrInterpreter();
    final List<PlotData> plots = new ArrayList<PlotData>();
    private final StringBuilder out = new StringBuilder();
    private String command;

    public RecordingListener() {
        // Registers this object as the output, so every record callback below writes into this
        // listener.
        interpreter.setOutput(this);
    }

    /** Evaluates a command and returns the recorded lines, without blank ones. */
    public String run(String command) throws InterruptedException {
        out.setLength(0);
        // Kept so that recordMessage can drop the echo of the command itself.
        this.command = command;
        interpreter.evaluate(command, 0);
        for (int i = 0; i < 2000 && interpreter.isBusy(); i++) {
            Thread.sleep(5);
        }
        return out.toString().trim();
    }

    private void add(String text) {
        for (String line : text.split("\n")) {
            // Only trailing whitespace is stripped, so leading spaces that align matrix columns
            // are kept.
            line = line.replaceAll("\\s+$", "");
            if (line.length() > 0) {
                out.append(line).append('\n');
            }
        }
    }

    public void recordValue(String[] lines, Object value, int id) {
        for (String line : lines) {
            add(line);
        }
    }

    public void recordIndex(String[] lines, int precision, int id) {
    }

    public void recordError(String[] lines, Exception e, int id) {
        for (String line : lines) {
            add("ERROR " + line);
        }
    }

    public void recordSource(String text, int id) {
        add(text);
    }

    public void recordNode(PlotData plot, int id) {
        plots.add(plot);
    }

    public void recordMessage(String text, int id) {
        if (!text.equals(command)) {
            add(text);
        }
    }
}
