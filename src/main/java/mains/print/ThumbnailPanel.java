package mains.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

class ThumbnailPanel extends JPanel {

    Image image;
    int width, height; // image width and height
    int scaledWidth,
     scaledHeight; // scaled image size 
    double scale; // zoom factor

    public ThumbnailPanel(Image image, double scale) {
        this.scale = scale;

        // panel settings
        setOpaque(true);
        setDoubleBuffered(false);
        // a nice black border!
        this.setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
        // set the thumnail of page
        this.image = image;

        // get real image size
        width = image.getWidth(null);
        height = image.getHeight(null);

        // get scaled image sizes
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
    }

    public Dimension getPreferredSize() {
        Insets ins = getInsets();
        return new Dimension(scaledWidth + ins.left + ins.right - 1,
                scaledHeight + ins.top + ins.bottom - 1);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paintComponent(Graphics g) {
        // draw image as a thumbnail
        g.drawImage(image, 0, 0, scaledWidth, scaledHeight, this);

        // draw mask border
        paintBorder(g);
    }
}
