package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import kernel.i18n.I18nFormatter;

// ////////////////////////////////////////////////////////////////////
// Pie chart class
// ////////////////////////////////////////////////////////////////////

/**
 * Provides the collaborator class that supports functionality for pie chart
 * visualisations. The pie chart graph is a circular statistical graph that is
 * divided into slices to illustrate the grouping of information accessed, which
 * are presented in the array <i>values[]</i> and are labelled by values in the
 * array <i>labels[]</i>.
 */
public class PieChart extends PlotItem {

	/**
	 * An array of values accessed that are to be presented in the pie chart.
	 */
	public float values[];

	/**
	 * An array of labels associated with the information presented in the array
	 * <i>values[]</i>.
	 */
	public String labels[];

	/**
	 * Labels shown in the legend and in tooltips, one per slice.
	 */
	public String legendLabels[];

	/**
	 * An array of colour attributes used to draw each data component of the
	 * information presented in the pie chart.
	 */
	public Color colors[];

	/**
	 * An array of percentages of each value relative to the total of
	 * <i>values[]</i>.
	 */
	public float percents[];

	/**
	 * An array of initial angles used to support the construction of the pie
	 * chart slices constituting the chart.
	 * 
	 * @see PieChart::draw(Graphics)
	 */
	public float startAngles[];

	/**
	 * An array of sweep angles that influence the size of a slice section, by
	 * virtue of interpolating the angle within which the slice shall be viewed,
	 * during the construction phase.
	 * 
	 * @see PieChart::draw(Graphics)
	 */
	public float sweepAngles[];

	/**
	 * A collection of decorator slices[] used to support the visualisation and
	 * navigation of the associated pie chart collaborator.
	 * 
	 * @see PieChart::draw(Graphics)
	 */
	public Slice slices[];

	/**
	 * The order in which the slices are drawn, sorted by how they overlap.
	 * 
	 * @see PieChart::draw(Graphics)
	 */
	public int order[];

	/**
	 * A flag used to influence the display of values associated with the
	 * components of the pie chart.
	 */
	public boolean showValues = true;

	/**
	 * A flag used to influence the display of percentages associated with the
	 * components of the pie chart.
	 * 
	 * @see PieChart::percents[]
	 */
	public boolean showPercents = true;

	/**
	 * A flag used to influence the display of the legend of the pie chart.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */
	public boolean showLegend = true;

	/**
	 * The initial angle of the first slice, in degrees.
	 */
	public float startAngle = 315;

	/**
	 * The thickness, in pixels, of the sides of the pie.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */
	public int depth = 12;

	/**
	 * A string value that stores format-based information relative to the
	 * representation of a name value.
	 */
	public String nameFormat = "#N";

	/**
	 * A string value that stores format-based information relative to the
	 * representation of a data value.
	 */
	public String valueFormat = "#V";

	/**
	 * A color collaborators used to influence the view of the title information
	 * presented on the graph.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */
	public Color titleColor = Color.black;

	/**
	 * A color collaborators used to influence the view of the border information
	 * presented on the graph.
	 */
	public Color borderColor = Color.black;

	/**
	 * A color collaborators used to influence the view of the background
	 * information presented on the graph.
	 */

	public Color backgroundColor = Color.white;

	/**
	 * Font decorator used to drive the view of the subtitle of the view.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */
	public Font subtitleFont = new Font("SansSerif", Font.BOLD, 14);

	/**
	 * Font decorator used to drive the view of the title text of the view.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */
	public Font titleFont = new Font("SansSerif", Font.BOLD, 16);

	/**
	 * Font decorator used to drive the view of the label text of the view.
	 * 
	 * @see PieChart::draw(Graphics g)
	 */

	public Font labelFont = new Font("SansSerif", Font.BOLD, 12);

	/**
	 * A font decorator used to influence the display of the tooltip information
	 * presented on the graph.
	 * 
	 */
	private Font tooltipFont = new Font("Helvetica", Font.BOLD, 12);

	// Characteristics //////////////////////////////////////////////

	boolean fontsMeasured = false;
	// Determines whether the fonts that are used during the construction
	// phase of the component have been measured

	boolean laidOut = false;
	// Flag used to determine whether the characteristics of the collaborator
	// have been laid out accordingly so as to mitigate any extraneous visual
	// need. Used in situations where a visit/visualization is required to
	// be constructed/invoked in situ

	int subtitleAscent;
	int subtitleDescent;
	int titleAscent;
	int titleDescent;
	int labelAscent;
	int labelDescent;
	int legendWidth;

	FontMetrics titleMetrics;
	FontMetrics subtitleMetrics;
	FontMetrics labelMetrics;

	int leftMargin = 10;
	int rightMargin = 10;
	int topMargin = 30;
	int bottomMargin = 10;

	int leaderLength = 25;

	/**
	 * static finals attributes used as control values during the construction
	 * phase.
	 */
	final static int titleGap = 5;
	final static int swatchSize = 10;

	// Mouse handling ///////////////////////////////////////////

	int lastX, lastY;
	int pressedX, pressedY;

