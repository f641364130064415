package app.util;

import java.io.OutputStream;

/**
 * Output stream that appends every byte written, as a character in the
 * range 0-255, to a string buffer.
 *
 */
public class StringBufferOutputStream extends OutputStream {
	private StringBuffer buf;

	public StringBufferOutputStream(StringBuffer buf) {
		this.buf = buf;
	}

	public void write(int b) {
		buf.append((char) (b & 0xFF));
	}
}
