/*
 * Renders the current plot of a plot dialog into an image and passes it to the owning sheet's
 * showImage.
 */
package mains;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import kernel.plot.PlotPanel;

import mains.plot.PlotDialog;

class PlotImageOutput extends Thread {

    public void run() {
        PlotPanel plot = dialog.getPlot();
        Dimension size = plot.getSize();
        // The image takes the panel's current size; a zero width or height makes the BufferedImage
        // constructor throw IllegalArgumentException.
        BufferedImage bufferedimage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        plot.paint(bufferedimage.getGraphics());
        owner.showImage(bufferedimage);
    }

    private final PlotDialog dialog;
    private final DialogHolder owner;

    PlotImageOutput(DialogHolder dialogHolder, PlotDialog plotDialog) {
        super();
        this.owner = dialogHolder;
        dialog = plotDialog;
    }
}