	// 0 none, 1 rotate, 2 explode, 3 zoom, 4 move legend
	int dragMode;

	double dragDirX, dragDirY, dragLength, dragStartValue;
	double savedMin, savedMax;

	int dragSlice, sliceCount;
	int legendOffsetX, legendOffsetY;
	int savedOffsetX, savedOffsetY;

	// Dynamic layout characteristics /////////////////////////////////////

	float radius;
	float centerX, centerY;

	int width, height;

	void measureFonts(Graphics g) {
		g.setFont(subtitleFont);
		subtitleMetrics = g.getFontMetrics();
		subtitleAscent = subtitleMetrics.getMaxAscent();
		subtitleDescent = subtitleMetrics.getMaxDescent()
				+ subtitleMetrics.getLeading();

		g.setFont(titleFont);
		titleMetrics = g.getFontMetrics();
		titleAscent = titleMetrics.getMaxAscent();
		titleDescent = titleMetrics.getMaxDescent()
				+ titleMetrics.getLeading();

		g.setFont(labelFont);
		labelMetrics = g.getFontMetrics();
		labelAscent = labelMetrics.getMaxAscent();
		labelDescent = labelMetrics.getMaxDescent()
				+ labelMetrics.getLeading();
	}

	// The layout() method is called on a resize event, and it causes the
	// plot to be laid out, resetting the transform equations as appropriate
	// for the new size.

	private void layout(int width, int height) {
		// Margins are rebuilt from nothing on every call, so the field initial values do not
		// survive a layout.
		bottomMargin = 0;
		topMargin = 0;

		if (!title.equals("")) {
			String[] subtitles = ChartUtil.splitLines(title);
			// Room for the first title line. Only a second line adds subtitle height, because draw
			// shows at most two lines.
			topMargin = titleGap + titleAscent + titleDescent;
			if (subtitles.length > 1)
				topMargin += subtitleAscent + subtitleDescent;
		}

		leftMargin = 0;

		rightMargin = 0;
		if (showLegend) {
			legendWidth = 0;
			for (int i = 0; i < sliceCount; i += 1) {
				// Needs labelMetrics, so measureFonts must run before layout.
				int labelWidth = labelMetrics.stringWidth(legendLabels[i]);
				if (labelWidth > legendWidth)
					legendWidth = labelWidth;
			}
			// Widest label plus one and a half swatches plus one swatch. For example, 60 + 15 + 10
			// = 85 px.
			rightMargin += legendWidth + (swatchSize * 3) / 2 + swatchSize;
		}

		offsetX = width - leftMargin - rightMargin;
		offsetY = height - topMargin - bottomMargin;

		// Until fitToView has run, only the margins and plot size are updated; the scales are left
		// alone.
		if (!laidOut)
			return;

		scaleX = offsetX / (maxX - minX);
		originX = -minX * scaleX + leftMargin;

		scaleY = -offsetY / (maxY - minY);
		originY = -maxY * scaleY + topMargin;

		// Maintain aspect ratio if Y scale is 1.01 times greater than X scale.

		if (-scaleY > scaleX * 1.01) {
			scaleY = -scaleX;
			double newHeight = (double) offsetY * (maxX - minX)
					/ (double) offsetX;
			minY = (maxY + minY - newHeight) / 2;
			maxY = minY + newHeight;
			originY = -maxY * scaleY + topMargin;
		}
	}

	// The fitToView() method is called to reset the plot's transform
	// equations to center the plot in the plot panel's view while
	// zooming to make the plot fill as much of the view as possible

	private void fitToView() {
		// Set first so that later layout calls recompute the scales instead of returning early.
		laidOut = true;

		// World coordinates equal pixels inside the plot area, with y pointing up.
		minX = 0;
		minY = 0;
		maxX = offsetX;
		maxY = offsetY;

		scaleX = 1;

		originX = leftMargin;

		scaleY = -1;
		originY = offsetY + topMargin;

		// Leaves 80 pixels for labels. For example, a 400 x 300 area gives (300 - 80) / 2 = 110.
		radius = (Math.min(offsetX, offsetY) - 80) / 2.0F;

		Rectangle bounds;
		// Labels move with the radius, so they are placed again on every try. The radius shrinks
		// by 20 until the pie and all label boxes fit the plot area. If it goes negative, the loop
		// ends and the radius is forced to 10.
		do {
			centerX = offsetX / 2.0F;
			centerY = offsetY / 2.0F;
			positionLabels();
			// Pixel box of the pie disc. scaleX is 1 and scaleY is -1 here, so the world y is
			// flipped against offsetY.
			bounds = new Rectangle((int) (centerX - radius + leftMargin),
					(int) (-centerY - radius + offsetY + topMargin),
					(int) (2 * radius), (int) (2 * radius));
			for (int i = 0; i < sliceCount; i += 1)
				bounds = bounds.union(slices[i].labelBounds);
			if (bounds.width > offsetX || bounds.height > offsetY)
				radius -= 20; // shrink
			else
				break;
		} while (!(radius < 0));
		if (radius < 0)
			radius = 10;

		// Shifts the pie so the middle of the combined pie-and-label box lands where the pie
		// centre was. For example, if the labels push the box centre 10 px to the right, centerX
		// drops by 10. Y is added because the world y axis points up.
		centerX -= bounds.x + bounds.width / 2 - (int) (centerX + leftMargin);
		centerY += bounds.y + bounds.height / 2
				- (int) (-centerY + offsetY + topMargin);
	}

