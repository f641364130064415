package mains.export;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

/**
 * A graphics context that writes what is drawn on it as Encapsulated PostScript
 * of the given size; close() ends the document.
 */
public class PostScriptWriter extends EpsGraphics {

    public PostScriptWriter(final Writer out, int width, int height) throws IOException {
        super("", new OutputStream() {
            public void write(int b) throws IOException {
                out.write(b);
            }
        }, 0, 0, width, height, ColorMode.COLOR_RGB);
    }
}
