/*
 * Shows a small undecorated start window, centred on the screen, with the program name and
 * version, an advert line and a line for the current start step. The window is built on the Swing
 * event thread: run() queues open(), and showMessage, setAdvert and close may be called from any
 * thread because they only change fields under the object's lock and queue the widget work. The
 * closed flag lets close() come before open() has run, so the window is then never built.
 */
package mains;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

// Start window: shows the program name, the progress of the start and the advert line
public class SplashScreen extends Thread
{
    JWindow window;
    JLabel messageLabel, advertLabel;
    String message = " ", advert = " ";
    /**
     * Set by close(); open() checks it under the same lock, so a close requested before the queued
     * open() runs means the window is not built.
     */
    boolean closed = false;

    public void run()
    {
        // Only queues open() on the event thread, so start() returns at once and the worker thread
        // ends right after.
        SwingUtilities.invokeLater(new Runnable()
        {   public void run() { open(); }
        });
    }

    private synchronized void open()
    {
        if (closed) return;
        window = new JWindow();
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(new Color(255, 255, 230));
        p.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.black, 2),
                    BorderFactory.createEmptyBorder(10, 15, 10, 15)));
        JLabel title = new JLabel("Mathbook - v. " + BrDriver.getVersionId(), JLabel.CENTER);
        title.setFont(new Font("Dialog", Font.BOLD, 24));
        p.add(title, BorderLayout.NORTH);
        // The label takes the current field value, so an advert or message set before the window
        // opened still appears.
        advertLabel = new JLabel(advert, JLabel.CENTER);
        p.add(advertLabel, BorderLayout.CENTER);
        messageLabel = new JLabel(message, JLabel.LEFT);
        p.add(messageLabel, BorderLayout.SOUTH);
        window.getContentPane().add(p);
        window.setSize(new Dimension(400, 160));
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 400 by 160 window; on a 1920 by 1080 screen it goes at (760, 460).
        window.setLocation((d.width - 400) / 2, (d.height - 160) / 2);
        window.setVisible(true);
    }

    // Shows the current step of the start
    public synchronized void showMessage(String s)
    {
        message = s;
        update();
    }

    // Shows the advert line
    public synchronized void setAdvert(String s)
    {
        advert = s;
        update();
    }

    public synchronized void close()
    {
        closed = true;
        SwingUtilities.invokeLater(new Runnable()
        {   public void run()
            {   if (window != null) window.dispose();
            }
        });
    }

    private void update()
    {
        // Copies the texts while the caller holds the lock, so the queued task shows the values
        // from this call, not later ones.
        final String m = message, a = advert;
        SwingUtilities.invokeLater(new Runnable()
        {   public void run()
            {   if (messageLabel != null) messageLabel.setText(m);
                if (advertLabel != null) advertLabel.setText(a);
            }
        });
    }
}
