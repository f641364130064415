/*
 * Swing action with a label and icon that, when fired, has the owning sheet's history show the
 * previous command.
 */
package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class PreviousCommandAction extends AbstractAction {

    private final DialogHolder owner;

    PreviousCommandAction(DialogHolder dialogHolder, java.lang.String s, javax.swing.Icon icon) {
        super(s, icon);
        owner = dialogHolder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.history.showPrevious();
    }
}
