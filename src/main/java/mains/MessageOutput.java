/*
 * Appends the text to the sheet's console in plain style, with a newline before and after so it
 * stands on its own line.
 */
package mains;

class MessageOutput extends Thread {

    public void run() {
        owner.console.appendText("\n" + text + "\n", DialogHolder.plainStyle);
    }

    private final String text;
    private final DialogHolder owner;

    MessageOutput(DialogHolder dialogHolder, java.lang.String s) {
        super();
        this.owner = dialogHolder;
        text = s;
    }
}
