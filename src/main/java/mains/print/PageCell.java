/*
 * Builds one Swing cell for a page: a thumbnail panel made from the image and scale sits on the
 * left, with a caption naming the page along the bottom.
 */
package mains.print;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;

class PageCell extends JPanel {

    public PageCell(Image thumbImage, int pageIndex, double pageScale, String label) {	
		// The caption counts pages from one, so pageIndex 0 with label "Page" reads "Page 1".
		String strLabel = new StringBuffer().append(label).append(" ").append(pageIndex + 1).toString();
        this.setLayout(new BorderLayout());
		ThumbnailPanel thumbnail = new ThumbnailPanel(thumbImage, pageScale);
        this.add(thumbnail, BorderLayout.WEST);
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        this.add(labelPanel, BorderLayout.SOUTH);
        labelPanel.add(new JLabel(strLabel), BorderLayout.NORTH);
    }
}
