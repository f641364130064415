/*
 * Finishes a failed command on its sheet. It prints every error line with the sheet's prefix in
 * error style and resets the busy state. Unless the run was cancelled, it also puts the failing
 * command back in the input.
 */
package mains;

import java.awt.Cursor;

class ErrorOutput extends Thread {

    public void run() {
        for (int i = 0; i < messages.length; i++)
            owner.console.appendText(owner.prefix + messages[i] + "\n", DialogHolder.ERROR);

        owner.pending.clear();
        owner.stopButton.setEnabled(false);
        owner.input.requestFocus();
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        if (!owner.cancelled) {
            // Restoring command id to the input and moving history browsing to it lets the user
            // edit the command and send it again.
            owner.console.returnToInput(owner.history.getCommand(id), DialogHolder.plainStyle);
            owner.history.browseFrom(id);
        }
        owner.progress.stop();
        owner.updateState();
        owner.running = false;
    }

    private final String messages[];
    private final int id;
    private final DialogHolder owner;

    ErrorOutput(DialogHolder dialogHolder, String as[], int i) {
        super();
        this.owner = dialogHolder;
        messages = as;
        id = i;
    }
}
