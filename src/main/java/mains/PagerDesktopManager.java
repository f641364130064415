/*
 * Keeps a pager window repainted whenever the desktop's frames or its scrolled view change. The
 * constructor adds a change listener to the viewport, so scrolling triggers a repaint. Each
 * overridden frame operation first lets the default manager do its work and then repaints, so the
 * pager draws the state after the change.
 */
package mains;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Desktop manager that keeps the pager in step with the sheets and the scrolled view
public class PagerDesktopManager extends DefaultDesktopManager
{
    JViewport viewport;
    /**
     * May be null, in which case updatePager does nothing and the manager works without a pager.
     */
    PagerWindow pager;

    public PagerDesktopManager(JViewport viewport, PagerWindow pager)
    {
        this.viewport = viewport;
        this.pager = pager;
        // Added once here, so every viewport state change, such as a scroll, repaints the pager.
        viewport.addChangeListener(new ChangeListener()
        {   public void stateChanged(ChangeEvent e) { updatePager(); }
        });
    }

    void updatePager()
    {
        if (pager != null) pager.repaint();
    }

    public void setBoundsForFrame(JComponent f, int x, int y, int w, int h)
    {
        super.setBoundsForFrame(f, x, y, w, h);
        updatePager();
    }

    public void activateFrame(JInternalFrame f)
    {
        super.activateFrame(f);
        updatePager();
    }

    public void closeFrame(JInternalFrame f)
    {
        super.closeFrame(f);
        updatePager();
    }

    public void iconifyFrame(JInternalFrame f)
    {
        super.iconifyFrame(f);
        updatePager();
    }

    public void deiconifyFrame(JInternalFrame f)
    {
        super.deiconifyFrame(f);
        updatePager();
    }

    public void endDraggingFrame(JComponent f)
    {
        super.endDraggingFrame(f);
        updatePager();
    }

    public void endResizingFrame(JComponent f)
    {
        super.endResizingFrame(f);
        updatePager();
    }
}
