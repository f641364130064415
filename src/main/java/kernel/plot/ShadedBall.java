package kernel.plot;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

// //////////////////////////////////////////////////////////////////////////
// 3D ball class
// //////////////////////////////////////////////////////////////////////////

/**
 * Provides the collaborator class that supports functionality for the
 * three-dimensional view elements used for the creation of ball visualisation
 * scenarios. This is built as a toolkit image, such that a memory centred focus
 * is obtained.
 */

class ShadedBall {

	/**
	 * A byte sequence used to hold data values that will support the sourcing of
	 * the pixels associated with the visualisation elements of the components
	 * to be considered as part of the build-on functionality.
	 */

	private static byte pixels[];

	/**
	 * Constant that measures the radius component to be associated with the ball
	 * collaborator.
	 */
	private static final int radius = 40;

	/**
	 * Constant offsets of the highlight from the centre of the ball.
	 */
	private static final int highlightX = 15;
	private static final int highlightY = 15;
	private static final int highlightZ = 0;

	/**
	 * A measure that decorates the maximum shade to be applied when presenting the
	 * ball collaborator as part of the graphics context.
	 * 
	 * @see ShadedBall::blend(int, int, float)
	 */

	private static int maxShade;

	/**
	 * A colour designer that is to be used to support the visualisation of ball
	 * collaborators with respect to the red colour components value.
	 */
	private int red;

	/**
	 * A colour designer that is to be used to support the visualisation of ball
	 * collaborators with respect to the green colour components value.
	 */
	private int green;

	/**
	 * A colour designer that is to be used to support the visualisation of ball
	 * collaborators with respect to the blue colour components value.
	 */
	private int blue;

	/**
	 * An image to be utilised as the repository for the renditions of the construct
	 * particular to the ShadedBall collaborator.
	 */
	public Image image;

	/**
	 * Ball constructor procedure that establish the initial attributes for the
	 * ball. A ball is formed by a series of pixels forming what can resemble the
	 * ball that can be used for scene creation and the like.
	 * 
	 * @param red
	 *            color factor with respect to its red component.
	 * @param green
	 *            color factor with respect to its green component.
	 * @param blue
	 *            color factor with respect to its blue component.
	 */

	// ShadedBall() - constructs a ball of the given color.

	public ShadedBall(int red, int green, int blue) {
		int x, y, x0, x1, z, z0, nearest;
		this.red = red;
		this.green = green;
		this.blue = blue;

		// Generate an array of pixels for the ball.

		pixels = new byte[(2 * radius) * (2 * radius)];

		// Generate a ball at highlight depth that is stored as a [1, maxShade]
		// array.

		nearest = 0;
		x0 = 2 * radius; // 最大线
		for (y = x0; --y >= 0;) {
			x1 = (int) (Math.sqrt(radius * radius - (y - radius) * (y - radius)) + 0.5);
			z0 = y * (2 * radius) + radius - x1;
			for (x = -x1; x < x1; x += 1) {
				z = (int) (Math.sqrt((x + highlightX) * (x + highlightX)
						+ (y - radius + highlightY) * (y - radius + highlightY)) + 0.5);
				if (z > nearest) {
					nearest = z;
				}
				pixels[z0++] = (z > 0) ? (byte) z : (byte) 1;
			}
			maxShade = nearest;
		}

		// Construct an indexed color model where index 0 is black and the
		// indices [1, maxShade] blend from nearly white to the color
		// (red, green, blue).

		byte[] redMapping = new byte[256];
		byte[] greenMapping = new byte[256];
		byte[] blueMapping = new byte[256];
		IndexColorModel model;

		redMapping[0] = 0;
		greenMapping[0] = 0;
		blueMapping[0] = 0;

		for (int i = maxShade; i >= 1; i -= 1) {
			float r = (float) i / maxShade;
			redMapping[i] = (byte) blend(red, 255, r);
			greenMapping[i] = (byte) blend(green, 255, r);
			blueMapping[i] = (byte) blend(blue, 255, r);
		}

		model = new IndexColorModel(8, maxShade + 1, redMapping, greenMapping,
				blueMapping, 0);
		image = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(2 * radius, 2 * radius, model, pixels, 0,
						2 * radius)); // 这里能体现像素点转换为图像
	}

	// The blend() method takes two integer colors and a floating point
	// number ratio in [0, 1] and returns a blended integer color

	private final int blend(int color0, int color1, float ratio) {
		return (int) (color1 + (color0 - color1) * ratio);
	}
}
