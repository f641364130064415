package mains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.AdServer;

public class StartTest {

    static BrDriver driver;

    // starts the program once, its advert fetched through the stand-in ad server as proxy
    static synchronized BrDriver start() throws Exception {
        if (driver == null) {
            HttpServer server = AdServer.start(0, AdServer.LINE);
            List<Frame> before = Arrays.asList(Frame.getFrames());
            BrDriver.main(new String[] {"127.0.0.1", String.valueOf(server.getAddress().getPort())});
            for (Frame f : Frame.getFrames())
                if (f instanceof BrDriver && !before.contains(f)) driver = (BrDriver) f;
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        }
        return driver;
    }

    static JMenuItem menuItem(String menu, String item) {
        for (int i = 0; i < driver.getJMenuBar().getMenuCount(); i++) {
            JMenu m = driver.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) return m.getItem(j);
        }
        throw new AssertionError(menu + " > " + item + " not found");
    }

    @Test
    public void startShowsMainWindowWithFirstSheet() throws Exception {
        start();
        assertTrue(driver.isShowing());
        assertEquals("Mathbook - v. 1.0_8", driver.getTitle().trim());
        assertEquals("UNTITLED1", ((DialogHolder) driver.getSet().frames.get(0)).getTitle());
        assertTrue(driver.getPageFrame().isShowing() && driver.getDidFrame().isShowing());
        assertTrue(driver.getAdvertFrame().isShowing());
        assertEquals(AdServer.LINE, driver.getAdvert());
    }

    @Test
    public void fileNewOpensNextSheet() throws Exception {
        start();
        final int before = driver.getSet().frames.size();
        final JMenuItem item = menuItem("File", "New");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { item.doClick(); } });
        assertEquals(before + 1, driver.getSet().frames.size());
        String title = driver.getSet().getActiveFrame().getTitle();
        assertEquals("UNTITLED" + (before + 1), title);
        assertEquals(title, menuItem("Windows", title).getText());
    }
}
