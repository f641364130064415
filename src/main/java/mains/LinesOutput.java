/*
 * Appends each given line to the sheet's console with the sheet's prefix and a newline, in a style
 * chosen by type.
 */
package mains;

import javax.swing.text.SimpleAttributeSet;

class LinesOutput extends Thread {

    public void run() {
        SimpleAttributeSet style;
        // Type 1 uses the normal style; every other value, including 0 and negatives, uses the
        // error style.
        switch (type) {
        case 1:
            style = DialogHolder.normalStyle;
            break;

        default:
            style = DialogHolder.ERROR;
            break;
        }
        for (int i = 0; i < messages.length; i++)
            owner.console.appendText(owner.prefix + messages[i] + "\n", style);

    }

    private final int type;
    private final String messages[];
    private final DialogHolder owner;

    LinesOutput(DialogHolder dialogHolder, int i, String as[]) {
        super();
        this.owner = dialogHolder;
        type = i;
        messages = as;
    }
}
