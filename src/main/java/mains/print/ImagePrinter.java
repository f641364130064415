package mains.print;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;

import mains.DialogHolder;

public class ImagePrinter extends PagePrinter {

    Image image;

    public ImagePrinter(DialogHolder owner) {
        super(owner);
    }

    public void setImage(Image image) {
        this.image = image;
    }

    void layoutPages(Graphics g, int currentX, int currentY, int pw, int ph) {
        // create the pages array list
        pages = new ArrayList();
        ArrayList items = new ArrayList();

        // read the image size
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        // create the image item
        ImageItem item = new ImageItem(image, width, height, currentX, currentY);
        items.add(item);

        // add the page to pages array list
        pages.add(new PrintPage(items));
    }
}
