/*
 * Print action that keeps the main frame, repaints it and then calls print on its FrameManager, so
 * the controller must exist before it is triggered.
 */
package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

// 'Print' command of the file menu and the toolbar
class BrDriverPrintAction extends AbstractAction {
    private final BrDriver owner;

    BrDriverPrintAction(BrDriver owner, String string, Icon icon) {
        super(string, icon);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.repaint();
        owner.controller.print();
    }
}
