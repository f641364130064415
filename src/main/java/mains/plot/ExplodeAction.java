/*
 * Swing action that, when fired, applies the "explode" mode to the plot of a ChartDialog, not a
 * PlotDialog like the arrow and legend actions.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExplodeAction extends AbstractAction {

    private final ChartDialog dialog;

    ExplodeAction(ChartDialog dialog, String label, Icon icon) {
        super(label, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.plot.applyMode("explode");
    }
}