	// The positionLabels() method calls each slice's placeLabel() method,
	// calculating desired positions for the labels. Then, for each pair
	// of slices, it checks for overlap and moves the labels of one of
	// the slices if there is overlap.

	private void positionLabels() {
		// All labels are placed before any overlap check. Each later label is moved against every
		// earlier one, and earlier labels are never moved by later ones.
		for (int i = 0; i < sliceCount; i += 1)
			slices[i].placeLabel();
		for (int i = 0; i < sliceCount - 1; i += 1)
			for (int j = i + 1; j < sliceCount; j += 1)
				slices[j].avoidOverlap(slices[i]);
	}

	/**
	 * Handles a mouse event used to interactively manipulate the pie chart.
	 * 
	 * @param c
	 *            the component whose cursor is updated when a drag starts.
	 * @param g
	 *            the graphics context of the pie chart.
	 * @param x
	 *            the x-coordinate of the mouse.
	 * @param y
	 *            the y-coordinate of the mouse.
	 * @param button
	 *            the key selecting the drag action ('R', 'E', 'T' or 'L').
	 * @param pressCount
	 *            the event phase: 0 for mouse down, 1 for drag and 2 for
	 *            mouse up.
	 */

	// The handleMouse() method is called for mouse events including
	// mouse down, mouse up or drag. If the event is a mouse down, the
	// mode, last coordinates, and anchor point are set up for a following
	// drag operation.

