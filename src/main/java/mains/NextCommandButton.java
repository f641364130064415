/*
 * Flat button that runs the action it is given for the owning sheet.
 */
package mains;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;

import mains.plot.FlatButton;

class NextCommandButton extends FlatButton {

    /**
     * The tooltip sits at a fixed point, 20 px right of the left edge and 30 px above the top,
     * wherever the mouse is.
     */
    public Point getToolTipLocation(MouseEvent mouseevent) {
        return new Point(20, -30);
    }

    private final DialogHolder owner;

    NextCommandButton(DialogHolder dialogHolder, Action action, java.lang.String s) {
        super(action, s);
        owner = dialogHolder;
    }
}
