package app.util;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility methods for converting java objects to strings, and backwards.
 *
 */
public class ObjectStringCodec {

	// the classes of a saved interpreter state: its functions and the factories of their values
	private static final ObjectInputFilter STATE_CLASSES = ObjectInputFilter.Config.createFilter(
			"kernel.interpreter.SerializedFunctions;java.lang.String;kernel.expr.ValueFactory;"
			+ "kernel.expr.RealValueFactory;kernel.expr.BoolValueFactory;kernel.expr.StringValueFactory;"
			+ "kernel.expr.MatrixValueFactory;kernel.expr.EmptyValueFactory;kernel.expr.DistributionFactory;"
			+ "kernel.math.stats.distribution.*;org.apache.commons.math3.distribution.*;"
			+ "org.apache.commons.math3.random.*;!*");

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
			// Flush so data still buffered inside the object stream reaches buf before buf is
			// read.
			streamObject.flush();
			return (buf.toString());
		}
		catch (Exception e) {
			return ("");
		}
	}

	/**
	 * decodes a string into an object starting at the specified offset.
	 * The string must have been created with the method encode; only the
	 * classes of a saved interpreter state are read.
	 * When an error occurs, or another class is met, returns null.
	 */
	public static Serializable decode(String strObj, int iOffset) {
		try {
			StringInputStream streamBuf;
			ObjectInputStream streamObject;
			Object object;
			streamBuf = new StringInputStream(strObj, iOffset);
			// The constructor already reads the stream header, so an offset that does not start an
			// encoded object fails here.
			streamObject = new ObjectInputStream(streamBuf);
			// The filter must be set before readObject. Any class outside the list, which ends in
			// !* to reject all others, makes readObject throw, and the catch below turns that into
			// null.
			streamObject.setObjectInputFilter(STATE_CLASSES);
			object = streamObject.readObject();
			return ((Serializable)object);
		}
		catch (Exception e) {
			return (null);
		}
	}
} /* end of ObjectStringCodec */
