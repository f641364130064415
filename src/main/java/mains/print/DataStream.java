package mains.print;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import mains.export.GifEncoder;

/**
 * Length-prefixed binary stream over one file, opened either for writing or for reading, never
 * both. Ints are four bytes, most significant first. Strings and images are an int length followed
 * by that many bytes.
 */
public class DataStream {

    OutputStream out;
    InputStream in;

    /**
     * A how of 0 opens the file for writing, truncating it. Any other value opens it for reading.
     */
    public DataStream(File file, int how) throws FileNotFoundException {
        if (how == 0) { // write
            out = new FileOutputStream(file);
            in = null;
        } else {
            out = null;
            in = new FileInputStream(file);
        }
    }

    public void writeInt(int i) throws IOException {
        byte b[] = new byte[4];
        // Big-endian byte order: 258 is written as 0, 0, 1, 2.
        b[0] = (byte) (i >> 24);
        b[1] = (byte) (i >> 16);
        b[2] = (byte) (i >> 8);
        b[3] = (byte) i;

        out.write(b[0]);
        out.write(b[1]);
        out.write(b[2]);
        out.write(b[3]);
    }

    public int readInt() throws IOException {
        // Reverses writeInt. At end of stream read() returns -1, which the cast and mask turn into
        // 0xFF rather than an error.
        return (((byte) in.read() & 0xFF) << 24)
                | (((byte) in.read() & 0xFF) << 16)
                | (((byte) in.read() & 0xFF) << 8)
                | (((byte) in.read() & 0xFF));
    }

    public void writeString(String s) throws IOException {
        // first write the length
        byte bytes[] = s.getBytes("UTF-8");
        // The prefix counts UTF-8 bytes, not characters, so readString can size its buffer
        // exactly.
        writeInt(bytes.length);

        // then write the actual string data
        out.write(bytes);
    }

    public String readString() throws IOException {
        // read the bytes array
        byte bytes[] = new byte[readInt()];
        // readFully fills the whole buffer or throws EOFException, where a single read may return
        // fewer bytes.
        new DataInputStream(in).readFully(bytes);

        // create the string object
        return new String(bytes, "UTF-8");
    }

    public void writeImage(Image im) throws IOException {
        // encode the image into a byte array
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(im, buf);
        encoder.encode();

        // first write the byte array length
        byte bytes[] = buf.toByteArray();
        // The GIF byte count comes first so readImage knows how much to read before decoding.
        writeInt(bytes.length);

        // then write the raw byte data
        out.write(bytes);
    }

    public Image readImage() throws IOException {
        // read the bytes array
        byte bytes[] = new byte[readInt()];
        new DataInputStream(in).readFully(bytes);

        // create a byte array stream object
        ByteArrayInputStream buf = new ByteArrayInputStream(bytes);

        // decode the content of byte array and return the image
        return ImageIO.read(new BufferedInputStream(buf));
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
        if (in != null) {
            in.close();
        }
    }
}
