/*
 * Operations a front end uses to drive an interpreter: output, reset, tracing, evaluation, and
 * saving or restoring state.
 */
package kernel.interpreter;

import java.io.Serializable;

public interface InterpreterHost {
    void setOutput(TraceListener gui);

    void reset();

    void setTracing(boolean on);

    void evaluate(String command, int outputId);

    Serializable saveState();

    void restoreState(Serializable i, boolean dummy);

    void setLanguage(String langid, String country);
}
