package app.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility methods for converting java objects to strings, and backwards.
 *
 */
public class ObjectStringCodec {

	/**
	 * encodes an object into a string. It can be decoded with the method
	 * decode. When an error occurs, returns an empty string.
	 */
	public static String encode(Serializable object) {
		try {
			StringBuffer buf;
			StringBufferOutputStream streamBuf;
			ObjectOutputStream streamObject;
			buf = new StringBuffer();
			streamBuf = new StringBufferOutputStream(buf);
			streamObject = new ObjectOutputStream(streamBuf);
			streamObject.writeObject(object);
			streamObject.flush();
			return (buf.toString());
		}
		catch (Exception e) {
			return ("");
		}
	}

	/**
	 * decodes a string into an object starting at the specified offset.
	 * The string must have been created with the method encode.
	 * When an error occurs, returns null.
	 */
	public static Serializable decode(String strObj, int iOffset) {
		try {
			StringInputStream streamBuf;
			ObjectInputStream streamObject;
			Object object;
			streamBuf = new StringInputStream(strObj, iOffset);
			streamObject = new ObjectInputStream(streamBuf);
			object = streamObject.readObject();
			return ((Serializable)object);
		}
		catch (Exception e) {
			return (null);
		}
	}
} /* end of ObjectStringCodec */
