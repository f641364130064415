package mains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class NotebookFileTest {

    static void waitIdle(DialogHolder sheet) throws Exception {
        for (int i = 0; i < 200 && (sheet.running || !sheet.pending.isEmpty()); i++)
            Thread.sleep(100);
        // let the output callbacks reach the console
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void savedSheetOpensWithItsTextAndVariables() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("mains.BrDriverRB", new Locale("en", ""));
        BrDriver driver = new BrDriver(bundle, null, "en", "", "");
        driver.setSize(800, 600);
        driver.setVisible(true);
        driver.newFile();
        final DialogHolder first = driver.getSet().getActiveFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                first.executeCommand("a=(1,2@3,4)");
            }
        });
        waitIdle(first);
        String text = first.console.getText();
        assertTrue(text, text.indexOf('4') >= 0);

        File file = File.createTempFile("sheet", ".cgt");
        file.deleteOnExit();
        assertTrue(first.writeFile(file));
        assertEquals(file.getName(), first.getMenuTitle());

        driver.getSet().newDocument(true);
        final DialogHolder second = driver.getSet().getActiveFrame();
        assertTrue(second != first);
        assertTrue(second.readFile(file, true));
        assertEquals(text, second.console.getText());
        assertEquals(1, second.frameManager.size());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                second.executeCommand("a*10");
            }
        });
        waitIdle(second);
        assertTrue(second.console.getText(), second.console.getText().indexOf("40") >= 0);
        driver.dispose();
    }
}
