/*
 * Export action that requests a repaint of the PlotDialog, then calls exportImage with code 0; the
 * sibling export actions pass 1, 2 and 3.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportGifAction extends AbstractAction {

    private final PlotDialog dialog;

    ExportGifAction(PlotDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.repaint();
        dialog.exportImage(0);
    }
}
