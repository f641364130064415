/*
 * A desktop pane for the notebook sheets that keeps the viewport it is scrolled through, so
 * others, such as the pager, can reach the visible region. When a commentary is given, its lines
 * are painted in light gray, centered in the visible part, with the sheets drawn over them.
 */
package mains;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JDesktopPane;
import javax.swing.JViewport;

// The desktop that holds the notebook sheets; it is scrolled through a viewport
public class DesktopPane extends JDesktopPane
{
    JViewport viewport;
    String commentary;

    public DesktopPane(JViewport viewport, String commentary)
    {
        this.viewport = viewport;
        this.commentary = commentary;
    }

    public JViewport getViewport()
    {
        return viewport;
    }

    // paints the commentary in the middle of the visible part
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (commentary == null) return;
        // Using the view rectangle rather than the whole desktop keeps the text centered in what
        // the user sees after scrolling.
        Rectangle r = viewport.getViewRect();
        FontMetrics fm = g.getFontMetrics();
        StringTokenizer st = new StringTokenizer(commentary, "\n");
        int n = st.countTokens();
        // Example: 3 lines of height 15 in a 300-pixel view start at r.y + 127 + ascent.
        // StringTokenizer skips empty lines, so consecutive "\n" add no blank rows.
        int y = r.y + (r.height - n * fm.getHeight()) / 2 + fm.getAscent();
        g.setColor(new Color(180, 180, 180));
        while (st.hasMoreTokens())
        {
            String line = st.nextToken();
            g.drawString(line, r.x + (r.width - fm.stringWidth(line)) / 2, y);
            y += fm.getHeight();
        }
    }
}
