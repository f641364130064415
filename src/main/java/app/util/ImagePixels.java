/*
 * Copies an AWT image's pixels into an int array when constructed, so the object can be serialized
 * and the image rebuilt later by toImage. A failed or aborted grab leaves the array null, and
 * toImage then returns null.
 */
package app.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

/**
 * holds the pixels of an image to allow recreating it later.
 *
 */
public class ImagePixels implements Serializable {
	private int[] arnPixel;

	private int nWidth;

	private int nHeight;

	/**
	 * constructor
	 */
	public ImagePixels(Image image) {
		nWidth = image.getWidth(null);
		nHeight = image.getHeight(null);
		try {
			arnPixel = new int[nWidth * nHeight];
			// Pixels are stored row by row with scan width nWidth, so with width 4, pixel (1,2)
			// sits at index 2*4+1 = 9.
			PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, nWidth, nHeight, arnPixel, 0, nWidth);
			pixelgrabber.grabPixels();
			if ((pixelgrabber.status() & ImageObserver.ABORT) != 0)
				arnPixel = null;
		}
		catch (Exception e) {
			// Restores the interrupt flag that was cleared when the InterruptedException was
			// thrown.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			arnPixel = null;
		}
	}

	/**
	 * Converts an ImagePixels object to an AWT image.
	 */
	public Image toImage() {
		if (arnPixel == null)
			return null;
		try {
			MemoryImageSource sourceMemImage = new MemoryImageSource(nWidth, nHeight, arnPixel, 0, nWidth);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			return (toolkit.createImage(sourceMemImage));
		}
		catch (Exception e) {
			return null;
		}
	}
}
