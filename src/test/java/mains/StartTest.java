/*
 * Drives the whole desktop program from JUnit, starting it once through its main method and then
 * working its menus, windows and dialogs as a user would. Every test shares the one main window
 * held in driver, so tests read counts and titles relative to what earlier tests left and restore
 * any size or visibility they change. Menu items are clicked through press or answering: the click
 * runs on the event thread while a helper thread waits for each modal dialog it opens and answers
 * it, so the click can return. Results are read from the program's frame manager, its sheets and
 * the messages of the answered option panes.
 */
package mains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.AdServer;

public class StartTest {

    /**
     * The one program instance all these tests use. start() sets it only while it is null, so
     * state left by one test is seen by the next.
     */
    static BrDriver driver;

    // starts the program as its start command does, with the given arguments
    static BrDriver launch(String... args) throws Exception {
        // Frames that exist before main runs are remembered so the new main window can be told
        // apart from any earlier program instance. If several new BrDriver frames appear, the last
        // one found is returned; if none appears, null is returned.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        BrDriver.main(args);
        BrDriver started = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof BrDriver && !before.contains(f)) started = (BrDriver) f;
        // The empty task returns only after every event queued before it has run, including those
        // posted while main set up the window, so callers see the window laid out.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        return started;
    }

    // starts the program whose advert cannot be fetched: its proxy port is closed
    static BrDriver launchOffline() throws Exception {
        // Binding port 0 gets a free port from the system. Closing the socket right away leaves
        // nothing listening there, so the program's fetch through that address as proxy cannot
        // connect.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return launch("127.0.0.1", String.valueOf(port));
    }

    // starts the program once, its advert fetched through the stand-in ad server as proxy
    public static synchronized BrDriver start() throws Exception {
        // The method is synchronized and guarded by the null check, so only the first call starts
        // the ad server and the program. The server listens on a free port, and that port is
        // passed as the program's proxy port, so the advert the program shows is AdServer.LINE.
        if (driver == null) {
            HttpServer server = AdServer.start(0, AdServer.LINE);
            driver = launch("127.0.0.1", String.valueOf(server.getAddress().getPort()));
        }
        return driver;
    }

    /**
     * Looks through the menu bar's top menus in order; only a menu whose text equals menu has its
     * items scanned, and the first item whose text equals item is returned. getItem gives null for
     * entries such as separators, hence the null check. Throws an AssertionError naming the path
     * when nothing matches.
     */
    static JMenuItem menuItem(BrDriver d, String menu, String item) {
        for (int i = 0; i < d.getJMenuBar().getMenuCount(); i++) {
            JMenu m = d.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) return m.getItem(j);
        }
        throw new AssertionError(menu + " > " + item + " not found");
    }

    /**
     * Same lookup on the shared main window; start() must have run first, or driver is null.
     */
    static JMenuItem menuItem(String menu, String item) {
        return menuItem(driver, menu, item);
    }

    // ------------------------------------------------ answering the program's dialogs

    interface Job { void run() throws Exception; }
    /**
     * An Answer gets the dialog window and runs on the event thread, where it may press buttons or
     * set values to close the dialog. Anything it throws is kept and rethrown by answering.
     */
    interface Answer { void to(Window dialog) throws Exception; }

    // the messages of the option panes answered during the last answering(...)
    static List<String> messages = new ArrayList<String>();

    // does the job, answering each dialog it opens, in turn, with the next answer on the event thread
    static void answering(Job job, final Answer... answers) throws Exception {
        // Windows already showing go into seen before the job starts, so only dialogs the job
        // opens are answered. seen grows as dialogs are answered, while before stays fixed and
        // marks the windows cleanup must keep. One-element arrays let the answerer thread and the
        // event-thread tasks write results back to this method.
        final List<Window> seen = new ArrayList<Window>();
        for (Window w : Window.getWindows())
            if (w.isShowing()) seen.add(w);
        final List<Window> before = new ArrayList<Window>(seen);
        final Throwable[] failure = {null};
        final boolean[] done = {false};
        final int[] answered = {0};
        messages.clear();
        Thread answerer = new Thread() {
            public void run() {
                try {
                    for (final Answer answer : answers) {
                        // Waits up to about 10 seconds for a showing dialog that is not yet in
                        // seen. Adding it afterwards makes the next answer wait for a different
                        // dialog, so answers match dialogs in the order they open.
                        final Window dialog = newDialog(seen);
                        if (dialog == null) throw new AssertionError("no dialog shown; answered: " + messages);
                        seen.add(dialog);
                        // invokeLater is used, not invokeAndWait: the modal dialog runs its own
                        // event loop on the event thread, and that loop picks up this task while
                        // the job's click is still blocked inside the dialog.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                try {
                                    answer.to(dialog);
                                } catch (Throwable t) {
                                    failure[0] = t;
                                } finally {
                                    // Counted in finally so a failed answer still counts, which
                                    // lets the wait after the job end early.
                                    answered[0]++;
                                }
                            }
                        });
                    }
                    // After the last answer, waits up to 10 seconds for the job to return; a job
                    // that is still blocked means some modal dialog was never answered. With no
                    // answers at all, as in press, this wait is the whole check.
                    for (int i = 0; i < 100 && !done[0] && failure[0] == null; i++) Thread.sleep(100);
                    if (!done[0]) throw new AssertionError("a dialog is left open");
                } catch (Throwable t) {
                    failure[0] = t;
                }
                // Disposing every newly shown window closes any modal dialog left open. That lets
                // the blocked job.run return, so the join below can finish.
                if (failure[0] != null || !done[0]) // no dialog is left blocking the job
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && !before.contains(w)) w.dispose();
            }
        };
        answerer.start();
        try {
            job.run();
        } finally {
            // Set even when the job throws, so the answerer stops waiting. The join then makes
            // sure the answerer's cleanup has run before any results are read.
            done[0] = true;
            answerer.join();
        }
        // The answers run later on the event thread, so this waits up to 10 seconds until each has
        // been counted or one has failed.
        for (int i = 0; i < 100 && failure[0] == null && answered[0] < answers.length; i++) Thread.sleep(100);
        // Flushes the event queue so the effects of the answers, such as a closed sheet, are
        // visible to the caller's asserts.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        // A failure from an answer or from the answerer is rethrown here. Assertion failures are
        // Errors and keep their own type.
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    /**
     * Public so tests in other packages can wait for a dialog they caused. Polls all windows every
     * 100 ms, up to 100 times, and returns the first showing Dialog not in seen, or null after
     * about 10 seconds.
     */
    public static Window newDialog(List<Window> seen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && !seen.contains(w)) return w;
            Thread.sleep(100);
        }
        return null;
    }

    // clicks the menu item (or button) as the user does
    static Job click(final AbstractButton item) {
        // invokeAndWait runs the click on the event thread and does not return while a modal
        // dialog opened by the click is showing. This is why answering runs the job beside an
        // answering thread.
        return new Job() {
            public void run() throws Exception {
                SwingUtilities.invokeAndWait(new Runnable() { public void run() { item.doClick(); } });
            }
        };
    }

    // clicks and checks that no dialog is left open
    static void press(AbstractButton item) throws Exception {
        // With no answers given, answering fails with "a dialog is left open" if the click still
        // blocks after about 10 seconds, and disposes that dialog.
        answering(click(item));
    }

    // answers an option pane with the value of one of its buttons; its message is kept in messages
    static Answer option(final int value) {
        // Only the first option pane in the dialog is used. Setting its value, for example
        // JOptionPane.NO_OPTION, closes the dialog that shows the pane, and the waiting show call
        // returns that value.
        return new Answer() {
            public void to(Window dialog) {
                JOptionPane pane = find(dialog, JOptionPane.class, 0);
                messages.add(String.valueOf(pane.getMessage()));
                pane.setValue(Integer.valueOf(value));
            }
        };
    }

    // chooses the file in a file chooser
    static Answer file(final File file) {
        // approveSelection closes the chooser as if its approve button were pressed, with file as
        // the selection.
        return new Answer() {
            public void to(Window dialog) {
                JFileChooser chooser = find(dialog, JFileChooser.class, 0);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        };
    }

    // the n-th component of the type in the container, depth first
    static <T> T find(Container c, Class<T> type, int n) {
        // n counts from zero in depth-first pre-order, with a parent before its children; for n =
        // 0 the first match is returned. An AssertionError is thrown when fewer than n + 1 matches
        // exist.
        List<Component> list = new ArrayList<Component>();
        collect(c, type, list);
        if (list.size() <= n) throw new AssertionError("no " + type.getSimpleName() + " " + n + " in " + c);
        return type.cast(list.get(n));
    }

    /**
     * Descends into every child container, including ones that matched, so nested matches are
     * listed after their matching parent.
     */
    static void collect(Container c, Class<?> type, List<Component> list) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) list.add(child);
            if (child instanceof Container) collect((Container) child, type, list);
        }
    }

    // the button with the text or tool tip
    static AbstractButton button(Container c, String text) {
        // The first button in depth-first order whose text or tool tip equals text wins; a null
        // text or tool tip simply does not match.
        List<Component> list = new ArrayList<Component>();
        collect(c, AbstractButton.class, list);
        for (Component b : list)
            if (text.equals(((AbstractButton) b).getText()) || text.equals(((AbstractButton) b).getToolTipText()))
                return (AbstractButton) b;
        throw new AssertionError("no button " + text + " in " + c);
    }

    // ------------------------------------------------------------------- tests

    @Test
    public void startShowsMainWindowWithFirstSheet() throws Exception {
        // Checks the state main leaves behind: the main window and its first sheet, the pager and
        // input help windows, and the advert window.
        start();
        assertTrue(driver.isShowing());
        assertEquals("Mathbook - v. 1.0_8", driver.getTitle().trim());
        assertEquals("UNTITLED1", ((DialogHolder) driver.getFrameManager().frames.get(0)).getTitle());
        assertTrue(driver.getPageFrame().isShowing() && driver.getDidFrame().isShowing());
        assertTrue(driver.getAdvertFrame().isShowing());
        // The advert window's first text area must hold exactly the line the ad server returned
        // through the proxy.
        assertEquals(AdServer.LINE, find(driver.getAdvertFrame(), javax.swing.JTextArea.class, 0).getText());
    }

    @Test
    public void fileNewOpensNextSheetAndCloseAsksThenClosesIt() throws Exception {
        start();
        // Counts are taken relative to before because other tests that share driver may already
        // have opened sheets. With before = 1, New must add a sheet titled UNTITLED2 and list that
        // title in the Windows menu.
        final int before = driver.getFrameManager().frames.size();
        press(menuItem("File", "New"));
        assertEquals(before + 1, driver.getFrameManager().frames.size());
        String title = driver.getFrameManager().getActiveFrame().getTitle();
        assertEquals("UNTITLED" + (before + 1), title);
        assertEquals(title, menuItem("Windows", title).getText());

        // Answering No to the close question must leave the sheet open; only Yes removes it.
        answering(click(menuItem("File", "Close...")), option(JOptionPane.NO_OPTION));
        assertEquals(before + 1, driver.getFrameManager().frames.size());
        answering(click(menuItem("File", "Close...")), option(JOptionPane.YES_OPTION));
        // The second answering cleared messages, so index 0 holds the question that was answered
        // Yes.
        assertEquals("Do you want to close file " + title + "?", messages.get(0));
        assertEquals(before, driver.getFrameManager().frames.size());
        // The closed sheet's title must also be gone from the Windows menu.
        for (Component c : driver.getFrameManager().windowMenu.getMenuComponents())
            assertFalse(c instanceof JMenuItem && title.equals(((JMenuItem) c).getText()));
    }

    @Test
    public void exitAndClosingTheMainWindowAskFirst() throws Exception {
        start();
        // Both exit paths must show the same question. Answering No each time keeps the shared
        // program running for the other tests.
        answering(click(menuItem("File", "Exit")), option(JOptionPane.NO_OPTION));
        assertEquals("Do you want to exit?", messages.get(0));
        answering(new Job() {
            public void run() throws Exception {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        // dispatchEvent delivers the close event synchronously on the event
                        // thread, so this task blocks while the confirmation dialog shows, just as
                        // a click does.
                        driver.dispatchEvent(new WindowEvent(driver, WindowEvent.WINDOW_CLOSING));
                    }
                });
            }
        }, option(JOptionPane.NO_OPTION));
        assertEquals("Do you want to exit?", messages.get(0));
        assertTrue(driver.isShowing() && driver.getFrameManager().frames.size() > 0);
    }

    // an edit made while the main window is iconified shows in the Undo item once it is back
    @Test
    public void iconifyingTheMainWindowDeactivatesTheSheetUntilDeiconified() throws Exception {
        start();
        final DialogHolder sheet = driver.getFrameManager().getActiveFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Clearing the undo history first makes Undo start disabled, so only an edit made
                // after iconifying can enable it. The four steps run in one event-thread task so
                // the iconify takes effect before the text is set.
                sheet.undoManager.discardAllEdits();
                sheet.updateState();
                driver.dispatchEvent(new WindowEvent(driver, WindowEvent.WINDOW_ICONIFIED));
                sheet.input.setText("1+1");
            }
        });
        // While the window is iconified the sheet is inactive, and the edit has not enabled Undo.
        assertFalse(sheet.active || sheet.undoAction.isEnabled());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                driver.dispatchEvent(new WindowEvent(driver, WindowEvent.WINDOW_DEICONIFIED));
            }
        });
        assertTrue(sheet.active && sheet.undoAction.isEnabled());
    }

    @Test
    public void windowMenuCascadesTilesAndActivatesSheets() throws Exception {
        start();
        press(menuItem("File", "New"));
        List<?> frames = driver.getFrameManager().frames;
        assertTrue(frames.size() >= 2);
        // Sheets are taken in the frame manager's order; the New pressed above ensures there are
        // at least two.
        JInternalFrame first = (JInternalFrame) frames.get(0), second = (JInternalFrame) frames.get(1);

        press(menuItem("Windows", "Cascade"));
        // Cascade offsets each sheet 30 pixels right and 30 pixels down from the one before and
        // gives the sheets equal sizes.
        assertEquals(first.getX() + 30, second.getX());
        assertEquals(first.getY() + 30, second.getY());
        assertEquals(first.getSize(), second.getSize());

        press(menuItem("Windows", "Tile"));
        // After tiling, each sheet must lie within the desktop's visible viewport and no two may
        // overlap. Comparing each sheet with every earlier one covers every pair once.
        Rectangle view = new Rectangle(driver.getFrameManager().desktop.getViewport().getExtentSize());
        for (int i = 0; i < frames.size(); i++) {
            Rectangle r = ((JInternalFrame) frames.get(i)).getBounds();
            assertTrue(r + " in " + view, view.contains(r));
            for (int j = 0; j < i; j++)
                assertFalse(r.intersects(((JInternalFrame) frames.get(j)).getBounds()));
        }

        // Choosing a sheet's title in the Windows menu must make it the frame manager's active
        // frame and select it.
        press(menuItem("Windows", first.getTitle()));
        assertTrue(driver.getFrameManager().getActiveFrame() == first && first.isSelected());
        press(menuItem("Windows", second.getTitle()));
        assertTrue(driver.getFrameManager().getActiveFrame() == second && second.isSelected());
    }

    @Test
    public void windowMenuHidesAndShowsPagerInputHelpAndSponsor() throws Exception {
        start();
        // windows[i] pairs with labels[i]: the item shows the hide label while its window shows
        // and the show label once the window is hidden.
        Window[] windows = {driver.getPageFrame(), driver.getDidFrame(), driver.getAdvertFrame()};
        String[][] labels = {{"Hide Pager", "Show Pager"}, {"Hide Input Help", "Show Input Help"},
                             {"Hide Sponsor", "Show Sponsor"}};
        for (int i = 0; i < windows.length; i++) {
            JMenuItem item = menuItem("Windows", labels[i][0]);
            press(item);
            assertFalse(windows[i].isShowing());
            assertEquals(labels[i][1], item.getText());
            // Pressing again restores the window and the label, so later tests find all three
            // windows showing.
            press(item);
            assertTrue(windows[i].isShowing());
            assertEquals(labels[i][0], item.getText());
        }
    }

    @Test
    public void helpAboutShowsTheAboutDialog() throws Exception {
        start();
        // A one-element array lets the answer, an inner class run on the event thread, hand the
        // title back.
        final String[] title = {null};
        answering(click(menuItem("About", "About...")), new Answer() {
            public void to(Window dialog) {
                // An assert inside the answer fails on the event thread; answering keeps that
                // failure and rethrows it in this test.
                assertTrue(dialog instanceof AboutDialog);
                title[0] = ((Dialog) dialog).getTitle();
                button(dialog, "OK").doClick();
            }
        });
        // The expected title comes from the program's own strings, so the check holds for whatever
        // text the resources give.
        assertEquals(driver.getString("about_title"), title[0]);
    }

    // needs BROWSER=stubs/browser (the stand-in browser) in the environment; it logs to BROWSER_LOG
    @Test
    public void webItemsOpenTheirPagesInTheBrowser() throws Exception {
        start();
        // The log path comes from the environment, falling back to a fixed temp file. Deleting the
        // file first keeps lines from earlier runs out of the count.
        String log = System.getenv("BROWSER_LOG");
        File file = new File(log != null ? log : "/tmp/mathbook-browser.log");
        file.delete();
        String[] items = {"Calcugator Home", "Reference Manual", "Functions List", "Plotting options"};
        for (String item : items) press(menuItem("Web", item));
        List<String> urls = new ArrayList<String>();
        // The log may fill only after the clicks return, so it is re-read every 100 ms for up to
        // 10 seconds until it holds one line per item.
        for (int i = 0; i < 100 && urls.size() < items.length; i++) {
            Thread.sleep(100);
            if (file.exists()) urls = Files.readAllLines(file.toPath());
        }
        assertEquals(4, urls.size());
        // containsAll leaves the order of the four logged addresses open.
        assertTrue(urls.containsAll(Arrays.asList("http://www.mathtool.example",
                "http://www.mathtool.example/jump/reference/", "http://www.mathtool.example/jump/gofun.php",
                "http://www.mathtool.example/jump/gooptions.php")));
    }

    // File > New places the sheet also when the desktop's view is narrower than its cascade needs
    @Test
    public void fileNewOpensASheetInANarrowWindow() throws Exception {
        start();
        // The original bounds are kept so the finally block can restore the shared window for
        // later tests.
        final Rectangle bounds = driver.getBounds();
        int before = driver.getFrameManager().frames.size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                driver.setSize(150, bounds.height);
                driver.validate();
            }
        });
        try {
            // Guards the premise: with the window 150 pixels wide, the viewport must really be
            // narrower than 200, or the narrow case would not be exercised.
            assertTrue(driver.getFrameManager().desktop.getViewport().getExtentSize().width < 200);
            press(menuItem("File", "New"));
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    driver.setBounds(bounds);
                    driver.validate();
                }
            });
        }
        assertEquals(before + 1, driver.getFrameManager().frames.size());
        // The new sheet must be appended at index before and must be the active one.
        assertTrue(driver.getFrameManager().getActiveFrame() == driver.getFrameManager().frames.get(before));
    }
}
