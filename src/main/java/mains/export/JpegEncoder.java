/*
 * Encodes an image as JPEG with an explicit quality setting. It uses the first JPEG writer ImageIO
 * offers and first copies the image into an RGB buffer.
 */
package mains.export;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a stream in JPEG format with the given quality (0-100).
 */
public class JpegEncoder {

    private final Image image;
    private final int quality;
    private final OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        this.quality = quality;
        this.out = out;
    }

    public void encode() throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Maps the 0-100 quality to ImageIO's 0.0-1.0 scale; for example, 75 becomes 0.75.
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            // The copy uses TYPE_INT_RGB, so any alpha channel is dropped before writing.
            writer.write(null, new IIOImage(GifEncoder.toBufferedImage(image, BufferedImage.TYPE_INT_RGB), null, null), param);
        } finally {
            // Runs even when writing fails: the image stream is closed first, then the writer is
            // released.
            ios.close();
            writer.dispose();
        }
    }
}
