/*
 * Swing action that, when fired, applies the "tilt" mode to the plot of a ChartDialog, like the
 * explode action.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class TiltAction extends AbstractAction {

    private final ChartDialog dialog;

    TiltAction(ChartDialog dialog, String label, Icon icon) {
        super(label, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.plot.applyMode("tilt");
    }
}
