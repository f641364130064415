package mains.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import mains.DialogHolder;

/**
 * Paginates the owner's styled document into pages of text lines and images, and prints or
 * previews them. Pages are built from font metrics of whichever Graphics does the layout.
 */
public class PagePrinter implements Printable {

    DialogHolder owner;

    PageFormat pageFormat;
    ArrayList pages;
    /**
     * False until the first print callback of the current job has laid out pages. printDocument
     * resets it.
     */
    boolean printed;

	public PagePrinter(DialogHolder owner) {
        this.owner = owner;

        // create the page format
        pageFormat = new PageFormat();
    }

    public void setupPage() {
        // pageDialog returns the original format unchanged if the user cancels.
        pageFormat = PrinterJob.getPrinterJob().pageDialog(pageFormat);
    }

    public void showPreview() {
        // create a new preview page and show it!
        PrintPreviewFrame preview = new PrintPreviewFrame(this);
        preview.setSize(600, 400);
        preview.setVisible(true);
    }

    public void printDocument(boolean showDialog) {
        // create printerJob
        final PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setPrintable(this, pageFormat);

        // check if we need to show printDialog
        boolean startPrint = true;

        if (showDialog) {
            startPrint = printerJob.printDialog();
        }
        // Reset so the next print callback lays out pages again with the printer's Graphics.
        printed = false;

        if (startPrint) {
            // Printing runs on its own thread so the caller is not blocked, and exceptions from
            // the job end it without notice.
            Thread printThread = new Thread() {
                public void run() {
                    try {
                        printerJob.print();
                    } catch (Exception e) {
                    }
                }
            };
            // start printing thread
            printThread.start();
        }
    }

    /**
     * The printing system may call this several times for one page index. Layout happens only on
     * the first call, and every call redraws from the stored pages. pages always holds at least
     * one page, so index 0 exists even for an empty document.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // distribute objects (graphics and texts) through the pages
        if (!printed) {
            printed = true;
            paintPages(g);
        }

        // check if there is no more pages to print
        if (pageIndex >= pages.size()) {
            return NO_SUCH_PAGE;
        }
        // get current page and print it
        printPage(g, pageIndex);

        // call garbage collector
        System.gc();

        return Printable.PAGE_EXISTS;
    }
    
    void printPage(Graphics g, int pageIndex) {
        PrintPage currentPage = (PrintPage) pages.get(pageIndex);
        currentPage.paint(g);
    }
    
    /**
     * Layout uses the stored pageFormat, not the format passed to print.
     */
    void paintPages(Graphics g) {

        // imageable area of the page
        int usedHeight = (int) pageFormat.getImageableHeight();
        int width = (int) pageFormat.getImageableWidth();

        // calculate the number of pages and their contents
        this.layoutPages(g, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
                width, usedHeight);
    }

