/*
 * Plain labelled button for the owning sheet whose tooltip appears 20 px right of and 30 px above
 * its top-left corner.
 */
package mains;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class StopButton extends JButton {

    public Point getToolTipLocation(MouseEvent mouseevent) {
        return new Point(20, -30);
    }

    private final DialogHolder owner;

    StopButton(DialogHolder dialogHolder, java.lang.String s) {
        super(s);
        owner = dialogHolder;
    }
}
