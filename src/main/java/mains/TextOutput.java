/*
 * Appends the text to the sheet's console exactly as given, with no prefix or added newline, in
 * info style.
 */
package mains;

class TextOutput extends Thread {

    public void run() {
        owner.console.appendText(text, DialogHolder.infoStyle);
    }

    private final String text;
    private final DialogHolder owner;

    TextOutput(DialogHolder dialogHolder, java.lang.String s) {
        super();
        this.owner = dialogHolder;
        text = s;
    }
}
