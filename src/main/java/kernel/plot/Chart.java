/*
 * Draws a bar chart, or box-style range symbols when hasRanges is set, with a grid, axis ticks,
 * category labels, an optional cumulative line with percent ticks, titles and a numbered legend.
 * reset derives the data bounds from values, or from lows and highs, and swaps the axes for
 * horizontal charts. draw then measures the fonts and calls layout, which sets the pixel margins
 * and, through scalePlotArea, the scale and origin fields that map data to pixels. Every drawing
 * method and showTooltip reads those shared fields, so reset must set the bounds before draw runs.
 * setImage sizes the chart from an Image and draws into it.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import kernel.i18n.I18nFormatter;

public class Chart extends PlotItem {
	/**
	 * values give bar lengths, while numbers supply the text shown on bars and in tooltips.
	 * cumulativeValues holds running totals whose last entry counts as 100%. lows, highs,
	 * quartiles and medians are read only when hasRanges is set.
	 */
	public float[] values, numbers, cumulativeValues, lows, highs, 
		lowerQuartiles, medians, upperQuartiles, deviations;
	public String[] labels;
	public Color[] colors;

	public boolean cumulative = false;
	public boolean enabled = true;
	public boolean sorted = false;
	public boolean absolute = false;
	public boolean customTicks = false;
	public boolean useLegend = true;
	public boolean hasRanges = false;

	/**
	 * Picks the symbol drawn by drawBoxSymbol; only 2, 3, 4 and 5 add anything beyond the end
	 * caps.
	 */
	public int symbolType;
	public int chartKind;
	public Color barColor = new Color(85, 85, 255);
	public Color negativeColor = new Color(155, 155, 255);
	public Color borderColor = Color.black;
	public Color cumulativeColor = new Color(200, 0, 0);
	public Color titleColor = Color.black;
	/**
	 * Empty space between adjacent category slots, as a fraction of unit.
	 */
	public float gapRatio = 0.05f;
	/**
	 * Fraction of each data range that reset adds on both sides of it.
	 */
	public float margin = 0.02f;
	/**
	 * tickStep and tickStart are used only when customTicks is set, except that tickStart is
	 * always where value ticks begin.
	 */
	public int tickStep = 10;
	public int tickStart = 0;
	public int tickLength = 7;
	public Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
	public Font titleFont = new Font("SansSerif", Font.BOLD, 14);
	public Font headerFont = new Font("SansSerif", Font.BOLD, 16);
	public Font smallFont = new Font("SansSerif", Font.BOLD, 12);
	/**
	 * Used only for tooltip text.
	 */
	private Font valueFont = new Font ("Helvetica",Font.BOLD, 12);	


	static final int GAP = 5;
	static final int MARGIN = 7;
	static final int PADDING = 12;
	/**
	 * Approximate pixel spacing that computeTickStep aims for between value ticks.
	 */
	static final int TARGET_TICKS = 80;

	boolean metricsReady = false;
	int titleCharWidth, titleAscent, titleDescent, headerAscent,
		headerDescent, smallAscent, labelAscent, labelCharWidth,
		labelDescent, maxLabelWidth;
	FontMetrics headerMetrics, labelMetrics, titleMetrics, smallMetrics;
	/**
	 * Legend grid computed by computeLegendLayout and read when drawTicks draws numbered labels.
	 */
	int[] columnWidths;
	int columns, rows;
	NumberFormat numberFormat = new DecimalFormat("#0.##");
	
	/**
	 * Pixel margins around the plot area; layout recomputes them before each draw.
	 */
	int plotLeft = 50, rightPad = 10, plotTop = 26, bottomPad = 30;
	/**
	 * Width of one bar along the category axis, in data units.
	 */
	float unit = 10;
	/**
	 * 0 draws labels at their ticks; 1 draws numbers at the ticks plus a legend listing number and
	 * label.
	 */
	int labelMode;
	/**
	 * Pixel size of the drawing surface, set by setImage.
	 */
	int width, height;

	/**
	 * Overrides the inherited plot background and grid colors.
	 */
	public Chart() {
		plotBackground = new Color(208, 208, 208);
		gridColor = Color.lightGray;
	}

	/**
	 * Ascent and descent include the font leading, so stacked lines get their line spacing.
	 * labelCharWidth and titleCharWidth estimate the pixel width of text from its character count.
	 */
	void initMetrics(Graphics graph) {
		graph.setFont(labelFont);
		labelMetrics = graph.getFontMetrics();
		labelAscent = labelMetrics.getMaxAscent() + labelMetrics.getLeading();
		labelDescent = labelMetrics.getMaxDescent() + labelMetrics.getLeading();
		// average pixels per char
		labelCharWidth = labelMetrics.stringWidth("234567890") / 9;

		graph.setFont(titleFont);
		titleMetrics = graph.getFontMetrics();
		titleAscent = titleMetrics.getMaxAscent() + titleMetrics.getLeading();
		titleDescent = titleMetrics.getMaxDescent() + titleMetrics.getLeading();
		titleCharWidth = titleMetrics.stringWidth("234567890") / 9;

		graph.setFont(headerFont);
		headerMetrics = graph.getFontMetrics();
		headerAscent = headerMetrics.getMaxAscent()
				+ headerMetrics.getLeading();
		headerDescent = headerMetrics.getMaxDescent()
				+ headerMetrics.getLeading();

		graph.setFont(smallFont);
		smallMetrics = graph.getFontMetrics();
		smallAscent = smallMetrics.getMaxAscent() + smallMetrics.getLeading();
	}

	/**
	 * Draws the frame, value ticks, percent ticks for a cumulative chart, and a tick plus label
	 * for each category. When labelMode is 1, it also draws the numbered legend below the plot.
	 */
	private void drawTicks(Graphics graph) {
		int i, j, x, y;
		graph.setColor(axisColor); // Axis
		graph.setFont(labelFont);
		if (showAxes)
			graph.drawRect((int) (minX * scaleX + originX),
					(int) (maxY * scaleY + originY), 
					(int) ((maxX - minX) * scaleX),
					(int) ((minY - maxY) * scaleY));
		int n = labels.length;

		// Draws the ticks and labels.
		if (horizontal) {
			// The ticks of the horizontal value axis hang below the plot's bottom edge.
			y = plotTop + offsetY;
			for (i = tickStart; i < maxX && showAxes; i += computeTickStep(scaleX)) {
				x = (int) (i * scaleX + originX);
				if (x > plotLeft && x < plotLeft + offsetX) {
					graph.drawLine(x, y, x, y + tickLength);
					String label = "" + i;
					graph.drawString(label,
							x - labelMetrics.stringWidth(label) / 2, y
									+ tickLength + labelAscent + GAP);
				}
			}
			// Percent ticks sit above the plot, on the space that layout reserved when a chart is
			// both horizontal and cumulative.
			if (cumulative && showAxes) {
				float total = cumulativeValues[n - 1];
				// The argument is pixels per percent. For total 200 and scale 2 that is 4, so the
				// step is 20% and percentStep is 40 data units, giving labels from 0% to 100%.
				int step = computeTickStep(Math.abs(total * scaleX / 100d));
				float percentStep = step * total / 100f;
				int j2 = 0;
				// Adding half a step to the limit keeps the 100% tick despite float rounding.
				for (float v = 0; v < total + percentStep / 2; v += percentStep) {
					x = (int) (v * scaleX + originX);
					if (x > plotLeft && x < plotLeft + offsetX) {
						graph.drawLine(x, plotTop, x, plotTop - tickLength);
						String label = "" + j2 + "%";
						graph.drawString(label,
								x - labelMetrics.stringWidth(label) / 2,
								plotTop - tickLength - GAP);
					}
					j2 += step;
				}
			}

			// depth is the centre of the first slot, gapRatio*unit + unit/2, and h is the slot
			// pitch (1+gapRatio)*unit. With 0.05 and 10 these are 5.5 and 10.5.
			float depth = gapRatio * unit + unit / 2;
			float h = depth + unit / 2;
			graph.setFont(smallFont);
			for (j = 0; j < n; j++) {
				// Counts down from n*h, so category 0 sits at the top, matching drawBars.
				y = (int) ((-depth + n * h) * scaleY + originY);
				if (y > plotTop && y < plotTop + offsetY) {
					if (showAxes)
						graph.drawLine(plotLeft - tickLength, y, plotLeft, y);
					String label = labels[j];
					if (useLegend)
						graph.drawString(label, plotLeft
								- smallMetrics.stringWidth(label) - PADDING, y
								+ smallAscent / 2);
					else {
						// In numbered mode the label is replaced by its one-based index.
						if (labelMode == 1)
							label = "" + (j + 1);
						int L = y + smallMetrics.stringWidth(label) / 2;
						ChartUtil.drawText(graph, label, axisColor, plotLeft
								- tickLength - GAP, L, component);
					}
				}
				depth += h;
			}
			graph.setFont(labelFont);
		} else {
			// Vertical value ticks go to the left of the plot, with labels right-aligned against
			// them.
			for (i = tickStart; i < maxY && showAxes; i += computeTickStep(scaleY)) {
				y = (int) (i * scaleY + originY);
				if (y > plotTop && y < plotTop + offsetY) {
					graph.drawLine(plotLeft - tickLength, y, plotLeft, y);
					int L = y + labelAscent / 2;
					graph.drawString("" + i,
							plotLeft - tickLength - GAP
									- labelMetrics.stringWidth("" + i), L);
				}
			}
			// Vertical percent ticks go on the right side, in the room layout added to rightPad.
			if (cumulative && showAxes) {
				float total = cumulativeValues[n - 1];
				int step = computeTickStep(Math.abs(total * scaleY / 100d));
				float percentStep = step * total / 100f;
				int j2 = 0;
				for (float v = 0; v < total + percentStep / 2; v += percentStep) {
					y = (int) (v * scaleY + originY);
					if (y > plotTop && y < plotTop + offsetY) {
						graph.drawLine(plotLeft + offsetX, y, plotLeft
								+ offsetX + tickLength, y);
						graph.drawString("" + j2 + "%", plotLeft + offsetX
								+ tickLength + GAP, y + labelAscent / 2);
					}
					j2 += step;
				}
			}
			y = plotTop + offsetY;
			float depth = gapRatio * unit + unit / 2;
			float h = depth + unit / 2;
			graph.setFont(smallFont);
			for (j = 0; j < n; j++) {
				x = (int) (depth * scaleX + originX);
				if (x > plotLeft && x < plotLeft + offsetX) {
					if (showAxes)
						graph.drawLine(x, y, x, y + tickLength);
					String label = labels[j];
					if (useLegend) {
						ChartUtil.drawText(graph, label, axisColor, x
								+ smallAscent / 2, y + tickLength + GAP
								+ smallMetrics.stringWidth(label), component);
					} else {
						if (labelMode == 1)
							label = "" + (j + 1);
						graph.drawString(label,
								x - smallMetrics.stringWidth(label) / 2, y
										+ tickLength + smallAscent + GAP);
					}
				}
				depth += h;
			}
			graph.setFont(labelFont);
		}

		// Legend placement below comes next; without numbered labels there is nothing more to
		// draw.
		if (labelMode == 0)
			return;
		/* legend labels */
		graph.setClip(0, 0, plotLeft + offsetX + rightPad, plotTop
				+ offsetY + bottomPad);
		// The legend starts under the tick labels and the axis caption. The second assignment
		// moves it up when that caption is empty.
		x = 12;
		y = plotTop + offsetY + tickLength + 15 + labelAscent * 2
				+ titleAscent;
		if (((horizontal && yTitle.equals("")) || (!horizontal && xTitle
				.equals("")))) {
			y = plotTop + offsetY + tickLength + 10 + labelAscent * 2;
		}
		// Boxes the localized heading, then lays entries out row by row, left to right, using the
		// widths from computeLegendLayout.
		String head = I18nFormatter.getMessage("graph006");
		graph.drawString(head, x, y); // Legend head
		int padding = labelMetrics.stringWidth(head);
		graph.drawRect(x - 3, y - labelAscent, padding + 6, labelAscent
				+ labelDescent);
		x += padding;
		for (i = 0; i < rows; i++) {
			int x2 = x;
			for (j = 0; j < columns; j++) {
				int k = i * columns + j;
				// The last row may be partial, so drawing stops at the first index past the
				// labels.
				if (k == n)
					return;
				graph.drawString("   " + (k + 1) + " " + labels[k], x2, y);
				x2 += columnWidths[j];
			}
			y += labelAscent;
		}
	}

	private void drawGrid(Graphics graph) {
		int x, y, end, step;
		if (!gridVisible)
			return;
		graph.setColor(gridColor);
		if (horizontal) {
			for (x = tickStart; x < maxX; x += computeTickStep(scaleX)) {
				end = plotTop + offsetY;
				step = (int) (x * scaleX + originX);
				graph.drawLine(step, plotTop + 1, step, end - 1);
			}
		} else {
			for (y = tickStart; y < maxY; y += computeTickStep(scaleY)) {
				end = plotLeft + offsetX;
				step = (int) (y * scaleY + originY);
				graph.drawLine(plotLeft + 1, step, end - 1, step);
			}
		}
	}

	/**
	 * Sets the margins from the fonts, labels, titles and options, then scales the plot into what
	 * remains. Without useLegend it checks whether labels fit side by side; if not, it adds legend
	 * rows to bottomPad and scales again.
	 */
	private void layout(int width, int height) {
		maxLabelWidth = 0;
		for (int i = 0; i < labels.length; i++) {
			int length = smallMetrics.stringWidth(labels[i]);
			if (length > maxLabelWidth)
				maxLabelWidth = length;
		}
		// Top margin grows by one header line for the title, and by another line if the title
		// splits into two.
		plotTop = 12;
		String[] lines;
		if (!title.equals("")) {
			lines = ChartUtil.splitLines(title);
			plotTop += headerAscent;
			if (lines.length > 1)
				plotTop += GAP + titleAscent;
		}
		if (horizontal && cumulative)
			plotTop += labelAscent + GAP + tickLength;
		// Bottom margin holds the ticks and one text line, or the widest label when full labels
		// are drawn under a vertical chart, plus the caption line when there is one.
		bottomPad = tickLength + GAP + MARGIN;
		if (horizontal || !useLegend)
			bottomPad += labelAscent;
		else
			bottomPad += maxLabelWidth;
		if (!(horizontal && yTitle.equals("") || !horizontal
				&& xTitle.equals("")))
			bottomPad += titleAscent + GAP;

		// For horizontal charts the category labels sit to the left. For vertical charts the left
		// margin is sized by the width of the integer part of maxY.
		plotLeft = tickLength;

		if (horizontal) {
			if (useLegend)
				plotLeft += maxLabelWidth;
			else
				plotLeft += labelAscent;
			int t = xTitle.equals("") ? 0 : titleAscent + MARGIN;
			plotLeft += labelAscent + (GAP + t);
		} else {
			int t = labelMetrics.stringWidth("" + (int) maxY);
			if (yTitle.equals(""))
				plotLeft = tickLength + GAP + t + PADDING;
			else
				plotLeft = tickLength + GAP + t + titleAscent + titleDescent
						+ GAP;
		}
		rightPad = PADDING;
		// Room for percent labels on the right of a vertical cumulative chart, estimated as three
		// characters.
		if (!horizontal && cumulative)
			rightPad += tickLength + GAP + 3 * labelCharWidth + MARGIN;
		scalePlotArea(width, height);
		if (useLegend)
			return;
		// if adjacent labels don't fit next to each other, switches to
		// numbered labels with a legend
		labelMode = 0;
		// space is the pixel pitch of one slot minus GAP. With scaleX 3, gapRatio 0.05 and unit 10
		// it is 31 - 5 = 26. Two adjacent labels of 5 and 4 characters at 7 pixels each average
		// 31, which exceeds 26, so numbered mode is chosen.
		int space = (int) Math.abs(((horizontal ? scaleY : scaleX)
				* (1 + gapRatio) * unit))
				- GAP;
		for (int i = 1; i < labels.length; i++) {
			if ((labels[i].length() + labels[i - 1].length()) * labelCharWidth
					/ 2 > space) {
				labelMode = 1;
				break;
			}
		}
		if (labelMode == 0)
			return;
		// The legend may be as wide as the whole image minus padding on both sides; the plot then
		// shrinks by the legend height.
		bottomPad += computeLegendLayout(plotLeft + offsetX + rightPad
				- PADDING * 2);
		scalePlotArea(width, height);
	}

	// the plot area left by the margins, and the scale that fits the data into it
	private void scalePlotArea(int width, int height) {
		offsetX = width - plotLeft - rightPad;
		offsetY = height - plotTop - bottomPad;
		// Maps minX to plotLeft and maxX to the right edge.
		scaleX = offsetX / (maxX - minX);
		originX = -minX * scaleX + plotLeft;
		// scaleY is negative, so larger values go up: maxY maps to plotTop and minY to the bottom
		// edge.
		scaleY = -offsetY / (maxY - minY);
		originY = -maxY * scaleY + plotTop;
	}

	private void drawTitles(Graphics graph) {
		graph.setClip(0, 0, plotLeft + offsetX + rightPad, plotTop
				+ offsetY + bottomPad);
		graph.setColor(titleColor);
		if (!title.equals("")) {
			String[] s = ChartUtil.splitLines(title);
			int x = (plotLeft + offsetX + rightPad - headerMetrics
					.stringWidth(s[0])) / 2;
			int y = MARGIN + headerAscent;
			graph.setFont(headerFont);
			graph.drawString(s[0], x, y);
			if (s.length > 1) {
				x = (plotLeft + offsetX + rightPad - titleMetrics
						.stringWidth(s[1])) / 2;
				y += GAP + titleAscent;
				graph.setFont(titleFont);
				graph.drawString(s[1], x, y);
			}
		}
		graph.setFont(titleFont);
		if (!xTitle.equals(""))
			// Draws caption for category axis
			if (horizontal) {
				int x = titleAscent + GAP;
				int y = plotTop
						+ (offsetY + xTitle.length()
								* titleCharWidth) / 2;
				ChartUtil.drawText(graph, xTitle, Color.black, x, y,
						component);
			} else {
				int x = plotLeft + (offsetX - xTitle.length()
						* titleCharWidth) / 2;
				int y = plotTop + offsetY + tickLength + 10
						+ titleAscent;
				y += useLegend ? maxLabelWidth : labelAscent;
				graph.drawString(xTitle, x, y);
			}
		if (!yTitle.equals(""))
			// Draws caption for value axis
			if (horizontal) {
				int x = plotLeft + (offsetX - yTitle.length()
						* titleCharWidth) / 2;
				int y = plotTop + offsetY + tickLength + 10 + labelAscent
						+ titleAscent;
				graph.drawString(yTitle, x, y);
			} else {
				int x = titleAscent + GAP;
				int y = plotTop
						+ (offsetY + yTitle.length() * titleCharWidth)
						/ 2;
				ChartUtil.drawText(graph, yTitle, Color.black, x, y,
						component);
			}
	}

	/**
	 * Sets the data bounds: the category axis covers n slots with gaps on both ends. For n = 4,
	 * gapRatio 0.05 and unit 10, maxX is 42.5.
	 */
	public void reset() {
		int n = labels.length;
		double mX2, mY2;
		minY = 0;
		maxY = 0;
		minX = 0;
		maxX = (n + (n + 1) * gapRatio) * unit;
		// Bar mode starts both bounds at 0, so the value axis includes zero and extends to the
		// largest cumulative total. Range mode starts from the first low and high, so zero is not
		// forced.
		if (!hasRanges) {
			for (int i = 0; i < n; i++) {
				float v = values[i];
				if (v < minY)
					minY = v;
				if (v > maxY)
					maxY = v;
			}
			// Uses the last cumulative entry as the total, so a cumulative chart needs at least
			// one label.
			if (cumulative && cumulativeValues[n - 1] > maxY)
				maxY = cumulativeValues[n - 1];
		} else {
			minY = lows[0];
			maxY = highs[0];
			for (int i = 0; i < n; i++) {
				if (lows[i] < minY)
					minY = lows[i];
				if (highs[i] > maxY)
					maxY = highs[i];
			}
		}
		// With margin 0.02, a category range of 0 to 42.5 widens by 0.85 to -0.85 to 43.35.
		mX2 = margin * (maxX - minX);
		mY2 = margin * (maxY - minY);
		minX -= mX2;
		maxX += mX2;
		minY -= mY2;
		maxY += mY2;
		// A horizontal chart puts categories on Y and values on X, so the two ranges trade places.
		if (horizontal) {
			double temp = minY;
			double temp2 = maxY;
			minY = minX; // Switches min/max X to min/max Y
			maxY = maxX;
			minX = temp;
			maxX = temp2;
		}
	}

	/**
	 * Bars and ranges are clipped to the data rectangle. The extra pixel keeps borders on its
	 * edges, and the clip is lifted before ticks and titles, which lie outside it.
	 */
	public void draw(Graphics graph) {
		if (!metricsReady)
			initMetrics(graph);
		layout(width, height);
		graph.setColor(background);
		graph.fillRect(0, 0, width, height);
		graph.clipRect((int) (minX * scaleX + originX), 
				(int) (maxY * scaleY + originY), (int) (((maxX - minX) * scaleX)) + 1, 
				(int) (((minY - maxY) * scaleY)) + 1);
		graph.setColor(plotBackground);
		graph.fillRect(plotLeft, plotTop, offsetX, offsetY);
		drawGrid(graph);
		graph.setFont(smallFont);
		// Draws bars
		if (!hasRanges)
			drawBars(graph);
		else
			drawRanges(graph);
		graph.setClip(0, 0, width, height);
		drawTicks(graph);
		drawTitles(graph);
		return;
	}

	/**
	 * Draws at the image's own size and releases the Graphics afterward.
	 */
	public void setImage(Image img) {
		Graphics graph = img.getGraphics();
		if (!metricsReady)
			initMetrics(graph);
		width = img.getWidth(null);
		height = img.getHeight(null);
		draw(graph);
		graph.dispose();
	}

	/**
	 * Draws one box symbol per category. A is the value axis and B is the category axis. In
	 * horizontal mode dx2 starts near the top slot and h is negative, so category 0 is placed at
	 * the top.
	 */
	void drawRanges(Graphics graph) {
		int i, x1, x2, x3, x4, x5, depth, thick, n;
		double scaleA, offsetA, scaleB, offsetB, dx2, h;
		graph.setColor(barColor);
		n = labels.length;
		dx2 = horizontal ? (n - 0.5 + (n - 1.0) * gapRatio) * unit
				: (0.5 + gapRatio) * unit;
		h = horizontal ? -(gapRatio + 1.0) * unit : (gapRatio + 1.0) * unit;
		scaleA = horizontal ? scaleX : scaleY;
		scaleB = horizontal ? scaleY : scaleX;
		offsetA = horizontal ? originX : originY;
		offsetB = horizontal ? originY : originX;
		// Half a bar width in pixels; drawBoxSymbol uses 60% of it as the symbol's half-height.
		thick = (int) Math.abs(unit * scaleB / 2.0);
		for (i = 0; i < n; i++) {
			depth = (int) (scaleB * dx2 + offsetB);
			x1 = (int) (lows[i] * scaleA + offsetA);
			// A missing quartile or median array gives a pixel position of 0.
			x2 = lowerQuartiles != null ? (int) (lowerQuartiles[i] * scaleA + offsetA)
					: 0;
			x3 = medians != null ? (int) (medians[i] * scaleA + offsetA) : 0;
			x4 = (int) (highs[i] * scaleA + offsetA);
			x5 = upperQuartiles != null ? (int) (upperQuartiles[i] * scaleA + offsetA)
					: 0;
			drawBoxSymbol(graph, thick, depth, x1, x2, x3, x4, x5);
			dx2 += h;
		}
	}

	/**
	 * Parameters are pixel positions along the value axis, passed as low, lower quartile, median,
	 * high and upper quartile. End caps are always drawn. Case 2 adds a line from low to high.
	 * Case 3 also marks q3Tick. Case 4 draws a box from q1Tick to q2Tick with whiskers out to the
	 * ends. Case 5 marks q3Tick and then draws as in case 4.
	 */
	void drawBoxSymbol(Graphics graph, int thick, int depth, int lowTick,
			int q1Tick, int q2Tick, int highTick, int q3Tick) {
		int size = (int) (thick * 0.6);
		if (horizontal) {
			graph.drawLine(lowTick, depth - size, lowTick, depth + size);
			graph.drawLine(highTick, depth - size, highTick, depth + size);
			switch (symbolType) {
			case 2:
				break;
			case 3:
				graph.drawLine(q3Tick, depth - size, q3Tick, depth + size);
				break;
			case 5:
				graph.drawLine(q3Tick, depth - size, q3Tick, depth + size);
				// falls through to draw the box as well
			case 4:
				graph.drawLine(lowTick, depth, q1Tick, depth);
				graph.drawLine(q2Tick, depth, highTick, depth);
				graph.drawRect(q1Tick, depth - size, q2Tick - q1Tick + 1,
						2 * size);
				return;
			default:
				return;
			}
			graph.drawLine(lowTick, depth, highTick, depth);
		} else {
			graph.drawLine(depth - size, lowTick, depth + size, lowTick);
			graph.drawLine(depth - size, highTick, depth + size, highTick);
			switch (symbolType) {
			case 2:
				break;
			case 3:
				graph.drawLine(depth - size, q3Tick, depth + size, q3Tick);
				break;
			case 5:
				graph.drawLine(depth - size, q3Tick, depth + size, q3Tick);
				// falls through to draw the box as well
			case 4:
				graph.drawLine(depth, lowTick, depth, q1Tick);
				graph.drawLine(depth, q2Tick, depth, highTick);
				// Along a vertical axis, the larger value has the smaller y pixel, so the box
				// starts at q2Tick.
				graph.drawRect(depth - size, q2Tick, 2 * size, q1Tick - q2Tick
						+ 1);
				return;
			default:
				return;
			}
			graph.drawLine(depth, lowTick, depth, highTick);
		}
	}

	/**
	 * Draws one filled, bordered bar per value, labelled with its entry from numbers, then the
	 * cumulative line if enabled. Here h is the bar count, not a pixel height.
	 */
	void drawBars(Graphics graph) {
		int barHeight, v1, v2, x1, h, v, end, w;
		float depth, h2, vFloat;
		String s;
		Color c2;
		// Draws the bars
		c2 = ChartUtil.contrastColor(plotBackground);
		depth = gapRatio * unit;
		h2 = depth + unit;
		h = values.length;
		for (int i = 0; i < h; i++) {
			vFloat = values[i];
			// Vertical bar: its width is one unit and its height runs from the value down to the
			// zero line. A negative value instead starts at the zero line and extends downward.
			barHeight = (int) (scaleX * unit);
			x1 = (int) (depth * scaleX + originX);
			v1 = (int) (vFloat * scaleY + originY); // top of rect
			v2 = -v1 + (int) originY; // height of rect
			if (vFloat < 0) {
				v1 = (int) originY;
				v2 = (int) +Math.abs(vFloat * scaleY);
			}
			// Horizontal bar: its length runs from the zero line, its thickness is one unit, and
			// slots count down from the top. A negative value starts at its own x and ends at the
			// zero line.
			if (horizontal) {
				barHeight = (int) Math.abs(scaleX * vFloat);
				v2 = (int) Math.abs(scaleY * unit);
				x1 = (int) originX;
				v1 = (int) ((-depth + h * h2) * scaleY + originY);
				if (vFloat < 0) {
					x1 = (int) (vFloat * scaleX + originX);
					barHeight = -x1 + (int) originX;
				}
			}
			graph.setColor(colors[i]);
			graph.fillRect(x1, v1, barHeight, v2);
			graph.setColor(borderColor);
			graph.drawRect(x1, v1, barHeight, v2);

			// draws bar-labels (numbers)
			s = "" + I18nFormatter.formatNumber(numbers[i]);
			v = smallMetrics.stringWidth(s);
			graph.setColor(ChartUtil.contrastColor(colors[i]));
			// The number goes inside the bar's outer end, in a color contrasting the bar, if the
			// text plus two gaps fits. Otherwise it goes 2*GAP beyond the end, in a color
			// contrasting the plot background.
			if (horizontal) {
				w = barHeight;
				end = v + GAP + GAP;
				if (end > w - GAP) {
					end = -GAP * 2; // NumberLabel outside rectangle
					graph.setColor(c2);
				} else
					graph.setColor(ChartUtil.contrastColor(colors[i])); // Label
																		// color
				graph.drawString(s, x1 + w - end, v1
						+ (v2 + labelAscent) / 2);
			} else {
				w = v2;
				end = labelAscent + GAP + GAP;
				if (end > w) {
					end = -GAP * 2;
					graph.setColor(c2);
				} else
					graph.setColor(ChartUtil.contrastColor(colors[i]));
				graph
						.drawString(s, x1 + (barHeight - v) / 2, v1 + end);
			}
			depth += h2;
		}
		// Marks each running total with a 4x4 square, joins it to the previous point, and labels
		// it with a truncated percentage: 37 of 120 gives 30%.
		if (cumulative) {
			graph.setColor(cumulativeColor);
			depth = gapRatio * unit + unit / 2;
			float cumulativeTotal = cumulativeValues[h - 1];
			// draws the cumulative line with percent labels
			int x2 = 0, y2 = 0;
			for (int i = 0; i < h; i++) {
				String m2 = "" + (int) (cumulativeValues[i] / cumulativeTotal * 100)
						+ "%"; // scale value to %
				x1 = (int) (depth * scaleX + originX);
				v1 = (int) (cumulativeValues[i] * scaleY + originY);
				if (horizontal) {
					x1 = (int) (cumulativeValues[i] * scaleX + originX);
					v1 = (int) ((-depth + h * h2) * scaleY + originY);
				}
				graph.fillRect(x1 - 2, v1 - 2, 4, 4);
				if (i != 0)
					graph.drawLine(x2, y2, x1, v1);
				end = smallMetrics.stringWidth(m2);
				// A label goes above its point unless that would cross plotTop; then it goes
				// below.
				w = (v1 - 2 * GAP - labelAscent > plotTop) ? -GAP : labelAscent
						+ GAP;
				// Horizontal labels go to the right of the point if they fit before the plot's
				// right edge, and to the left otherwise.
				if (horizontal)
					graph.drawString(m2, x1 + (x1 + GAP + GAP + end < plotLeft+offsetX ? GAP
							* 2 : -GAP * 2 - end), v1 + w);
				else
					graph.drawString(m2, x1 - end / 2, v1 + w);
				x2 = x1;
				y2 = v1;
				depth += h2;
			}
			s = I18nFormatter.getMessage("graph007") + ": "
					+ cumulativeValues[h - 1];
			end = smallMetrics.stringWidth(s);
			// The total is right-aligned in horizontal charts and left-aligned in vertical ones,
			// near the top of the plot.
			w = horizontal?(plotLeft + offsetX - PADDING - end) : plotLeft + PADDING;
			graph.drawString(s, w, plotTop + titleAscent + GAP);
		}
	}

	/**
	 * Tries column counts from the label count down to 2 and keeps the first whose estimated row
	 * width is under maxWidth, falling back to 1. Column j holds the labels at indices i % columns
	 * == j. It returns the extra height needed; 7 labels in 3 columns give 3 rows.
	 */
	int computeLegendLayout(int maxWidth) {
		int i, j, end, max = labels.length;
		int i2;
		for (i2 = max; i2 > 1; i2--) {
			columnWidths = new int[i2];
			for (i = 0; i < max; i++) {
				j = i % i2;
				end = ("   " + i + " " + labels[i]).length()
						* labelCharWidth;
				if (end > columnWidths[j])
					columnWidths[j] = end;
			}
			end = I18nFormatter.getMessage("graph006").length() * labelCharWidth;
			for (j = 0; j < i2; j++)
				end += columnWidths[j];
			if (end < maxWidth)
				break;
		}
		rows = max % i2 == 0 ? max / i2 : max / i2 + 1;
		columns = i2;
		return rows * labelAscent + GAP;
	}

	/**
	 * Turns the pointer position into a category slot and shows that bar's label and number when
	 * the pointer lies strictly within the bar's pixel extent. It returns the text, or an empty
	 * string when no bar is hit or for kind 4.
	 */
	public synchronized String showTooltip(Component c, Image img, Graphics g, int x,
			int y, int b) {
		int i;
		int n = labels.length;
		double range = 0;
		String s = "";

		if (getKind() == 4)
			return "";

		if (!horizontal) {
			range = ((float) x - originX) / scaleX;
		}
		if (horizontal) {
			range = ((float) y - originY) / scaleY;
		}

		// Horizontal slots are scanned from the top one downward, matching drawBars so that index
		// 0 is the top bar.
		float depth = horizontal ? gapRatio * unit + unit / 2 + (n - 1)
				* (unit + gapRatio * unit) : gapRatio * unit + unit / 2;
		float h = horizontal ? -(1 + gapRatio) * unit : (1 + gapRatio) * unit;
		for (i = 0; i < n; i++) {
			// A hit needs to be within half a bar width of the slot centre, in data units.
			if (Math.abs(range - depth) < unit / 2) {
				double x1 = values[i];
				// start is the larger pixel coordinate of the bar's value extent and end the
				// smaller, so a negative scaleY and negative values compare the same way.
				double start = (x1 > 0) ? horizontal ? (scaleX * values[i] + originX)
						: originY
						: horizontal ? originX : (scaleY * values[i] + originY);
				double end = (x1 > 0) ? horizontal ? originX : (scaleY
						* values[i] + originY)
						: horizontal ? (scaleX * values[i] + originX)
								: originY;

				int t = horizontal ? x : y;
				if (end < t && t < start) {
					s = "( " + labels[i] + ", "
							+ numberFormat.format(numbers[i]) + " )";
					g.setFont(valueFont);
					g.setColor(Color.black);
					ChartUtil.drawTooltip(c, img, g, s, x, y,b,
							width, rightPad, height, plotTop);
					return s;
				}
			}
			depth += h;
		}
		return s;
	}

	public int getKind() {
		return chartKind;
	}

	/**
	 * Chooses a value-axis step of 1, 2 or 5 times a power of ten, aiming at TARGET_TICKS pixels.
	 * At 4 pixels per unit, ticks is 20, the factor is 10 and r is 2, so the step is 20.
	 */
	private int computeTickStep(double scale) {
		int tickStep;
		if (customTicks)
			return this.tickStep;
		else {
			double ticks = Math.abs(TARGET_TICKS / scale);
			double factor = Math.pow(10, Math.floor(Math.log(ticks)
					/ Math.log(10)));
			double r = ticks / factor;

			if (r < 0.95) {
				tickStep = 0;
			} else if (r < 1.9) {
				tickStep = 1;
			} else if (r < 3.9) {
				tickStep = 2;
			} else {
				tickStep = 5;
			}

			// Compound assignment truncates to int, so a step below 1 becomes 0 and is raised to 1
			// on return.
			tickStep *= factor;
			tickStep = Math.round(tickStep);
			return tickStep > 1 ? tickStep : 1;
		}
	}

	/**
	 * Reads a colon-separated option. A leading color sets the bar color; other first tokens
	 * select commands. It returns true only when the superclass handles the option.
	 */
	public boolean setParameter(String s) {
		if (super.setParameter(s))
			return true;
		StringTokenizer st = new StringTokenizer(s,":");
		String command = st.nextToken();
		// An empty string makes nextToken throw, since the tokenizer yields no token.
		Color color = parseColor(command);
		if (color!=null)
			barColor = color;
		else if (command.equals("cumulative")) {
			cumulative = true;
			if (st.hasMoreTokens()) {
				color = parseColor(st.nextToken());
				if (color!=null)
					cumulativeColor = color;
			}
		} else if (command.equals("sort"))
			sorted = true;
		else if (command.equals("absolute"))
			absolute = true;
		else if (command.equals("negative"))
			while (st.hasMoreTokens()) {
				color = parseColor(st.nextToken());
				if (color!=null)
					negativeColor = color;
			}
		/* default plotItem settings */
		else if (command.equals("name")) {
			if (st.hasMoreTokens())
				name = st.nextToken();
		} else if (command.equals("hold"))
			hold = true;
		else if (command.equals("uselegend"))
			useLegend = false;
		else if (command.equals("add"))
			visible = false;
		else if (command.equals("horizontal"))
			horizontal = true;
		else if (command.equals("tickmarks") && st.hasMoreTokens()) {
			// tickmarks:start[:step] sets the first tick unless parseInt returns its -12345
			// marker. A second token turns on customTicks even when the step it gives is not
			// positive and is ignored.
			int n = parseInt(st.nextToken());
			// -12345: no valid number
			if (n != -12345)
				tickStart = n;

			if (st.hasMoreTokens()) {
				n = parseInt(st.nextToken());
				if (n > 0)
					tickStep = n;
				customTicks = true;
			}
		}
		return false;
	}
}
