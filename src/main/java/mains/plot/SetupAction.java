/*
 * Menu action that repaints the dialog, then opens page setup on the image printer the dialog took
 * from its holder.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SetupAction extends AbstractAction {

    private final PlotDialog dialog;

    SetupAction(PlotDialog dialog, String label, Icon icon) {
        super(label, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.repaint();
        dialog.imagePrinter.setupPage();
    }
}
