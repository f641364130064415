package mains.export;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in GIF format.
 */
public class GifEncoder {

    private final Image image;
    private final OutputStream out;

    public GifEncoder(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    public void encode() throws IOException {
        ImageIO.write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "gif", out);
    }

    /**
     * Copies an image into a buffered image of the given type.
     */
    static BufferedImage toBufferedImage(Image image, int type) {
        BufferedImage buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        buffer.getGraphics().drawImage(image, 0, 0, null);
        return buffer;
    }
}
