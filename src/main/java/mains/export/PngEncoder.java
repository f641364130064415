package mains.export;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in PNG format.
 */
public class PngEncoder {

    public static void encode(BufferedImage image, OutputStream out) throws IOException {
        ImageIO.write(image, "png", out);
    }
}
