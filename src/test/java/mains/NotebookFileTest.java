/*
 * Drives the running program's windows offline to check saving, opening and merging sheet files,
 * the matrix and array input dialogs and commands, ASCII imports, and a sheet file with a foreign
 * serialized object. Each action is a Job or a menu click handed to answering, together with
 * Answers for the dialogs it opens. All steps act on whichever sheet is active at the moment, so
 * after a file is opened, later steps use the new sheet. The static output holds what the last
 * typing job added to the console.
 */
package mains;

import static mains.SheetTest.waitIdle;
import static mains.StartTest.answering;
import static mains.StartTest.button;
import static mains.StartTest.click;
import static mains.StartTest.file;
import static mains.StartTest.find;
import static mains.StartTest.menuItem;
import static mains.StartTest.messages;
import static mains.StartTest.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.util.ObjectStringCodec;
import mains.StartTest.Answer;
import mains.StartTest.Job;
import mains.print.DataStream;

public class NotebookFileTest {

    /**
     * Started once for the whole class, so every test shares one program and its sheets and
     * variables.
     */
    static BrDriver driver;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        driver = StartTest.launchOffline();
    }

    static DialogHolder sheet() {
        return driver.getFrameManager().getActiveFrame();
    }

    // what the last typing(...) added to the console
    static String output;

    // types a command into the active sheet's input and presses ENTER; waits for the expected text
    static Job typing(final String command, final String expected) {
        // As a Job, the typing can be handed to answering, which then replies to a dialog the
        // command opens; steps that open no dialog call run directly.
        return new Job() {
            public void run() throws Exception {
                output = SheetTest.type(sheet(), command, expected);
            }
        };
    }

    static String text() {
        return sheet().console.getText();
    }

    File write(String name, String content) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    // fills the table of an input dialog, row by row, and finishes the input
    static void fill(Window dialog, String[] cells) {
        JTable table = find(dialog, JTable.class, 0);
        for (int i = 0; i < cells.length; i++)
            table.setValueAt(cells[i], i / table.getColumnCount(), i % table.getColumnCount());
        button(dialog, driver.getString("ex_finishinput_lb")).doClick();
    }

    @Test
    public void saveAsAsksBeforeOverwritingAndTheSheetOpensAndMergesAgain() throws Exception {
        typing("a=(1,2@3,4)", "4").run();
        File file = folder.newFile("sheet.cgt");
        // folder.newFile has already created the file, so Save As asks before overwriting, and YES
        // lets it go ahead.
        answering(click(menuItem(driver, "File", "Save As..")), file(file), option(JOptionPane.YES_OPTION));
        assertEquals("File sheet.cgt exits, overwrite it?", messages.get(0));
        assertEquals("sheet.cgt", sheet().getTitle());
        typing("b=a*10", "40").run();
        // No file answer is given here: the save goes to the sheet named by Save As.
        answering(click(menuItem(driver, "File", "Save...")));
        String saved = text();
        DialogHolder first = sheet();

        answering(click(menuItem(driver, "File", "Open...")), file(file));
        // Opening makes a new sheet; the previous one is not reused.
        assertTrue(sheet() != first);
        assertEquals("sheet.cgt", sheet().getTitle());
        assertEquals(saved, text());
        // a comes back from the file with last element 4 and b with 40, so a+b ends in 44.
        typing("a+b", "44").run();
        assertTrue(output, output.contains("44"));

        answering(click(menuItem(driver, "File", "Merge...")), file(file));
        // Merging adds the merge message and then the saved console text to the end of the current
        // console.
        assertTrue(text(), text().endsWith(driver.getString("exe_merge") + saved));
    }

    @Test
    public void inputDialogsStoreTheMatrixAndArrayAndReportABadCell() throws Exception {
        answering(click(menuItem(driver, "Tools", "Input a matrix...")), new Answer() {
            public void to(Window dialog) {
                find(dialog, JTextField.class, 0).setText("mi");
                find(dialog, JTextField.class, 1).setText("2");
                find(dialog, JTextField.class, 2).setText("2");
                // The size must be applied before fill, or the table would not have the 2 × 2
                // cells.
                find(dialog, JTextField.class, 2).postActionEvent(); // ENTER applies the size
                // "4+" is not a valid entry, so the dialog reports cell (2, 2) and stays open for
                // the second, valid fill.
                fill(dialog, new String[] {"1", "2", "3", "4+"});
                assertTrue(dialog.isShowing());
                fill(dialog, new String[] {"1", "2", "3", "4"});
            }
        }, option(JOptionPane.OK_OPTION));
        // 1·4 - 2·3 = -2.
        assertTrue(messages.get(0), messages.get(0).startsWith(driver.getString("ex_badentry_em") + " (2, 2)"));
        typing("determinant(mi)", "-2").run();
        assertTrue(output, output.contains("-2"));

        answering(click(menuItem(driver, "Tools", "Input an array...")), new Answer() {
            public void to(Window dialog) {
                find(dialog, JTextField.class, 0).setText("ar");
                find(dialog, JTextField.class, 1).setText("3");
                find(dialog, JTextField.class, 1).postActionEvent();
                fill(dialog, new String[] {"5", "6", "7"});
            }
        });
        // 5+6+7 = 18.
        typing("sum(ar)", "18").run();
        assertTrue(output, output.contains("18"));
    }

    @Test
    public void inputCommandsAskForTheirValues() throws Exception {
        // This time the table dialog is opened by a running command, so answering must start the
        // typing job itself.
        answering(typing("im=input_matrix(2,2); determinant(im)", "-2"), new Answer() {
            public void to(Window dialog) {
                fill(dialog, new String[] {"1", "2", "3", "4"});
            }
        });
        assertTrue(output, output.contains("-2"));
        answering(typing("ia=input_array(3); sum(ia)", "18"), new Answer() {
            public void to(Window dialog) {
                fill(dialog, new String[] {"5", "6", "7"});
            }
        });
        assertTrue(output, output.contains("18"));
        answering(typing("iv=input(\"Value?\"); iv*2", "84"), new Answer() {
            public void to(Window dialog) {
                // The answer is evaluated as an expression: 6*7 = 42, doubled to 84.
                find(dialog, JTextField.class, 0).setText("6*7");
                button(dialog, "OK").doClick();
            }
        });
        assertTrue(output, output.contains("84"));
    }

    @Test
    public void importAsciiFileRunsItsCommands() throws Exception {
        File commands = write("commands.txt", "ascii=20\n\nascii+22\n");
        // The console length is taken first so only the import's text is checked.
        int from = sheet().console.getDocument().getLength();
        answering(click(menuItem(driver, "Tools", "Import ASCII file...")), file(commands));
        waitIdle(sheet());
        String added = SheetTest.since(sheet(), from);
        // The blank line in the file is skipped, and 20 + 22 gives 42.
        assertTrue(added, added.contains(driver.getString("me_tools_read_ascii")) && added.contains("42"));
    }

    @Test
    public void importAsciiMatrixStoresTheNumbersUnderTheName() throws Exception {
        // The ragged file has two entries in row 1 and one in row 2 and is refused with a message;
        // the same dialog then takes the good file under the name am.
        final File ragged = write("ragged.txt", "1 2\n3\n");
        final File good = write("good.txt", "1 2\n3 4\n");
        answering(click(menuItem(driver, "Tools", "Import ASCII matrix...")), new Answer() {
            public void to(Window dialog) {
                find(dialog, JTextField.class, 0).setText(ragged.getPath());
                find(dialog, JTextField.class, 4).setText("am");
                button(dialog, "OK").doClick();
                find(dialog, JTextField.class, 0).setText(good.getPath());
                button(dialog, "OK").doClick();
            }
        }, option(JOptionPane.OK_OPTION));
        assertEquals("Line 2 contains a different number of entries than initial row.", messages.get(0));
        typing("determinant(am)", "-2").run();
        assertTrue(output, output.contains("-2"));
    }

    /**
     * Set only if Foreign's readObject runs, so it stays false unless the program deserializes the
     * object.
     */
    static boolean foreignObjectRead;

    static class Foreign implements Serializable {
        private void readObject(ObjectInputStream in) throws Exception {
            in.defaultReadObject();
            foreignObjectRead = true;
        }
    }

    // a sheet file whose saved state holds a class the program does not save is opened without that state
    @Test
    public void aForeignClassInASheetFileIsRefused() throws Exception {
        File file = folder.newFile("foreign.cgt");
        // Writes by hand a file in the saved sheet layout: the magic number, header integers and
        // console text, then the Foreign object encoded as a string.
        DataStream out = new DataStream(file, 0);
        out.writeInt(DialogHolder.FILE_MAGIC);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeString("foreign text\n");
        out.writeInt(0);
        out.writeString(ObjectStringCodec.encode(new Foreign()));
        out.close();
        answering(click(menuItem(driver, "File", "Open...")), file(file));
        // The object was never deserialized, yet the sheet still opened with its console text.
        assertFalse(foreignObjectRead);
        assertEquals("foreign.cgt", sheet().getTitle());
        assertTrue(text(), text().contains("foreign text"));
    }
}
