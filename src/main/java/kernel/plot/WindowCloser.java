/*
 * Window listener that, when its frame is being closed, clears the frame's graph panel state and
 * then disposes of the frame.
 */
package kernel.plot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
    private final GraphFrame frame;

    WindowCloser(GraphFrame frame1) {
        frame = frame1;
    }

    public void windowClosing(WindowEvent event) {
        frame.graphPanel.resetState();
        frame.dispose();
    }
}
