package kernel.expr;

import java.io.Serializable;

abstract public class ValueFactory implements Serializable {

    /**
     * Creates a new value from the recorded state.
     * @return Value
     */
    abstract public Value create();
}
