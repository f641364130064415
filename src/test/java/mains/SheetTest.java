package mains;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.junit.BeforeClass;
import org.junit.Test;

public class SheetTest {

    static DialogHolder sheet;

    @BeforeClass
    public static void startProgram() throws Exception {
        System.setProperty("sun.net.client.defaultConnectTimeout", "2000");
        System.setProperty("sun.net.client.defaultReadTimeout", "2000");
        BrDriver.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if (f instanceof BrDriver) sheet = ((BrDriver) f).getSet().getActiveFrame();
    }

    // types a command into the input, presses ENTER and waits until the console shows text
    static String type(final String command, String expected) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sheet.input.setText(command);
                sheet.input.dispatchEvent(new KeyEvent(sheet.input, KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        String text = "";
        for (int i = 0; i < 200 && text.indexOf(expected) < 0; i++) {
            Thread.sleep(100);
            text = sheet.console.getText();
        }
        return text;
    }

    @Test
    public void commandPrintsItsResult() throws Exception {
        String text = type("x=(1,2@3,4); inverse(x)", "-1/2");
        assertTrue(text, text.indexOf("3/2") >= 0 && text.indexOf("-1/2") >= 0);
    }

    @Test
    public void errorPrintsInErrorStyleAndReturnsTheCommand() throws Exception {
        type("inverse(1,2,3", "");
        Document doc = sheet.console.getDocument();
        boolean errorShown = false;
        for (int i = 0; i < 100 && !errorShown; i++) {
            Thread.sleep(100);
            Element root = doc.getDefaultRootElement();
            for (int p = 0; p < root.getElementCount(); p++) {
                Element paragraph = root.getElement(p);
                for (int k = 0; k < paragraph.getElementCount(); k++) {
                    Element leaf = paragraph.getElement(k);
                    if (DialogHolder.styleOf(leaf.getAttributes()) == 3
                            && leaf.getEndOffset() - leaf.getStartOffset() > 1)
                        errorShown = true;
                }
            }
        }
        assertTrue(sheet.console.getText(), errorShown);
        Thread.sleep(300);
        assertTrue(sheet.input.getText().equals("inverse(1,2,3"));
    }
}
