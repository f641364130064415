/*
 * Routes the menu's Exit command to the owner's exit dialog, the same method the window handler
 * calls when the main frame is closed.
 */
package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

// 'Exit' command of the file menu
class BrDriverExitAction extends AbstractAction {
    private final BrDriver owner;

    BrDriverExitAction(BrDriver owner, String string, Icon icon) {
        super(string, icon);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.exitDialog();
    }
}
