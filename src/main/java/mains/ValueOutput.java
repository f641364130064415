/*
 * Reports a finished command by printing its result lines with the sheet's prefix in plain style,
 * then clears the sheet's running state. id is the request this result belongs to and is compared
 * with the sheet's current id.
 */
package mains;

import java.awt.Cursor;

import kernel.expr.EmptyValue;

class ValueOutput extends Thread {

    public void run() {
        // An EmptyValue result prints nothing, but the state reset below still runs.
        if (!(value instanceof EmptyValue)) {
            for (int i = 0; i < messages.length; i++)
                owner.console.appendText(owner.prefix + messages[i] + "\n", DialogHolder.plainStyle);

        }
        // a cancelled run only finishes for the request it was waiting for
        if (owner.cancelled && id != owner.currentId) {
        } else {
            owner.stopButton.setEnabled(false);
            owner.input.requestFocus();
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            owner.progress.stop();
            owner.updateState();
            owner.running = false;
        }
    }

    private final Object value;
    private final String messages[];
    private final int id;
    private final DialogHolder owner;

    ValueOutput(DialogHolder dialogHolder, Object obj, String as[], int i) {
        super();
        this.owner = dialogHolder;
        value = obj;
        messages = as;
        id = i;
    }
}
