/*
 * Exercises one shared sheet of the running program through its input field, menus and buttons:
 * results, error style, editing, clearing and erasing, history, formatting and stopping a run. A
 * command is entered by setting the input text and dispatching an ENTER key press on the event
 * thread. The console offset from before that point lets since return only the new text, and
 * waitIdle polls the sheet's running flag and pending queue. All tests share the sheet and its
 * variables, so each one uses its own variable names. NotebookFileTest reuses type, since and
 * waitIdle.
 */
package mains;

import static mains.StartTest.answering;
import static mains.StartTest.button;
import static mains.StartTest.click;
import static mains.StartTest.find;
import static mains.StartTest.menuItem;
import static mains.StartTest.messages;
import static mains.StartTest.option;
import static mains.StartTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.junit.BeforeClass;
import org.junit.Test;

import kernel.i18n.I18nFormatter;

public class SheetTest {

    static BrDriver driver;
    static DialogHolder sheet;

    // the program started with a proxy that cannot be reached: the advert falls back
    @BeforeClass
    public static void startProgram() throws Exception {
        driver = StartTest.launchOffline();
        sheet = driver.getFrameManager().getActiveFrame();
    }

    // types a command into the input, presses ENTER and waits until the console shows the expected
    // text; returns what the command added to the console
    static String type(String command, String expected) throws Exception {
        return type(sheet, command, expected);
    }

    static String type(final DialogHolder sheet, final String command, String expected) throws Exception {
        int from = enter(sheet, command);
        // Polls for up to 100 × 100 ms (10 s); an empty expected string matches at once, which the
        // error test relies on.
        for (int i = 0; i < 100 && !since(sheet, from).contains(expected); i++)
            Thread.sleep(100);
        // The expected text can appear before the command has finished, so this waits for idle
        // before reading the result.
        waitIdle(sheet);
        return since(sheet, from);
    }

