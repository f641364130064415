package app.util;

import java.io.InputStream;

/**
 * Input stream that reads the characters of a string, starting at an
 * offset, as bytes. It is the reverse of StringBufferOutputStream.
 *
 */
public class StringInputStream extends InputStream {
	private String str;

	private int iPos;

	public StringInputStream(String str, int iOffset) {
		this.str = str;
		this.iPos = iOffset;
	}

	public int read() {
		if (iPos >= str.length())
			return -1;
		return (str.charAt(iPos++) & 0xFF);
	}
}
