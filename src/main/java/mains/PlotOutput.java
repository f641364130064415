/*
 * Shows plot data in the owning sheet's window for its kind, then ends the sheet's busy state.
 * Each of the three dialogs is created on first use, stored in a field of the sheet and reused. A
 * later plot of the same kind therefore replaces the data in the same window.
 */
package mains;

import java.awt.Dimension;
import java.awt.Toolkit;

import kernel.plot.PlotData;

import mains.plot.Plot3DDialog;
import mains.plot.Plot2DDialog;
import mains.plot.ChartDialog;

class PlotOutput extends Thread {

    public void run() {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Dialogs are squares 35% of the screen width, placed 25 px from the top and right edges;
        // a 1600 px wide screen gives 560 by 560 at (1015, 25).
        int i = (int) (0.35D * (double) dimension.width);
        // Kind 0 goes to the 2D dialog, 1 to the 3D dialog and 2 to 4 to the chart dialog; any
        // other kind shows nothing but still reaches the cleanup below.
        switch (brobject.getKind()) {
        default:
            break;

        case 0:
            if (owner.plot2DDialog == null) {
                owner.plot2DDialog = new Plot2DDialog(owner.driver, owner, owner.resources);
                owner.plot2DDialog.setSize(i, i);
                owner.plot2DDialog.setLocation((dimension.width - i) - 25, 25);
            }
            owner.plot2DDialog.setData(brobject);
            owner.plot2DDialog.show();
            break;

        case 1:
            if (owner.plot3DDialog == null) {
                owner.plot3DDialog = new Plot3DDialog(owner.driver, owner, owner.resources);
                owner.plot3DDialog.setSize(i, i);
                owner.plot3DDialog.setLocation((dimension.width - i) - 25, 25);
            }
            owner.plot3DDialog.setData(brobject);
            owner.plot3DDialog.show();
            break;

        case 2:
        case 3:
        case 4:
            if (owner.chartDialog == null) {
                owner.chartDialog = new ChartDialog(owner.driver, owner, owner.resources);
                owner.chartDialog.setSize(i, i);
                owner.chartDialog.setLocation((dimension.width - i) - 25, 25);
            }
            owner.chartDialog.setData(brobject);
            owner.chartDialog.show();
            break;
        }
        // For a cancelled run, the progress indicator, state and focus are left alone.
        if (owner.cancelled) {
        } else {
            owner.progress.stop();
            owner.updateState();
            owner.input.requestFocus();
        }
    }

    private final PlotData brobject;
    private final DialogHolder owner;

    PlotOutput(DialogHolder dialogHolder, PlotData data) {
        super();
        this.owner = dialogHolder;
        brobject = data;
    }
}
