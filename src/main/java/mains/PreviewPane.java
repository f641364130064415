/*
 * Shows the whole desktop shrunk to a fixed width and height. Each visible sheet is a white box,
 * the selected internal frame is tinted blue and the visible region is a red frame. Pressing or
 * dragging calls scrollTo, which maps the pager point back to desktop coordinates and moves the
 * viewport. The pager repaints when sheets are added or removed.
 */
package mains;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JViewport;

// The pager: a small picture of the whole desktop with its sheets and the visible part;
// clicking or dragging in it scrolls the desktop
public class PreviewPane extends JComponent
{
    DesktopPane desktop;
    int width, height;

    public PreviewPane(DesktopPane desktop, int width, int height)
    {
        this.desktop = desktop;
        this.width = width;
        this.height = height;
        setPreferredSize(new Dimension(width, height));
        MouseAdapter m = new MouseAdapter()
        {   public void mousePressed(MouseEvent e) { scrollTo(e.getPoint()); }
            public void mouseDragged(MouseEvent e) { scrollTo(e.getPoint()); }
        };
        addMouseListener(m);
        addMouseMotionListener(m);
        desktop.addContainerListener(new ContainerAdapter()
        {   public void componentAdded(ContainerEvent e) { repaint(); }
            public void componentRemoved(ContainerEvent e) { repaint(); }
        });
    }

    /**
     * Uses the preferred size while the desktop has no size yet, since scale and scrollTo divide
     * by these dimensions.
     */
    private Dimension desktopSize()
    {
        Dimension d = desktop.getSize();
        if (d.width == 0 || d.height == 0) d = desktop.getPreferredSize();
        return d;
    }

    /**
     * Integer scaling, for example a 2000-pixel desktop on a 200-pixel pager maps x 450 to 45,
     * while a width of 5 would round to 0, so sizes are kept at least 1 to leave small sheets
     * visible.
     */
    private Rectangle scale(Rectangle r, Dimension d)
    {
        return new Rectangle(r.x * width / d.width, r.y * height / d.height,
                             Math.max(1, r.width * width / d.width),
                             Math.max(1, r.height * height / d.height));
    }

    // centers the visible part of the desktop at the point p of the pager
    void scrollTo(Point p)
    {
        Dimension d = desktopSize();
        JViewport view = desktop.getViewport();
        Dimension ext = view.getExtentSize();
        // Example: p.x 50 with desktop 2000 and pager 200 gives 500, and subtracting half of a
        // 600-pixel extent gives 200, so the click becomes the view's center.
        int x = p.x * d.width / width - ext.width / 2;
        int y = p.y * d.height / height - ext.height / 2;
        // Clamping keeps the view inside the desktop; when the desktop is smaller than the extent,
        // the max gives 0.
        x = Math.max(0, Math.min(x, d.width - ext.width));
        y = Math.max(0, Math.min(y, d.height - ext.height));
        view.setViewPosition(new Point(x, y));
    }

    protected void paintComponent(Graphics g)
    {
        Dimension d = desktopSize();
        g.setColor(desktop.getBackground());
        g.fillRect(0, 0, width, height);
        Component[] c = desktop.getComponents();
        // In a layered pane, lower indices are nearer the front, so painting from the last index
        // down lets front sheets cover the ones behind.
        for (int i = c.length - 1; i >= 0; i--)
        {
            if (!c[i].isVisible()) continue;
            Rectangle r = scale(c[i].getBounds(), d);
            boolean selected = c[i] instanceof JInternalFrame && ((JInternalFrame) c[i]).isSelected();
            g.setColor(selected ? new Color(200, 200, 255) : Color.white);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        Rectangle v = scale(desktop.getViewport().getViewRect(), d);
        g.setColor(Color.red);
        // drawRect covers width + 1 pixels, so the size is trimmed to keep the red frame's right
        // and bottom edges inside the pager.
        g.drawRect(v.x, v.y, Math.min(v.width, width - 1 - v.x), Math.min(v.height, height - 1 - v.y));
    }
}
