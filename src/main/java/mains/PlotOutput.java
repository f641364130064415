package mains;

import java.awt.Dimension;
import java.awt.Toolkit;

import kernel.plot.PlotData;

import mains.plot.MatrixDialog;
import mains.plot.DataDialog;
import mains.plot.ChartDialog;

class PlotOutput extends Thread {

    public void run() {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int i = (int) (0.35D * (double) dimension.width);
        switch (brobject.getKind()) {
        default:
            break;

        case 0:
            if (owner.tableDialog == null) {
                owner.tableDialog = new DataDialog(owner.driver, owner, owner.resources);
                owner.tableDialog.setSize(i, i);
                owner.tableDialog.setLocation((dimension.width - i) - 25, 25);
            }
            owner.tableDialog.setData(brobject);
            owner.tableDialog.show();
            break;

        case 1:
            if (owner.matrixDialog == null) {
                owner.matrixDialog = new MatrixDialog(owner.driver, owner, owner.resources);
                owner.matrixDialog.setSize(i, i);
                owner.matrixDialog.setLocation((dimension.width - i) - 25, 25);
            }
            owner.matrixDialog.setData(brobject);
            owner.matrixDialog.show();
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
        if (owner.cancelled) {
        } else {
            owner.progress.die();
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
