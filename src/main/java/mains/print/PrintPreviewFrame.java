/*
 * Preview window for a PagePrinter that shows one page at a time. The constructor sizes an RGB
 * buffer to the printer's full paper size, has the printer lay out its pages with that buffer's
 * graphics, and renders page 0. Each page change or zoom change empties the preview panel,
 * repaints the same buffer with the current page and wraps it in a new cell. pageIndex stays
 * within 0 to pageCount - 1 because the next and previous handlers check the bounds, and pageCount
 * is fixed once layout is done. Printing is handed to the printer, after which the window closes.
 */
package mains.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import mains.BrDriver;

public class PrintPreviewFrame extends JFrame {

    PagePrinter printer;
    JPanel previewPanel;
    JLabel pageLabel;
    JButton printButton, closeButton, nextButton, prevButton;
    JComboBox zoomBox;
    int imageWidth, imageHeight;
    /**
     * Scale factor passed to each rendered cell, 1.0 for "100 %" down to 0.25 for "25 %".
     */
    double zoom;
    Image pageImage;
    int pageIndex, pageCount;
    /**
     * Taken from the printer owner's bundle and used for every label through getString.
     */
    ResourceBundle bundle;

    public PrintPreviewFrame(PagePrinter printer) {
        this.printer = printer;
        this.bundle = printer.owner.getResourceBundle();

        // setup window title
        this.setTitle(getString("prev_title"));
        BrDriver.setFrameIcon(this);
        // Starts at 1.0 to match the first zoom entry, "100 %".
        this.zoom = (double) 100 / 100;

        // create an image for preview purposes
        PageFormat page = printer.pageFormat;
        // The buffer covers the whole paper, not only the imageable area, so items placed at the
        // imageable X and Y land where they would on paper; sizes are rounded from the page
        // format's values in units of 1/72 inch.
        imageWidth = (int) Math.round(page.getWidth());
        imageHeight = (int) Math.round(page.getHeight());
        pageImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        pageImage.flush();

        // layout printable pages (calculate page breaks)
        Graphics g = pageImage.getGraphics();
        // Rebuilds printer.pages; in PagePrinter's own layout the buffer's graphics supplies the
        // font metrics that decide where lines and pages break.
        printer.layoutPages(g, (int) page.getImageableX(), (int) page.getImageableY(), (int) page.getImageableWidth(), (int) page.getImageableHeight());

        // create preview panel and scroll pane
        previewPanel = new JPanel();
        pageIndex = 0;
        // Read once after layout and never updated, so changing the zoom does not change the page
        // count.
        pageCount = printer.pages.size();
        renderCurrentPage();

        // create a toolbar
        this.buildToolbar();

        // show scroll panel containing thumbnails
        JScrollPane scrollPane = new JScrollPane(previewPanel);
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);

        // setup default close operation
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    private void renderCurrentPage() {
        Graphics g = pageImage.getGraphics();
        // The single buffer is reused for every page, so it is filled white first; otherwise parts
        // of the previously shown page would remain in the image.
        g.setColor(Color.white);
        g.fillRect(0, 0, imageWidth, imageHeight);
        printer.printPage(g, pageIndex);
        // The cell receives the shared buffer, the page index, the current zoom and the localized
        // page label.
        PageCell cell = new PageCell(pageImage, pageIndex, zoom, getString("prev_page"));
        previewPanel.add(cell);
    }

    final void refreshPage() {
        previewPanel.removeAll();
        renderCurrentPage();
        previewPanel.doLayout();
        // The panel's parent is the scroll pane's viewport and its grandparent the scroll pane
        // itself, which is validated so its layout reflects the new cell.
        previewPanel.getParent().getParent().validate();
        repaint();
    }

    private void updateControls() {
        // show current and total pages
        int current = pageIndex + 1;
        // With pageIndex 0 and 3 pages this shows the page label followed by 1/3, enables next and
        // disables previous.
        pageLabel.setText(" " + getString("prev_page") + " " + current + "/" + pageCount);
        // enable/disable next button
        if (pageIndex < pageCount - 1) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        // enable/disable previous button
        if (pageIndex > 0) {
            prevButton.setEnabled(true);
        } else {
            prevButton.setEnabled(false);
        }
    }

    private void buildToolbar() {
        JToolBar toolbar = new JToolBar();
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // print button
        printButton = new JButton(getString("prev_print"), BrDriver.getIcon("images/print.gif"));
        toolbar.add(printButton);

        // close button
        closeButton = new JButton(getString("prev_close"));
        toolbar.add(closeButton);

        // zoom combo box
        String[] scales = new String[]{"100 %", "75 %", "50 %", "25 %"};
        zoomBox = new JComboBox(scales);
        // Caps the combo box at its preferred size so the toolbar does not stretch it.
        zoomBox.setMaximumSize(zoomBox.getPreferredSize());
        zoomBox.setEditable(false);
        toolbar.addSeparator();
        toolbar.add(zoomBox);

        // previous page button
        prevButton = new JButton(getString("prev_prev"));
        toolbar.add(prevButton);

        // next page button
        nextButton = new JButton(getString("prev_next"));
        toolbar.add(nextButton);

        // current page label
        pageLabel = new JLabel(" ");
        toolbar.add(pageLabel);

        // register listeners for buttons and combo box
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // change cursor and print
                PrintPreviewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // printDocument shows the print dialog, then starts printing on its own thread and
                // returns, so the wait cursor lasts only while the dialog is open and the preview
                // closes whether the dialog was confirmed or cancelled.
                printer.printDocument(true);
                PrintPreviewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                PrintPreviewFrame.this.dispose();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // close preview mode
                PrintPreviewFrame.this.dispose();
            }
        });

        zoomBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get new zoom value
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        String s = zoomBox.getSelectedItem().toString();

                        // remove '%' character if present
                        if (s.endsWith("%")) {
                            // For "75 %" this leaves "75 ", which the trim turns into "75", giving
                            // a zoom of 0.75.
                            s = s.substring(0, s.length() - 1);
                        }
                        // remove extra blank characters
                        s = s.trim();
                        // lets parse the value
                        int percent = 0;
                        try {
                            percent = Integer.parseInt(s);
                        }    // cant parse, then return
                        catch (NumberFormatException ex) {
                            // An unparsable entry leaves the zoom and the shown page unchanged.
                            return;
                        }
                        zoom = (double) percent / 100;
                        // re-render current page
                        PrintPreviewFrame.this.refreshPage();
                    }
                });
            }
        });

        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // goto next page
                if (pageIndex < pageCount - 1) {
                    // The guard keeps pageIndex at most pageCount - 1 regardless of the button's
                    // enabled state.
                    ++pageIndex;
                    refreshPage();
                    updateControls();
                }
            }
        });

        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // goto previous page
                if (pageIndex > 0) {
                    // The guard keeps pageIndex from dropping below 0.
                    --pageIndex;
                    PrintPreviewFrame.this.refreshPage();
                    updateControls();
                }
            }
        });

        // finally update the label and scroll buttons
        updateControls();
    }

    /**
     * A missing key yields the fixed text "String not found" instead of an exception, so labels
     * are never null.
     */
    private String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return "String not found";
        }
    }
}
