/*
 * Forwards main-frame window events to the owning driver: closing goes through its exit dialog,
 * minimizing deactivates the frame through the controller, and restoring calls the controller's
 * activateCurrent.
 */
package mains;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Window events of the main frame
class BrDriverWindowHandler extends WindowAdapter {
    private final BrDriver owner;

    BrDriverWindowHandler(BrDriver owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        owner.exitDialog();
    }

    public void windowIconified(WindowEvent e) {
        owner.controller.deactivateFrame();
    }

    public void windowDeiconified(WindowEvent e) {
        owner.controller.activateCurrent();
    }
}
