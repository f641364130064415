/*
 * Draws a 2-pixel horizontal rule across the component's full width, a grey top row over a white
 * bottom row, for an etched divider.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Separator extends Component {

    public Dimension getPreferredSize() {
        return new Dimension(2, 2);
    }

    public Dimension getMinimumSize() {
        // Minimum equals the preferred 2x2, so a layout cannot shrink it below the two rows that
        // paint draws.
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        g.setColor(new Color(127, 127, 127));
        g.drawLine(0, 0, getSize().width, 0);
        g.setColor(Color.white);
        g.drawLine(0, 1, getSize().width, 1);
    }

}
