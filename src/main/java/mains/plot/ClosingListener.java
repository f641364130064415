/*
 * Window listener that forwards every window-closing event to confirmClose on the PlotDialog
 * passed to its constructor.
 */
package mains.plot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosingListener extends WindowAdapter {

    private final PlotDialog dialog;

    ClosingListener(PlotDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        dialog.confirmClose();
    }
}
