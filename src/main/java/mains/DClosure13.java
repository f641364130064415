package mains;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import kernel.display.DisplayCanvas;

import mains.plot.PlotDialog;

class DClosure13 extends Thread {

    public void run() {
        DisplayCanvas plot = dialog.getPlot();
        Dimension size = plot.getSize();
        BufferedImage bufferedimage = new BufferedImage(size.width, size.height, 2);
        plot.paintTo(bufferedimage.getGraphics());
        owner.showImage(bufferedimage);
    }

    private final PlotDialog dialog;
    private final DialogHolder owner;

    DClosure13(DialogHolder dialogHolder, PlotDialog plotDialog) {
        super();
        this.owner = dialogHolder;
        dialog = plotDialog;
    }
}