    /**
     * Coordinates are absolute on the page. A page is full when an item would reach below startY
     * plus ph.
     */
    void layoutPages(Graphics g, int currentX, int currentY, int pw, int ph) {
        // set graphics drawing font
        Font font = new Font("Monospaced", Font.PLAIN, 10);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        int lineHeight = metrics.getHeight();
        // Offset from an item's top to its text baseline: leading plus ascent.
        int txtY = metrics.getLeading() + metrics.getAscent();

        // create the pages array list
        pages = new ArrayList();
        ArrayList items = new ArrayList();

        // remember the top of the page for later use
        int width, height;
        Image image;
        int startY = currentY;

        // document start element
        Document doc = owner.getDocument();
        // Only the first root is paginated, and each child element is one paragraph line.
        Element root = doc.getRootElements()[0];
        int elementCount = root.getElementCount();


        // for all elements in document paginate as necessary
        for (int j = 0; j < elementCount; j++) {
            // if current element is gif icon, then paginate image
            Element el = root.getElement(j);
            int start = el.getStartOffset();
            String data = "";
            try {
                data = doc.getText(start, el.getEndOffset() - start);
            } catch (Exception e) {
            }
            int childCount = el.getElementCount();

            // Icons are looked for only in elements with more than one child. An element holding
            // any icon prints its icons and none of its text.
            if (childCount > 1) {
                // got a real composite element 
                for (int k = 0; k < childCount; k++) {
                    Element relm = el.getElement(k);
                    // if is an element an icon, then print it!
                    Icon icon = StyleConstants.getIcon(relm.getAttributes());

                    // An image that does not fit below the current position starts a new page.
                    if (icon != null) {
                        image = ((ImageIcon) icon).getImage();
                        width = image.getWidth(null);
                        height = image.getHeight(null);

                        // check if it is able to fit image in actual page
                        if (currentY + height > (ph + startY)) {
                            // need a new page, do it!
                            currentY = startY;
                            pages.add(new PrintPage(items));
                            items = new ArrayList();
                        }
                        // create the imageItem 
                        ImageItem imItem = new ImageItem(image, width, height, currentX, currentY);
                        // add the imageIten to the items list 
                        items.add(imItem);

                        // increase the contentHeight to aditionate the size of current image
                        currentY += height;

                        // set the element data to null in order to disable text writting!
                        data = null;
                    }
                } // end if icon
            } // end if childCount

            // if the value of element data is null, then it has was an 
            // icon. Else, it is a line and must to be printed
            if (data != null) {
                // An item required flag tells if a new item must be created (only in the
                // case which the line was too wide to fit in a single line)
                boolean itemRequired;

                do {
                    itemRequired = false;
                    // get text line length and line itself
                    int totalwidth = metrics.stringWidth(data);
                    String line;
                    int lineWidth, length = data.length();

                    // check if string is too big to fit in a line
                    if (totalwidth > pw) {
                        // get number of characters that fit in a line
                        for (lineWidth = 0;
                                lineWidth <= length;
                                lineWidth++) {
                            // Ends at the shortest prefix length whose width exceeds pw.
                            if (metrics.stringWidth(data.substring(0, lineWidth)) > pw) {
                                break;
                            }
                        }

                        // break line in a word-basis
                        int len = 0;
                        boolean found = false;

                        // Looks back at most nine characters for a space or comma to break after.
                        // If there is none, the cut stays at lineWidth.
                        for (len = lineWidth - 1;
                                (lineWidth - len) < 10 && len > 0;
                                len--) {
                            if (data.charAt(len) == ' ' || data.charAt(len) == ',') {
                                found = true;
                                break;
                            }
                        }
                        // add one character do include space or comma in current line
                        if (found) {
                            lineWidth = len + 1;
                        }
                        // take the line from original data
                        line = data.substring(0, lineWidth);
                        data = data.substring(lineWidth);
                        // compute the remaining line size
                        totalwidth = metrics.stringWidth(data);
                        // Loop again while text remains. The remainder keeps any leading space.
                        itemRequired = totalwidth > 0;
                    } else {
                        line = data;
                    }

                    // check if it is able to fit line in actual page
                    if (currentY + lineHeight > (ph + startY)) {
                        // need a new page, do it!
                        currentY = startY;
                        pages.add(new PrintPage(items));
                        items = new ArrayList();
                    }

                    // finally, create the text item and add to items array list 
                    TextItem txtItem = new TextItem(line, font, Color.black, lineHeight, currentX, currentY, 0, txtY);
                    items.add(txtItem);

                    // increase currentY text position
                    currentY += lineHeight;

                } while (itemRequired); // take the remaining line and do it all over again...
            } // end if
        } // end for j

        // finish last page
        PrintPage lastPage = new PrintPage(items);
        // The last page is always added, even when it is empty, so pages is never empty.
        pages.add(lastPage);
    }

    /* *****************************************************************
     * Inner classes	
     * ****************************************************************/
    abstract class PrintItem {

        int height, x, y;

        abstract void paint(Graphics g);
    }

    class ImageItem extends PrintItem {

        Image image;
        int imageWidth, imageHeight;

        ImageItem(Image im, int width, int height, int xPos, int yPos) {
            image = im;
            imageWidth = width;
            imageHeight = height;
            x = xPos;
            y = yPos;
        }

        void paint(Graphics g) {
            g.drawImage(image, x, y, null);
        }
    }

    class TextItem extends PrintItem {

        String text;
        Font font;
        Color color;
        int offsetX, offsetY;

        TextItem(String info, Font f, Color cl, int height, int xPos, int yPos,
                int ox, int oy) {
            font = f;
            color = cl;
            this.height = height;
            x = xPos;
            y = yPos;
            offsetX = ox;
            offsetY = oy;

            // remove spaces in the end of text
            int length = info.length();

            // Only one trailing whitespace character is dropped, such as the newline that ends
            // each paragraph element.
            if (Character.isWhitespace(info.charAt(length - 1))) {
                info = info.substring(0, length - 1);
            }

            text = info;
        }

        void paint(Graphics g) {
            g.setFont(font);
            g.setColor(color);
            g.drawString(text, x + offsetX, y + offsetY);
        }
    }

    class PrintPage {

        ArrayList items;

        PrintPage(ArrayList items) {
            this.items = items;
        }

        void paint(Graphics g) {
            int size = items.size();

            for (int l = 0; l < size; l++) {
                PrintItem item = (PrintItem) items.get(l);
                item.paint(g);
            }
        }
    }
}