    // types the command and presses ENTER; returns the console's length before
    static int enter(final DialogHolder sheet, final String command) throws Exception {
        final int from = sheet.console.getDocument().getLength();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sheet.input.setText(command);
                // A KEY_PRESSED event sent straight to the input makes it handle ENTER as if the
                // user had typed it.
                sheet.input.dispatchEvent(new KeyEvent(sheet.input, KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        return from;
    }

    // the console's text from the offset on
    static String since(DialogHolder sheet, int from) throws Exception {
        Document doc = sheet.console.getDocument();
        // from is clamped to the current length, so after the console is cleared this returns ""
        // instead of failing; for example, from 50 with length 0 reads getText(0, 0).
        return doc.getText(Math.min(from, doc.getLength()), doc.getLength() - Math.min(from, doc.getLength()));
    }

    // waits until the sheet has run all its commands
    static void waitIdle(DialogHolder sheet) throws Exception {
        // Waits up to 200 × 100 ms (20 s) for both the running flag and the queue of pending
        // commands to clear.
        for (int i = 0; i < 200 && (sheet.running || !sheet.pending.isEmpty()); i++)
            Thread.sleep(100);
        // let the output callbacks reach the console
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    static void onEventThread(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void advertFallsBackWhenTheSiteCannotBeReached() throws Exception {
        String fallback = driver.getString("splash_nolicense");
        assertEquals(fallback, find(driver.getAdvertFrame(), JTextArea.class, 0).getText());
    }

    @Test
    public void commandPrintsItsResult() throws Exception {
        String text = type("x=(1,2@3,4); inverse(x)", "-1/2");
        assertTrue(text, text.indexOf("3/2") >= 0 && text.indexOf("-1/2") >= 0);
    }

    @Test
    public void errorPrintsInErrorStyleAndReturnsTheCommand() throws Exception {
        // The unbalanced parenthesis gives an error; the empty expected text lets type return at
        // once, so the loop below does the waiting.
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
                    // Looks, for up to 10 s, for a text run longer than one character whose style
                    // value is 3; one-character runs are not counted.
                    if (DialogHolder.styleOf(leaf.getAttributes()) == 3
                            && leaf.getEndOffset() - leaf.getStartOffset() > 1)
                        errorShown = true;
                }
            }
        }
        assertTrue(sheet.console.getText(), errorShown);
        Thread.sleep(300);
        // The input holds the failed command again, so the user can edit it.
        assertTrue(sheet.input.getText().equals("inverse(1,2,3"));
    }

    @Test
    public void editMenuCopiesCutsPastesUndoesAndRedoesTheInput() throws Exception {
        waitIdle(sheet);
        select("abc def", 0, 3);
        press(menuItem(driver, "Edit", "Copy"));
        assertEquals("abc", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        select("abc def", 4, 7);
        press(menuItem(driver, "Edit", "Cut"));
        assertEquals("abc ", sheet.input.getText());
        select("abc ", 0, 0);
        press(menuItem(driver, "Edit", "Paste"));
        // With the caret at 0, the pasted "def" goes in front of "abc ".
        assertEquals("defabc ", sheet.input.getText());
        press(menuItem(driver, "Edit", "Undo"));
        assertEquals("abc ", sheet.input.getText());
        press(menuItem(driver, "Edit", "Redo"));
        assertEquals("defabc ", sheet.input.getText());
    }

    // the user selects part of the input's text
    static void select(final String text, final int start, final int end) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // Setting lastFocused makes the Edit menu actions below work on the input field.
                sheet.lastFocused = sheet.input;
                // setText is skipped when the text already matches, so the earlier edits remain
                // the latest ones that Undo and Redo step through.
                if (!sheet.input.getText().equals(text)) sheet.input.setText(text);
                sheet.input.select(start, end);
            }
        });
    }

    @Test
    public void showListsTheVariables() throws Exception {
        type("showme=7", "7");
        int from = sheet.console.getDocument().getLength();
        press(menuItem(driver, "Edit", "Show"));
        waitIdle(sheet);
        assertTrue(since(sheet, from), since(sheet, from).contains("showme"));
    }

    @Test
    public void clearEmptiesTheConsoleAfterConfirming() throws Exception {
        type("1+1", "2");
        String text = sheet.console.getText();
        answering(click(menuItem(driver, "Edit", "Clear...")), option(JOptionPane.NO_OPTION));
        // Answering NO leaves the console unchanged.
        assertEquals(text, sheet.console.getText());
        answering(click(menuItem(driver, "Edit", "Clear...")), option(JOptionPane.YES_OPTION));
        assertEquals(driver.getString("di_clea_con"), messages.get(0));
        assertEquals("", sheet.console.getText());
    }

    @Test
    public void eraseAllClearsConsoleAndVariables() throws Exception {
        type("erased=5", "5");
        answering(click(menuItem(driver, "Edit", "Erase All...")), option(JOptionPane.YES_OPTION));
        assertEquals(driver.getString("di_clen_con"), messages.get(0));
        assertEquals("", sheet.console.getText());
        String text = type("erased+1", "erased");
        // After Erase All, erased is no longer defined, so erased+1 does not give 6; the wait ends
        // on text that contains the name.
        assertFalse(text, text.contains("6"));
    }

    @Test
    public void editedCommandsRunAgainWithRunNotebook() throws Exception {
        waitIdle(sheet);
        answering(click(menuItem(driver, "Tools", "Edit Commands")), new StartTest.Answer() {
            public void to(Window dialog) {
                // The blank line between commands is part of the check that Run Notebook runs the
                // stored lines in order.
                find(dialog, JTextArea.class, 0).setText("rn=6\n\nrn*7\n");
                button(dialog, "OK").doClick();
            }
        });
        int from = sheet.console.getDocument().getLength();
        press(menuItem(driver, "Tools", "Run Notebook"));
        waitIdle(sheet);
        String text = since(sheet, from);
        assertTrue(text, text.contains("Running Notebook.") && text.contains("42"));
    }

    @Test
    public void formatChangesHowResultsPrint() throws Exception {
        try {
            answering(click(menuItem(driver, "Tools", "Format...")), new StartTest.Answer() {
                public void to(Window dialog) {
                    // The text field at index 2 sets the digits; the finally block below restores
                    // the default, because this setting is static and would change every later
                    // result.
                    find(dialog, JTextField.class, 2).setText("2"); // digits
                    button(dialog, "OK").doClick();
                }
            });
            String text = type("sqrt(2)", "1.41");
            assertTrue(text, text.contains("1.41") && !text.contains("1.414"));
        } finally {
            I18nFormatter.setNumberDigits(I18nFormatter.defaultNumberDigits());
        }
    }

    @Test
    public void previousNextAndRepeatBrowseAndRunTheHistory() throws Exception {
        type("hist=1", "1");
        type("hist*2+40", "42");
        // Previous steps back from the newest command, and Next steps forward again.
        press(button(sheet, driver.getString("not_prev_tip")));
        assertEquals("hist*2+40", sheet.input.getText());
        press(button(sheet, driver.getString("not_prev_tip")));
        assertEquals("hist=1", sheet.input.getText());
        press(button(sheet, driver.getString("not_next_tip")));
        assertEquals("hist*2+40", sheet.input.getText());
        int from = sheet.console.getDocument().getLength();
        press(button(sheet, driver.getString("not_repeat_tip")));
        waitIdle(sheet);
        assertTrue(since(sheet, from), since(sheet, from).contains("42"));
    }

    @Test
    public void stopEndsALongRun() throws Exception {
        waitIdle(sheet);
        // st only grows, so this loop never ends on its own and must be stopped.
        int from = enter(sheet, "st=0; while (st>=0) { st=st+1; }");
        // the run echoes its command once it has begun
        for (int i = 0; i < 50 && !since(sheet, from).contains("while (st>=0)"); i++) Thread.sleep(100);
        // The run must still be going when Stop is pressed, or the test would not prove that Stop
        // ended it.
        assertTrue(sheet.running);
        press(sheet.stopButton);
        // Gives the stop up to 3 s to take effect.
        for (int i = 0; i < 30 && sheet.running; i++) Thread.sleep(100);
        assertFalse(sheet.running);
        // the next run is not stopped
        String text = type("k=0; while (k<3) { k=k+1; }; k+100", "103");
        assertTrue(text, text.contains("103"));
    }
}