	public void handleMouse(Component c, Graphics g, int x, int y, int button,
			int pressCount) {
		if (pressCount == 0) {
			if (button == 'R') {
				dragMode = 1;
				c.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			} else if (button == 'E') {
				dragMode = 2;
				c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				// Unit vector from the pie centre to the press point, in world coordinates; the
				// explode drag projects onto it.
				dragDirX = (x - originX) / scaleX - centerX;
				dragDirY = (y - originY) / scaleY - centerY;
				dragLength = Math.sqrt(dragDirX * dragDirX + dragDirY
						* dragDirY);
				dragDirX /= dragLength;
				dragDirY /= dragLength;
				double angle = Math.atan2(dragDirY, dragDirX) * 180 / Math.PI;
				if (angle < 0.0)
					angle += 360.0;
				// Also tests angle + 360 because start + sweep may run past 360. For example,
				// start 315 with sweep 90 covers 10 degrees as 370. If no slice matches, dragSlice
				// keeps its previous value.
				for (int i = 0; i < sliceCount; i += 1)
					if ((startAngles[i] <= angle && angle <= startAngles[i]
							+ sweepAngles[i])
							|| (startAngles[i] <= angle + 360 && angle + 360 <= startAngles[i]
									+ sweepAngles[i])) {
						dragSlice = i;
						dragStartValue = slices[i].explode;
						break;
					}
			} else if (button == 'T') {
				dragMode = 3;
				c
						.setCursor(Cursor
								.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				savedMin = minY;
				savedMax = maxY;
			} else if (button == 'L') {
				dragMode = 4;
				c.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				savedOffsetX = legendOffsetX;
				savedOffsetY = legendOffsetY;
			}
			lastX = x;
			lastY = y;
		}

		// If in drag mode, update the view parameters from the (x, y)
		// coordinate in the event.

		else if (pressCount == 1) {
			// Inverts the pixel transform and makes the point relative to the pie centre.
			double mx = (x - originX) / scaleX - centerX;
			double my = (y - originY) / scaleY - centerY;

			if (dragMode == 1) {
				double lmx = (lastX - originX) / scaleX - centerX;
				double lmy = (lastY - originY) / scaleY - centerY;
				lastX = x;
				lastY = y;
				// Cross product divided by the product of both lengths is the sine of the signed
				// angle between the previous and current pointer vectors. asin turns it into at
				// most 90 degrees per event, which is why lastX and lastY were advanced above:
				// each event adds only the step since the previous one.
				float deltaAngle = (float) (Math.asin((lmx * my - lmy * mx)
						/ Math.sqrt((lmx * lmx + lmy * lmy) * (mx * mx + my
								* my))) * 180 / Math.PI);
				startAngle += deltaAngle;
				startAngle = (float) ChartUtil.normalizeAngle(startAngle);
				for (int i = 0; i < sliceCount; i += 1) {
					startAngles[i] += deltaAngle;
					startAngles[i] = (float) ChartUtil
							.normalizeAngle(startAngles[i]);
					slices[i].angle = (float) ((startAngles[i] + sweepAngles[i] / 2) * Math.PI / 180);
				}
				return;
			}

			else if (dragMode == 2) {
				// Projects the pointer onto the unit direction fixed at the press. Moving outward
				// along that line by d adds d to the explode value held at the press. Negative
				// results are clamped to 0.
				float distance = (float) (mx * dragDirX + my * dragDirY
						- dragLength + dragStartValue);
				slices[dragSlice].explode = (distance > 0) ? distance : 0;
			} else if (dragMode == 3) {
				double factor = (double) (lastY - y) / offsetY;

				// Maps the vertical travel t (a fraction of the plot height, measured from the
				// press point because lastY is not advanced here) to a range factor t*t/2 - 3t/2 +
				// 1. With t = 0 the factor is 1 and nothing changes. Dragging up half the height
				// (t = 0.5) gives 0.375. Dragging down a full height (t = -1) gives 3. At t = 1
				// the factor reaches 0, so it is clamped to stay positive.
				factor = factor * factor / 2 - 3 * factor / 2 + 1;
				if (factor < 0.0001)
					factor = 0.0001;
				double newHeight = (savedMax - savedMin) * factor;

				// The new range is applied only while the resulting vertical scale stays below
				// scaleX. It is kept centred on the saved range, so zooming is symmetric about the
				// middle.
				if (offsetY / newHeight < scaleX) {
					minY = (savedMax + savedMin - newHeight) / 2;
					maxY = (savedMax + savedMin + newHeight) / 2;
				}
			} else if (dragMode == 4) {
				// The legend moves by the total distance from the press point, added to the offset
				// saved at the press.
				legendOffsetX = savedOffsetX + x - lastX;
				legendOffsetY = savedOffsetY + y - lastY;
			}
		}

		// If handling a mouse up event, clear the drag mode.
		// This completes the drag operation.

		else if (pressCount == 2) {
			dragMode = 0;
		}
	}

	/**
	 * Returns the localised label of this chart.
	 * 
	 * @return the localised label.
	 */

	public String getLabel() {
		return I18nFormatter.getMessage("graph014");
	}

	/**
	 * Returns a localised description of the drag action bound to the given
	 * key.
	 * 
	 * @param button
	 *            the key selecting the drag action.
	 * @return the description, or an empty string for an unbound key.
	 */

	public String getText(int button) {
		if (button == 'R') {
			return I18nFormatter.getMessage("graph025");
		} else if (button == 'E') {
			return I18nFormatter.getMessage("graph015");
		} else if (button == 'T') {
			return I18nFormatter.getMessage("graph016");
		} else if (button == 'L') {
			return I18nFormatter.getMessage("graph017");
		} else {
			return "";
		}
	}

	/**
	 * Resets the laid out characteristic of the enclosed plot item such that the
	 * zoom factor is no longer optimal, forcing an adjustment to the graph again.
	 * 
	 */

	public void reset() {
		laidOut = false;
	}

	/**
	 * Initialises the slices presented on the pie chart, based on the values
	 * and labels of the chart.
	 */

	public void initSlices() {
		// Slice count comes from labels. values, legendLabels and colors are indexed up to the
		// same count.
		sliceCount = labels.length;
		percents = new float[sliceCount];
		startAngles = new float[sliceCount];
		sweepAngles = new float[sliceCount];
		slices = new Slice[sliceCount];
		order = new int[sliceCount];

		for (int i = 0; i < sliceCount; i += 1) {
			slices[i] = new Slice();
			slices[i].text = labels[i];
			slices[i].leader = leaderLength;
			slices[i].sideOffset = 0;
		}

		float totalValue = 0;

		// Links the slices in a ring: the first slice's prev is the last one. A single slice links
		// to itself.
		for (int i = 0; i < sliceCount; i += 1) {
			int prev = i - 1;
			int next = i + 1;
			if (i == 0)
				prev = sliceCount - 1;
			if (i == sliceCount - 1)
				next = 0;
			slices[i].next = slices[next];
			slices[i].prev = slices[prev];
			totalValue += values[i];
		}

		// Percent times 3.6 gives degrees. For example, values 1 and 3 give 25% and 75%, which
		// become 90 and 270 degrees.
		float scale = 100 / totalValue;

		float angle = startAngle;
		for (int i = 0; i < sliceCount; i += 1) {
			order[i] = i;
			percents[i] = values[i] * scale;
			sweepAngles[i] = percents[i] * 3.6f;
			startAngles[i] = angle;
			angle += sweepAngles[i];
			// Start angles wrap to at most 360. For example, 315 + 90 gives a next start of 45.
			// Start plus sweep can still exceed 360.
			if (angle > 360)
				angle -= 360;

			float midAngle = startAngles[i] + sweepAngles[i] / 2;
			if (midAngle > 360)
				midAngle -= 360;

			// Mid angle is stored in radians; placeLabel takes its cos and sin from it.
			slices[i].angle = (float) (midAngle * Math.PI / 180);
		}
	}

	/**
	 * Constructs the view reference to the associated graphics collaborator
	 * presented by the graphics context provided.
	 * 
	 * @param g
	 *            the graphic collaborator decorator that supports the visualisation
	 *            of the pie chart.
	 */

	// draw()
	// pre: a Graphics object is provided
	// post: the contents of the plot are drawn to the Graphics object

	public void draw(Graphics g) {
		// Metrics must exist before layout measures legend labels and title heights.
		if (!fontsMeasured)
			measureFonts(g);

		layout(width, height);
		// The fit runs only on the first draw or after reset; later draws keep the current zoom.
		if (!laidOut)
			fitToView();

		// Sort slices into the order slices are overlapped. This ordering
		// is used for drawing and mouse handling.

		sortSlices();

		// Fill the background.

		g.setColor(background);
		g.fillRect(0, 0, width, height); // 填充区域

		// Draw the sides of each slice that is on the back side of the
		// arc as viewed in the plot.

		for (int i = 0; i < sliceCount; i += 1) {
			int slice = order[i];
			float angle0 = startAngles[slice];
			float angle1 = (float) ChartUtil
					.normalizeAngle(startAngles[slice] + sweepAngles[slice]);
			int quadrant0 = ChartUtil.quadrant(angle0);
			int quadrant1 = ChartUtil.quadrant(angle1);

			if (quadrant0 == 1 || quadrant0 == 4)
				drawSliceSide(g, angle0, slice);
			if (quadrant1 == 2 || quadrant1 == 3)
				drawSliceSide(g, angle1, slice);
		}

		// Draw both the sides and the top of each slice that is bounded
		// by the arc face on the back side of the plot

		for (int i = 0; i < sliceCount; i += 1) {
			int slice = order[sliceCount - i - 1];
			float angle0 = startAngles[slice];
			float angle1 = (float) ChartUtil
					.normalizeAngle(startAngles[slice] + sweepAngles[slice]);
			int quadrant0 = ChartUtil.quadrant(angle0);
			int quadrant1 = ChartUtil.quadrant(angle1);
			// Only the part of each rim between 180 and 360 degrees is drawn. That half lies below
			// the centre on screen, where the side extends depth pixels downward. Spans crossing
			// 360 are split there.
			switch (quadrant0) {
			case 1:
				if (quadrant1 == 3 || quadrant1 == 4)
					drawArcSide(g, 180, angle1, slice);
				break;
			case 2:
				if (quadrant1 == 3 || quadrant1 == 4)
					drawArcSide(g, 180, angle1, slice);
				else if (quadrant1 == 1)
					drawArcSide(g, 180, 360, slice);
				break;
			case 3:
				if (quadrant1 != 3 && quadrant1 != 4)
					drawArcSide(g, angle0, 360, slice);
				else
					drawArcSide(g, angle0, angle1, slice);
				break;
			case 4:
				if (quadrant1 == 4)
					drawArcSide(g, angle0, angle1, slice);
				else
					drawArcSide(g, angle0, 360, slice);
				if (quadrant1 == 3)
					drawArcSide(g, 180, angle1, slice);
				break;
			}
		}

		// Draw the visible faces of each slice.

		for (int i = 0; i < sliceCount; i += 1)
			drawSlice(g, i);

		// Rather than using the labels that were calculated while finding
		// the optimal scaling, recalculate the label placement based on the
		// new scaling.

		positionLabels();
		g.setFont(labelFont);

		for (int i = 0; i < sliceCount; i += 1)
			slices[i].drawLeader(g);

		// Clip the window to prevent text from overwriting other areas

		g.setClip(0, 0, leftMargin + offsetX + rightMargin, topMargin + offsetY
				+ bottomMargin);

		// Draw the title.

		if (!title.equals("")) {
			g.setColor(titleColor);
			String titleLines[] = ChartUtil.splitLines(title);
			int x = (leftMargin + offsetX + rightMargin - titleMetrics
					.stringWidth(titleLines[0])) / 2;
			int y = titleGap + titleAscent;
			g.setFont(titleFont);
			g.drawString(titleLines[0], x, y);
			if (titleLines.length > 1) {
				x = (leftMargin + offsetX + rightMargin - subtitleMetrics
						.stringWidth(titleLines[1])) / 2;
				y += titleDescent + subtitleAscent;
				g.setFont(subtitleFont);
				g.drawString(titleLines[1], x, y);
			}
		}

		// Draw the legend.

		if (showLegend) {
			int rowHeight = Math.max(2 * swatchSize, labelAscent
					+ labelDescent);

			g.setFont(labelFont);
			// Position the legend
			int x = leftMargin + offsetX + swatchSize / 2 + legendOffsetX;
			// Centres the legend block vertically. For example, an area 300 high with rowHeight 20
			// and 5 slices gives y = topMargin + (300 - 10 - 80) / 2 = topMargin + 105, before the
			// drag offset.
			int y = topMargin + (offsetY - swatchSize - rowHeight
					* (sliceCount - 1))
					/ 2 + legendOffsetY;

			g.setColor(Color.black);
			for (int i = 0; i < sliceCount; i += 1) {

				g.setColor(colors[i]);

				// The swatch sits just above the baseline y, so its bottom lines up with the label
				// text.
				g.fillRect(x, y - swatchSize, swatchSize, swatchSize);

				g.setColor(Color.black);

				g.drawRect(x, y - swatchSize, swatchSize, swatchSize);

				g.drawString(legendLabels[i], x + swatchSize + swatchSize / 2,
						y);

				y += rowHeight;
			}
		}
	}

	/**
	 * The setImage() method draws the contents of the plot into an image.
	 * 
	 * @param img
	 *            the image to draw into.
	 */

	public void setImage(Image img) {
		Graphics g = img.getGraphics(); // 图片显示
		if (!fontsMeasured)
			measureFonts(g);
		// draw uses these fields, so they must be set before it runs.
		width = img.getWidth(null);
		height = img.getHeight(null);
		draw(g);
		g.dispose();
	}

	// The sortSlices() method sorts the slices into the order in which
	// they are overlapped in perspective. It is used by the drawing and
	// mouse handling features for visibility ordering.

	private void sortSlices() {
		// A clever bubble sort is used that overcomes the problem of each
		// slice possibly being both in front of one other slice and behind a
		// different slice by starting the slice ordering with slice 0,
		// bubbling slices in front of this up to its position, and then
		// moving on to slice 1, bubbling slices in front of it up to its
		// position, and so forth.

		for (int i = 0; i < sliceCount - 1; i += 1) {
			// Each outer pass works on the slice at position i. Any later slice found to be in
			// front of it is swapped into position i, and the displaced slice1 goes on being
			// compared with the remaining positions.
			int slice1 = order[i];
			int quadrant1 = ChartUtil.quadrant(startAngles[slice1]);
			float endAngle1 = startAngles[slice1] + sweepAngles[slice1];
			// A slice whose end angle is past 90, or past 450 when its span runs beyond 360, stays
			// where it is and is not compared with the others.
			if ((quadrant1 == 1 && endAngle1 > 90)
					|| (quadrant1 != 1 && endAngle1 > 360 + 90))
				continue; // The end of slice1 is in Q2
			for (int j = i + 1; j < sliceCount; j += 1) {
				int slice2 = order[j];
				int quadrant2 = ChartUtil.quadrant(startAngles[slice2]);
				float endAngle2 = startAngles[slice2] + sweepAngles[slice2];
				if ((quadrant2 == 1 && endAngle2 > 90)
						|| (quadrant2 != 1 && endAngle2 > 360 + 90)) {
					// The end of slice2 is in Q2
					slice1 = swapOrder(i, j);
				} else if ((quadrant2 == 4 && endAngle2 > 360 + 270)
						|| (quadrant2 != 4 && endAngle2 > 270)) {
					continue;
				} else if (Math.sin(startAngles[slice2] * Math.PI / 180)
						+ 1.0E-06 > Math
						.sin(startAngles[slice1] * Math.PI / 180)
						&& Math.sin(startAngles[slice2] * Math.PI / 180)
								+ 1.0E-06 > Math.sin((startAngles[slice1] + sweepAngles[slice1])
										* Math.PI / 180)) {
					// Reached when slice2 starts higher (larger sine) than both the start and the
					// end of slice1. The 1.0E-06 margin makes equal sines count as higher, so ties
					// are swapped too.
					slice1 = swapOrder(i, j);
				}
			}
		}
	}

	// The swapOrder() method swaps two slices in the slice draw and
	// mouse handling order array.

	private int swapOrder(int i, int j) {
		int temp = order[i];
		order[i] = order[j];
		order[j] = temp;
		// Returns the slice that sat at position i before the swap, so sortSlices keeps comparing
		// that same slice1 against the later positions after it moves back to position j.
		return order[j];
	}

	// The drawSlice() method draws the visible surfaces of a slice. It
	// draws a filled polygon representing the slice, and draws a line
	// around the polygon to give it a cleaner appearance.

	/**
	 * Draws the top face of a slice.
	 * 
	 * @param g
	 *            the graphic collaborator decorator that supports the
	 *            visualisation of the pie chart.
	 * @param i
	 *            the index to a particular slice that is to be drawn.
	 */

	public void drawSlice(Graphics g, int i) {
		g.setColor(colors[i]); // 三维饼图着色

		int n = 30; // Number of straight line segments to approximate slice
		Polygon p = new Polygon();

		// cos and sin are those cached by the last placeLabel call, so the explode offset follows
		// the slice's mid angle at that time.
		float centerX = PieChart.this.centerX + slices[i].explode
				* slices[i].cos; // 计算圆心坐标
		float centerY = PieChart.this.centerY + slices[i].explode
				* slices[i].sin;
		float angle = (float) (startAngles[i] * Math.PI / 180);
		float segmentAngle = (float) (sweepAngles[i] * Math.PI / 180) / n;
		for (int j = 0; j <= n; j += 1) {
			int x = (int) ((centerX + radius * Math.cos(angle)) * scaleX + originX);
			int y = (int) ((centerY + radius * Math.sin(angle)) * scaleY + originY);
			// The polygon is centre, 31 rim points, then centre again, so the outline drawn by
			// drawPolyline includes both radii.
			if (j == 0)
				p.addPoint((int) (centerX * scaleX + originX), (int) (centerY
						* scaleY + originY));
			p.addPoint(x, y);
			if (j == n)
				p.addPoint((int) (centerX * scaleX + originX), (int) (centerY
						* scaleY + originY));

			angle += segmentAngle;
		}

		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
	}

	// The drawSliceSide() method draws a flat vertical side of a slice
	// along the radius at the given angle.

	/**
	 * Draws the vertical plane along one radial edge of a slice.
	 * 
	 * @param g
	 *            the graphic collaborator decorator that supports the
	 *            visualisation of the pie chart.
	 * @param angle
	 *            the angle, in degrees, of the edge to be drawn
	 * @param i
	 *            <i>ith</i> slice depicted from the queue representation of
	 *            slices of a pie chart.
	 * @see Polygon
	 */

	public void drawSliceSide(Graphics g, float angle, int i) {
		g.setColor(colors[i].darker());

		float centerX = PieChart.this.centerX + slices[i].explode
				* slices[i].cos;
		float centerY = PieChart.this.centerY + slices[i].explode
				* slices[i].sin;

		angle = (float) (angle * (Math.PI / 180));
		int x0 = (int) (centerX * scaleX + originX);
		int y0 = (int) (centerY * scaleY + originY);
		Polygon p = new Polygon();
		p.addPoint(x0, y0);
		// depth is added in pixels downward, independent of the zoom.
		p.addPoint(x0, y0 + depth);
		int x = (int) ((centerX + radius * Math.cos(angle)) * scaleX + originX);
		int y = (int) ((centerY + radius * Math.sin(angle)) * scaleY + originY);
		p.addPoint(x, y + depth);
		p.addPoint(x, y);

		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
	}

	// The drawArcSide() method draws the curved surface representing
	// the sides of a slice. The arc is approximated with a series of
	// straight lines.

	/**
	 * To draw the curved surface lines by joining lines between the arcs of each
	 * slice
	 * 
	 * @param g
	 *            the graphic collaborator decorator that supports the
	 *            visualisation of the pie chart.
	 * @param startDeg
	 *            the start view angle of each particular slice
	 * @param endDeg
	 *            the end view angle of each particular slice
	 * @param i
	 *            the <i>ith</i> slice depicted from the queue representation of
	 *            slices of a pie chart
	 */

	public void drawArcSide(Graphics g, float startDeg, float endDeg, int i) {
		g.setColor(colors[i].darker());

		int n = 30; // Number of straight line segments to approximate arc
		Polygon p = new Polygon();

		float centerX = PieChart.this.centerX + slices[i].explode
				* slices[i].cos;
		float centerY = PieChart.this.centerY + slices[i].explode
				* slices[i].sin;
		float angle = (float) (startDeg * (Math.PI / 180));
		float segmentAngle = ((float) (endDeg * (Math.PI / 180)) - angle) / n;
		for (int j = 0; j <= n; j += 1) {
			int x = (int) ((centerX + radius * Math.cos(angle)) * scaleX + originX);
			int y = (int) ((centerY + radius * Math.sin(angle)) * scaleY + originY);
			// Top start point, bottom points along the arc, then top end point. The closing edge
			// is a straight chord; the top faces drawn later cover the area between chord and arc.
			if (j == 0)
				p.addPoint(x, y);
			p.addPoint(x, y + depth);
			if (j == n)
				p.addPoint(x, y);
			angle += segmentAngle;
		}

		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
	}

	/**
	 * Presents the legend label of the slice under the given position as a
	 * tooltip.
	 * 
	 * @param c
	 *            the component the tooltip is shown on.
	 * @param bim
	 *            the image passed on to the tooltip drawing.
	 * @param g
	 *            the graphic collaborator decorator that supports the
	 *            visualisation of the pie chart
	 * @param xpos
	 *            the x-coordinate of the mouse.
	 * @param ypos
	 *            the y-coordinate of the mouse.
	 * @param fadeout
	 *            passed on to the tooltip drawing.
	 * @return the tooltip text, or an empty string if no slice is hit.
	 */

	public String showTooltip(Component c, Image bim, Graphics g, int xpos,
			int ypos, int fadeout) {

		double mx = (xpos - originX) / scaleX - centerX;
		double my = (ypos - originY) / scaleY - centerY;
		double len = Math.sqrt(mx * mx + my * my);
		double angle = Math.atan2(my / len, mx / len) * 180 / Math.PI;
		if (angle < 0.0)
			angle += 360.0;
		String tip = "";
		for (int i = 0; i < sliceCount; i += 1)
			if ((startAngles[i] <= angle && angle <= startAngles[i]
					+ sweepAngles[i])
					|| (startAngles[i] <= angle + 360 && angle + 360 <= startAngles[i]
							+ sweepAngles[i])) {
				tip = "(" + legendLabels[i] + ")";
				break;
			}
		g.setFont(tooltipFont);
		g.setColor(Color.black);

		ChartUtil.drawTooltip(c, bim, g, tip, xpos, ypos, fadeout, width,
				rightMargin, height, topMargin);

		return tip;
	}

	/**
	 * Provides a collaborator method used to support the extension of the
	 * Plotter collaborator.
	 * 
	 * @return the constant value assigned to the Pie Chart view class.
	 */

	public int getKind() {
		return 3;
	}

	/**
	 * Provides the parametric setup associated with the configuration of the
	 * Plot Item collaborator and enclosed components, such as necessitated by any
	 * graphic-based functionality.
	 * 
	 * @param parm
	 *            the parametric details that are to be configured to the enclosed
	 *            plot item refinements such as the name, holds, formatting and
	 *            positioning of the collaborator onto the graphics context.
	 * @return true if the superclass handled the parameter, false otherwise.
	 */

	// setParameter() - control various characteristics from the command line.
	// Combinations of the following characteristics can be specified as
	// a string, separated by colons: name, hold, format, nolegend, add

	public boolean setParameter(String parm) {
		// Superclass keys take precedence over the keys below.
		if (super.setParameter(parm))
			return true;
		StringTokenizer st = new StringTokenizer(parm, ":");
		// An empty string, or one made only of colons, makes nextToken throw
		// NoSuchElementException.
		String key = st.nextToken();
		if (key.equals("name")) {
			if (st.hasMoreTokens()) {
				name = st.nextToken();
			}
		} else if (key.equals("hold")) {
			hold = true;
		} else if (key.equals("format")) {
			if (st.hasMoreTokens())
				nameFormat = st.nextToken();
			if (st.hasMoreTokens())
				valueFormat = st.nextToken();
		} else if (key.equals("nolegend")) {
			showLegend = false;
		} else if (key.equals("add")) {
			visible = false;
		}
		// Keys handled here still return false; only a superclass match returns true.
		return false;
	}

	/**
	 * Provides a slice entity representation of the pie chart, used to provide
	 * views and navigation competency to the associated graph. The slice maintains
	 * non-static members such that the viewing of the dataset(s) is held as an
	 * attribute that is worthy of recognition towards determining the state of the
	 * pie chart.
	 * 
	 */
	// Inner class Slice
	// A Slice represents each slice in the chart.
	class Slice {
		float angle;
		float cos, sin;
		float explode;
		float leader;
		float sideOffset;
		int side;

		Rectangle labelBounds = new Rectangle();

		String text;
		Slice prev, next;

		// placeLabel() attempts to place a label at an optimal position
		// determined by the slice angle.

		void placeLabel() {
			labelBounds.width = labelMetrics.stringWidth(text);
			labelBounds.height = labelAscent + labelDescent;
			cos = (float) Math.cos(angle);
			sin = (float) Math.sin(angle);
			// Anchor is the rim plus explode along the mid angle, shifted by sideOffset
			// perpendicular to it. The leader length is then added in pixels, with the y term
			// negated for the flipped axis.
			labelBounds.x = (int) ((centerX + (radius + explode) * cos - sin
					* sideOffset)
					* scaleX + originX + cos * leader);
			labelBounds.y = (int) ((centerY + (radius + explode) * sin + cos
					* sideOffset)
					* scaleY + originY - sin * leader);
			// Labels in the upper half are raised by the ascent; labels on the left end at the
			// anchor instead of starting there.
			if (sin > 0.0)
				labelBounds.y -= labelAscent;
			if (cos < 0.0)
				labelBounds.x -= labelBounds.width;
			side = ChartUtil.sideOf(angle);
		}

		// This method checks to see if a slice's label overlaps that of
		// another slice with which it is being checked.

		void avoidOverlap(Slice s2) {
			if (!labelBounds.intersects(s2.labelBounds))
				return;

			int dx = 0;
			int dy = 0;

			// Moves this label vertically just enough to clear s2: up for sides 1 and 4, down for
			// sides 2 and 3. Sides 2 and 4 also shift sideways by twice the vertical move. Other
			// side values leave the label in place.
			switch (side) {
			case 1:
				dy = -(labelBounds.y + labelBounds.height - s2.labelBounds.y);
				break;
			case 2:
				dy = s2.labelBounds.y + s2.labelBounds.height - labelBounds.y;
				dx = -dy * 2;
				break;
			case 3:
				dy = s2.labelBounds.y + s2.labelBounds.height - labelBounds.y;
				break;
			case 4:
				dy = -(labelBounds.y + labelBounds.height - s2.labelBounds.y);
				dx = -dy * 2;
				break;
			}
			labelBounds.x += dx;
			labelBounds.y += dy;
		}

		// This method draws the leader out from a slice arc to the label.

		void drawLeader(Graphics g) {
			float leaderX0, leaderY0;

			// From a radius of 30 upward, the leader starts 10 units inside the rim.
			float r = radius + explode
					+ (radius < 30 ? 0.0F : -10.0F);
			leaderX0 = centerX + cos * r;
			leaderY0 = centerY + sin * r;

			// Ends at the label corner nearest the pie: the right edge for sides 2 and 3, and the
			// baseline for sides 1 and 2.
			g.drawLine((int) (leaderX0 * scaleX + originX), (int) (leaderY0
					* scaleY + originY),
					labelBounds.x
							+ ((side == 2 || side == 3) ? labelBounds.width
									: 0),
					labelBounds.y
							+ ((side == 1 || side == 2) ? labelAscent : 0));
			g.drawString(text, labelBounds.x, labelBounds.y + labelAscent);
		}
	} // End slice class
} // End piechart class
