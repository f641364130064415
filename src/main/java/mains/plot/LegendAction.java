/*
 * Swing action that, when fired, asks the plot held by the given PlotDialog to apply its "legend"
 * mode.
 */
package mains.plot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class LegendAction extends AbstractAction {

    private final PlotDialog dialog;

    LegendAction(PlotDialog dialog, String label, Icon icon) {
        super(label, icon);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.plot.applyMode("legend");
    }
}
