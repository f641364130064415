/*
 * Export action that requests a repaint of the PlotDialog, then calls exportImage with code 1; the
 * sibling export actions pass 0, 2 and 3.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportJpgAction extends AbstractAction {

    private final PlotDialog dialog;

    ExportJpgAction(PlotDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.repaint();
        dialog.exportImage(1);
    }
}
