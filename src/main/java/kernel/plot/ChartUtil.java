package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Static methods for drawing charts and for the texts of the interpreter.
 */
public class ChartUtil {

    /**
     * Splits a text into its lines.
     */
    public static String[] splitLines(String text) {
        return text.split("\r\n|\r|\n");
    }

    /**
     * Draws a text turned by 90 degrees, reading upwards, with the
     * bottom right corner of its box at (x, y).
     */
    public static void drawText(Graphics g, String text, Color color, int x,
            int y, Component c) {
        FontMetrics fm = g.getFontMetrics();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(color);
        g2.translate(x - fm.getDescent(), y);
        g2.rotate(-Math.PI / 2);
        g2.drawString(text, 0, 0);
        g2.dispose();
    }

    /**
     * Returns black or white, whichever is easier to read on the given color.
     */
    public static Color contrastColor(Color c) {
        int brightness = (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
        return brightness > 128 ? Color.black : Color.white;
    }

    /**
     * Draws a tooltip: the text in a box next to the point (x, y), kept
     * inside the area of width w and height h less the paddings. The
     * callers draw in XOR mode, so a second call with the same arguments
     * erases the tooltip again.
     */
    public static void drawTooltip(Component c, Image img, Graphics g,
            String text, int x, int y, int mode, int w, int pad, int h, int top) {
        if (text == null || text.equals(""))
            return;
        FontMetrics fm = g.getFontMetrics();
        int tw = fm.stringWidth(text) + 8;
        int th = fm.getAscent() + fm.getDescent() + 4;
        int tx = x + 10;
        int ty = y - 10 - th;
        if (tx + tw > w - pad)
            tx = x - 10 - tw;
        if (tx < 0)
            tx = 0;
        if (ty < top)
            ty = y + 10;
        if (ty + th > h)
            ty = h - th;
        g.drawRect(tx, ty, tw, th);
        g.drawString(text, tx + 4, ty + 2 + fm.getAscent());
    }

    /**
     * Maps an angle in degrees to [0, 360).
     */
    public static double normalizeAngle(double deg) {
        deg = deg % 360.0;
        return deg < 0 ? deg + 360.0 : deg;
    }

    /**
     * Returns the quadrant 1 to 4 of an angle in degrees.
     */
    public static int quadrant(double deg) {
        return (int) (normalizeAngle(deg) / 90.0) % 4 + 1;
    }

    /**
     * Returns the quadrant 1 to 4 of an angle in radians.
     */
    public static int sideOf(double rad) {
        return quadrant(Math.toDegrees(rad));
    }

    /**
     * Replaces every occurrence of a text by another one.
     */
    public static String replace(String s, String from, String to) {
        return s.replace(from, to);
    }

    /**
     * Puts the prefix in front of every line of the text.
     */
    public static String prefixLines(String text, String prefix) {
        String[] lines = text.split("\n", -1);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (i == lines.length - 1 && lines[i].length() == 0)
                break;
            buf.append(prefix).append(lines[i]);
            if (i < lines.length - 1)
                buf.append('\n');
        }
        return buf.toString();
    }

    /**
     * Returns a command as the interpreter reads it: with plain new lines
     * and without leading or trailing white space.
     */
    public static String toSource(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    /**
     * Returns the lines of a message to display.
     */
    public static String[] toDisplay(String text) {
        return splitLines(text);
    }

    /**
     * Expands the escapes \n, \t, \", \\ and so on that a string of the
     * language keeps as written.
     */
    public static String toPrintable(String text) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '\\' || i == text.length() - 1) {
                buf.append(ch);
                continue;
            }
            ch = text.charAt(++i);
            switch (ch) {
            case 'n':
                buf.append('\n');
                break;
            case 't':
                buf.append('\t');
                break;
            case 'r':
                buf.append('\r');
                break;
            case 'f':
                buf.append('\f');
                break;
            case 'b':
                buf.append('\b');
                break;
            default:
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Returns the printed form of a quoted string: without the quotes and
     * with its escapes expanded.
     */
    public static String quoteText(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
            text = text.substring(1, text.length() - 1);
        return toPrintable(text);
    }
}
