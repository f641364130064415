/*
 * Checks sheet printing in two ways. The first test prints to a printer whose output folder is set
 * by a system property, waits for the PostScript file, and decodes its hex strings to see which
 * lines were shown. The second test lays out, in a print preview, a line exactly as wide as the
 * page's printable area.
 */
package mains;

import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mains.print.PagePrinter;
import mains.print.PrintPreviewFrame;

public class PrintTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // the text the PostScript file shows: its hex strings decoded
    static String shownText(File ps) throws Exception {
        StringBuilder sb = new StringBuilder();
        // ISO-8859-1 maps every byte to one char, so any bytes in the file can be read; each hex
        // string is decoded two digits per char.
        Matcher m = Pattern.compile("<([0-9a-fA-F]+)>").matcher(new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1"));
        while (m.find()) {
            String hex = m.group(1);
            // The condition i + 1 < length drops a lone trailing digit instead of failing on
            // substring.
            for (int i = 0; i + 1 < hex.length(); i += 2)
                sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void sheetPrintsToPrinter() throws Exception {
        // Set before starting the program so the print job is written into the temporary folder.
        System.setProperty("mathbook.printer.dir", folder.getRoot().getPath());
        final DialogHolder sheet = (DialogHolder) StartTest.start().getFrameManager().frames.get(0);
        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 40; i++) longLine.append("word").append(i).append(' ');
        final String text = "x = 6*7\n   42\n" + longLine + "\n";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { sheet.console.appendText(text, DialogHolder.plainStyle); }
        });

        new PagePrinter(sheet).printDocument(false);

        File ps = null;
        // Polls for up to 300 × 100 ms (30 s) until the first file contains %%EOF, meaning the job
        // has been written completely.
        for (int i = 0; i < 300 && ps == null; i++) {
            Thread.sleep(100);
            File[] files = folder.getRoot().listFiles();
            if (files.length > 0 && new String(Files.readAllBytes(files[0].toPath())).contains("%%EOF"))
                ps = files[0];
        }
        assertTrue("no print job written", ps != null);
        String shown = shownText(ps);
        assertTrue(shown, shown.contains("x = 6*7\n") && shown.contains("   42\n"));
        // a line wider than the page is broken between words
        assertTrue(shown, !shown.contains(longLine.toString().trim()) && shown.contains("word39"));
    }

    // a line exactly as wide as the page fits on it; the preview lays it out
    @Test
    public void aLineAsWideAsThePageIsPreviewed() throws Exception {
        final DialogHolder sheet = new DialogHolder(null, ResourceBundle.getBundle("mains.BrDriverRB"), null,
                "en", "", "", new File("sheet"));
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        // The imageable width, divided by the width of 'x' in 10-point Monospaced, gives the
        // character count; integer division rounds down, so the line is never wider than the page.
        char[] line = new char[(int) new PageFormat().getImageableWidth()
                / g.getFontMetrics(new Font("Monospaced", Font.PLAIN, 10)).charWidth('x')];
        Arrays.fill(line, 'x');
        final String text = new String(line) + "\n";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sheet.console.appendText(text, DialogHolder.plainStyle);
                // Building the preview lays out the pages; the test passes if this raises no
                // exception.
                new PrintPreviewFrame(new PagePrinter(sheet)).dispose();
            }
        });
    }
}
