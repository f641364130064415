/*
 * Export action that requests a repaint of the PlotDialog, then calls exportImage with code 3; the
 * sibling export actions pass 0, 1 and 2.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportPsAction extends AbstractAction {

    private final PlotDialog dialog;

    ExportPsAction(PlotDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.repaint();
        dialog.exportImage(3);
    }
}
