package kernel.plot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import kernel.i18n.I18nFormatter;
import kernel.interpreter.PrimeMath;

/**
 * <code>PlotCanvas</code> draws the series of a plot together with axes,
 * grid, labels and a legend.
*/
public class PlotCanvas extends PlotPanel {
/**
 * The series shown in this graph.
 */
  private Series [] series = new Series[10];

    /**
   * True if the grid and the plot background are drawn.
   */
  private boolean gridVisible = true;

    /**
   * If false, the x and y axis use the same scale.
   */
  private boolean stretched = true;

  /**
   * True if the bounds are computed from the data.
   */
  private boolean autoRange = true;

  /**
   * True if the tick steps are computed automatically.
   */
  private boolean autoX = true;
  private boolean autoY = true;

  /**
   * Number of series in the series array.
   */
  private int seriesCount = 0;
  private int currentIndex = 0;

  /**
   * x axis in Pi units?
   */
  private boolean polarX = false;
  private int polarXNumerator;
  private int polarXDenominator;
  private boolean polarY = false;
  private int polarYNumerator;
  private int polarYDenominator;

/**
 * Different dragging states
 */
private int dragMode;
static final int DRAG_ZOOM_Y = 1;
static final int DRAG_PAN = 2;
static final int DRAG_BOX = 5;
static final int DRAG_PICK = 6;
static final int DRAG_LEGEND = 7;

/**
 * Padding passed to the tooltip.
 */
static final int DEFAULT_PADDING = 15;
static final int LABEL_PAD = 5;
static final double PERCENT = 100.0;
static int arrowXs[]=new int[3];
static int arrowYs[]=new int[3];

/**
 * The visible range of the graph.
 */
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;

/**
 * The saved range of the graph.
 */
  private double savedMinX;
  private double savedMaxX;
  private double savedMinY;
  private double savedMaxY;

/**
 * Pixels per unit, horizontal and vertical.
 */
  private double scaleX,scaleY;

/**
 * X and Y offset in pixels of the origin.
 */
  private double offsetX,offsetY;


  /**
   * Base of the tick step exponent.
   */
  private static final double TICK_SCALE = 10.0;

  /**
   * Screen coordinates beyond this value are not drawn.
   */
  private static final double clipLimit=1.0e6;

  /**
   * Draw the axes or not.
   */
  private boolean showAxes = true;

  /**
   * Color to draw the axis.
   */
  private Color axisColor = Color.black;

  /**
   * Spacing of the ticks on the x and y axis and their decimal exponents.
   */
  private double tickStepX,tickStepY,tickExpX,tickExpY;

  private final int sampleCount = 5;

  /**
   * The font of the axis numbers and its character size.
   */
  private Font axisFont = new Font("Monospaced",Font.PLAIN,12);
  private int axisFontHeight;
  private int axisFontWidth;
  private Font exponentFont = new Font("Monospaced",Font.PLAIN,10);
  private Font labelFont = new Font("Helvetica",Font.BOLD,12);
  private boolean fontsInitialized = false;

  /**
   * Target tick spacing in pixels.
   */
  private final static int tickPixelsY = 60;
  private final static int tickPixelsX = 75;

  /**
   * Fixed tick step and origin for the x axis (fixedStepX, fixedStartX)
   * and the y axis (fixedStepY, fixedStartY).
   */
  private float fixedStepX;
  private float fixedStartX,fixedStepY,fixedStartY;

  /**
   * The color for the grid.
   */
  private Color gridColor = new Color(200,255,200);

  /**
   * The color for the background.
   */
  private Color backgroundColor = Color.white;

  /**
   * The color for the plot background.
   */
  private Color plotBackground = Color.white;

  /**
   * The color for the zero axes.
   */
  private Color zeroAxisColor = Color.black;

  /**
   * The background of the legend box.
   */
  private Color legendBackground = Color.white;

  /**
   * Draw the zero axes.
   */
  private boolean showZeroAxes = false;

  /**
   * Draw the legend box.
   */
  private boolean showLegendBox = true;

  /**
   *
   * Dimensions of the plot canvas screen without borders
   */
  private int plotWidth;
  private int plotHeight;

  /**
   * Number of pixels that marks the border in the view.
   */
  private final int topMargin = 40;
  private final int legendRowPad = 15;
  private final int bottomMargin = 35;
  private final int rightMargin = 35;
  private int leftMargin = 40;

  /**
   * The titles of the different axes of the graph.
   */
  private String plotTitle;
  private String xAxisTitle;
  private String yAxisTitle;

  /**
   * The position of the legend
   */
  private int legendX=0;
  private int legendY=0;
  private int legendDragOffsetX,legendDragOffsetY;
  private boolean legendPlaced = false;

  /**
   * Labels to show for points
   */
  private Vector labels = new Vector();

  /**
   * The color for the Labels
   */
  private Color labelColor = Color.black;

  /**
   * The fonts for the legend and the title
   */
  private Font legendFont = new Font("Monospaced",Font.PLAIN,14);
  private Font titleFont = new Font("Monospaced",Font.BOLD,16);
  private int legendFontWidth;
  private int legendFontHeight;
  private int titleFontWidth;
  private int titleFontHeight;

  /**
   * The mouse positions while dragging.
   */
  int pressX,pressY;
  int mouseX,mouseY;
  int dragX,dragY;

  int dragState;

  int dragHandle;

  /**
   * Format the numbers on tool tip string.
   */
  private NumberFormat numberFormat = new DecimalFormat ("#0.###");

  boolean repaintPending=false;

  public boolean isEmpty () {
    return seriesCount==0;
  }

  public boolean isStretched () {
    return stretched;
  }

  public boolean isAutoRange () {
    return autoRange;
  }

  public boolean isGridVisible () {
    return gridVisible;
  }

  public int getSelection () {
    return currentIndex;
  }

  public Color getCurrentColor() {
    // Needs at least one series; series[0] is null until the first applyCommand.
    return series[currentIndex].color;
  }

/**
 * Create a canvas to draw a plot onto it.
 */
  public PlotCanvas (ViewListener h) {
    super(h);
    resetSettings();
    dragMode = DRAG_PICK;
  }

    public Color[] getSeriesColors () {
      Color[] c = new Color[seriesCount];
      for (int i=0; i<seriesCount; i++) {
	c[i] = series[i].color;
      }
      return c;
    }

  /**
   * Plot a series on this graph.
   */
  public void applyCommand(PlotData c) {
      String s; boolean found=false; int i;
      // Only kind 0 is a Series; anything else is reported and ignored.
      if (c.getKind()!=0) {
	  host.showMessage (ViewListener.ERROR, "Wrong plot data type passed to BrPlotCanvas");
	  return;
      }

      Series cf = (Series)c;
      
      // first look for a series with the same name
      s=cf.name;
      // A series with the same name is replaced in place. Otherwise the series is appended while
      // fewer than 10 are held; an 11th is dropped, but its settings below still apply.
      for (i=0; i<seriesCount; i++) {
	  if (s.equals(series[i].name)) {
	      found=true;
	      break;
	  }
      }
      if (found) {
	  series[i] = cf;
	  currentIndex = i;
      } else if (seriesCount<series.length) {
	  series[seriesCount]= cf;
	  currentIndex = seriesCount;
	  seriesCount++;
      }

      // Empty titles keep the previous ones. Labels are replaced on every call.
      if (!cf.xTitle.equals("")) xAxisTitle = cf.xTitle;
      if (!cf.yTitle.equals("")) yAxisTitle = cf.yTitle;
      if (!cf.title.equals("")) plotTitle = cf.title;
      labels = cf.labels;

      if (cf.hasZeroAxes) {
	showZeroAxes = cf.zeroAxes;
	if (showZeroAxes) zeroAxisColor = cf.zeroColor;
      }
      if (cf.hasBackground) backgroundColor = cf.background;
      if (cf.legendHidden) showLegendBox = cf.legendVisible;
      if (cf.legendBackgroundSet) legendBackground = cf.legendBackground;
      if (cf.traceOff) traceEnabled = false;
      if (cf.tracedOff) derivativesEnabled = false;
      if (cf.hasPlotColor) plotBackground = cf.plotBackground;
      if (cf.gridSet) gridVisible = cf.gridVisible;
      // The grid colour is taken whenever the grid is visible, even when gridSet is false.
      if (gridVisible) gridColor = cf.gridColor;
      if (cf.frameSet) showAxes = cf.frameVisible;
      if (showAxes) axisColor = cf.frameColor;
      if (cf.fitSet) autoRange = cf.fit;
      if (cf.stretchSet) stretched = cf.stretch;
      if (cf.xTickMarksSet) {
	autoX = false;
	fixedStartX = cf.xTickStart;
	fixedStepX = cf.xTickStep;
      }
      if (cf.yTickMarksSet) {
	autoY = false;
	fixedStartY = cf.yTickStart;
	fixedStepY = cf.yTickStep;
      }
      if (cf.hasPolarX) {
	polarX = true;
	polarXNumerator = cf.polarXNum;
	polarXDenominator = cf.polarXDen;
	autoX = false;
	fixedStartX=0.0f;
	// The polar tick step is π·num/den; num 1 and den 4 give about 0.785. This overrides the tick
	// marks set above.
	fixedStepX=(float)(Math.PI*polarXNumerator/polarXDenominator);
      }
      if (cf.hasPolarY) {
	polarY = true;
	polarYNumerator = cf.polarYNum;
	polarYDenominator = cf.polarYDen;
	autoY = false;
	fixedStartY=0.0f;
	fixedStepY=(float)(Math.PI*polarYNumerator/polarYDenominator);
      }
      if (cf.windowSet) {
	savedMinX = cf.window[0]; savedMaxX = cf.window[1];
	savedMinY = cf.window[2]; savedMaxY = cf.window[3];
	// computeBounds then copies this window into the visible range.
	autoRange = false;
      }

      host.refresh();
      computeBounds();

      // hold defers the repaint so several series can be added before one redraw.
      if (!cf.hold) {
	repaint();
      }
  }

  protected void fireChange () {
      switch (keyCode) {
      case 'P':
	  host.showMessage (ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph023"));
	  break;
      case 'S':
	  host.showMessage (ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph022"));
	  break;
      case 'Z':
	  host.showMessage (ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph021"));
	  break;
      case 'L':
	  host.showMessage (ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph017"));
	  break;
      default:
	  host.showMessage (ViewListener.ERROR, "");
      }
  }


  public synchronized void mouseDragged (MouseEvent e) {
    if (seriesCount==0) { return; }
    Graphics g;
    double dx, dy, span;

    mouseX = e.getX();
    mouseY = e.getY();

    switch (dragMode) {
    case DRAG_ZOOM_Y:
      dy=((double)(dragY-mouseY))/plotHeight;
      // Zoom factor as a quadratic of the vertical drag d, a fraction of the plot height: d=0
      // gives 1 (no change), d=0.5 (drag up) gives 0.375 (zoom in), d=-0.5 gives 1.875 (zoom out).
      // The curve dips below zero near d=1.5, so the floor keeps the span positive.
      dy=dy*dy/2.0-1.5*dy+1.0;
      if (dy<0.0001) dy=0.0001;

      // Scale about the centre of the range saved on press, so the factor applies to that range
      // and does not compound across drag events.
      span = dy*(savedMaxX-savedMinX);
      minX = (savedMaxX+savedMinX-span)/2.0;
      maxX = (savedMaxX+savedMinX+span)/2.0;
      span = dy*(savedMaxY-savedMinY);
      minY = (savedMaxY+savedMinY-span)/2.0;
      maxY = (savedMaxY+savedMinY+span)/2.0;
      break;
    case DRAG_PAN:
      dx = mouseX - pressX;
      dy = mouseY - pressY;
      // pressX/pressY are reset after every drag event, so dx/dy are incremental. scaleY is
      // negative, so dragging down raises minY and maxY and the content follows the mouse.
      minX = minX - dx/scaleX;
      maxX = maxX - dx/scaleX;
      minY = minY - dy/scaleY;
      maxY = maxY - dy/scaleY;
      // Keep the saved range in step, because mouseReleased turns auto range off and computeBounds
      // then copies the saved range back.
      savedMinX = minX; savedMaxX = maxX;
      savedMinY = minY; savedMaxY = maxY;
      break;
    case DRAG_BOX:
      g=getGraphics();
      // XOR drawing: drawing the same rectangle twice restores the pixels. So the old box must be
      // drawn again before dragX/dragY move on.
      g.setXORMode(Color.white);
      g.setColor(Color.gray);
      // remove last box
      g.drawRect( Math.min(pressX,dragX), Math.min(pressY,dragY),
	          Math.abs(dragX-pressX), Math.abs(dragY-pressY));
      dragX = mouseX; dragY = mouseY;
      // draw new box
      g.drawRect( Math.min(pressX,dragX), Math.min(pressY,dragY),
	          Math.abs(dragX-pressX), Math.abs(dragY-pressY));
      return;
    case DRAG_PICK:
      // remove crosshair
      g=getGraphics();
      // scaleY is negative, so (minY-maxY)*scaleY is a positive height and maxY maps to the top
      // edge.
      g.setClip((int)(minX*scaleX+offsetX),(int)(maxY*scaleY+offsetY),
                (int)((maxX-minX)*scaleX),(int)((minY-maxY)*scaleY));
      g.setXORMode(Color.white);
      g.setColor(Color.red);
      mouseX = e.getX();
      mouseY = e.getY();
      // Drawing the marking again at the previous position in XOR mode removes it. This must run
      // before pressX/pressY are overwritten.
      drawNearestPoint (g, pressX, pressY,1);
      // draw at new position
      drawNearestPoint (g, mouseX, mouseY,0);
      pressX = mouseX; pressY = mouseY;
      return;
    case DRAG_LEGEND:
      legendX = legendDragOffsetX+mouseX;
      legendY = legendDragOffsetY+mouseY;
      break;
    }
    // Zoom, pan and legend moves repaint the whole offscreen image. Box and pick draw directly in
    // XOR and return earlier.
    renderBuffer(offscreen);
    g=getGraphics();
    g.drawImage(offscreen,0,0,null);
    pressX = mouseX; pressY = mouseY;
  }


/**
 * There are several actions when a mouse button is pressed.
 * PAN - moves the graph to the specified position
 *
 */
public void mousePressed (MouseEvent e) {
  Graphics g;

  requestFocus();

  if (seriesCount==0) { return; }

  pressX = e.getX(); pressY = e.getY();

  switch (keyCode) {
  case 'S':
    dragMode = DRAG_BOX;
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // draw first point
    g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.gray);
    // Draw a zero-size box so the first drag event has a box to erase.
    g.drawRect(pressX,pressY,0,0);
    dragX = pressX; dragY = pressY;
    break;

  case 'P':
    dragMode = DRAG_PAN;
    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    break;

  case 'Z':
    dragMode = DRAG_ZOOM_Y;
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    dragY = pressY;
    // The zoom factor in mouseDragged is applied to this snapshot.
    savedMinX = minX; savedMinY = minY;
    savedMaxX = maxX; savedMaxY = maxY;
    break;

  case 'L':
    dragMode = DRAG_LEGEND;
    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    // Keep the offset between the grab point and the legend corner so the legend does not jump to
    // the cursor.
    legendDragOffsetX = legendX - pressX;
    legendDragOffsetY = legendY - pressY;
    break;

  default:
    dragMode = DRAG_PICK;
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    // draw crosshair
    g = getGraphics();
    g.setClip ((int)(minX*scaleX+offsetX),(int)(maxY*scaleY+offsetY),
                 (int)((maxX-minX)*scaleX),(int)((minY-maxY)*scaleY));
    g.setXORMode(Color.white);
    g.setColor(Color.red);
    drawNearestPoint (g, pressX, pressY,0);
  }
}

public void mouseReleased (MouseEvent e) {
  resetKeys();
  if (seriesCount==0) { return; }

  if (dragMode==DRAG_BOX) {
    // Sort the corners. Screen y grows downward, so the smaller screen y (dragY) becomes the
    // larger data y (savedMaxY).
    dragX = Math.min(pressX,mouseX);
    mouseX = Math.max(pressX,mouseX);
    dragY = Math.min(pressY,mouseY);
    mouseY = Math.max(pressY,mouseY);
    // mouse position is inverted for y
    if (  ((dragX-offsetX)/scaleX < (mouseX-offsetX)/scaleX)
	    && ((mouseY-offsetY)/scaleY < (dragY-offsetY)/scaleY) ) {
      savedMinX = (dragX-offsetX)/scaleX;
      savedMinY = (mouseY-offsetY)/scaleY;
      savedMaxX = (mouseX-offsetX)/scaleX;
      savedMaxY = (dragY-offsetY)/scaleY;
      setAutoRange(false);
      host.refresh();
   }
    setCursor(Cursor.getDefaultCursor());
    dragMode = DRAG_PICK;
    return;
  } else if (dragMode==DRAG_PAN) {
    setAutoRange(false);
    host.refresh();
  } else if (dragMode==DRAG_ZOOM_Y) {
    // Store the zoomed range; setAutoRange(false) makes computeBounds restore exactly this.
    savedMinX = minX; savedMinY = minY;
    savedMaxX = maxX; savedMaxY = maxY;
    setAutoRange(false);
    host.refresh();
  }
  dragMode = DRAG_PICK;
  setCursor(Cursor.getDefaultCursor());
  repaint();
}

/**
 * Draw the background, grid, curves, labels, axes and legend.
 */

public void drawOverlay (Graphics g) {
  FontMetrics fm;

  double xMin, xMax, yMin, yMax;
  int i,j;
  fm = g.getFontMetrics();

  if (!fontsInitialized) {
    fontsInitialized = true;
    g.setFont (axisFont); fm = g.getFontMetrics();
    axisFontHeight = fm.getHeight ();
    // Average digit width: stringWidth of the nine digits divided by 9. Measured once, on the
    // first paint.
    String s = "234567890"; axisFontWidth = fm.stringWidth(s) / s.length();
    g.setFont (legendFont); fm = g.getFontMetrics();
    legendFontHeight = fm.getHeight ();
    legendFontWidth = fm.stringWidth(s) / s.length();
    g.setFont (titleFont); fm = g.getFontMetrics();
    titleFontHeight = fm.getHeight ();
    titleFontWidth = fm.stringWidth(s) / s.length();
  }

  // leave space for the outer y axis label
  if (yAxisTitle.equals("")) {
    leftMargin = topMargin;
  } else {
    leftMargin = topMargin+legendFontHeight+3;
  }

  // try to figure out how much space is needed for the y labels and leave
  // max 5 tries
  int t=0;
  // Widen the left margin until the widest y label fits left of the plot frame, for at most 5
  // passes. Example: frame at x=40, no y title, labels 50 px wide gives diff = 40-0-5-2-50 = -17,
  // so the next pass uses leftMargin 57.
  do {
    plotWidth = lastSize.width-leftMargin-legendRowPad;

    plotHeight = lastSize.height-bottomMargin-rightMargin;
    // may happen sometimes. nothing to paint then
    if (seriesCount==0) { drawNoDataMessage(g); return; }

    g.setColor(backgroundColor);
    g.fillRect(0,0,lastSize.width,lastSize.height);

    g.setColor(Color.black);
    xMin = minX; xMax = maxX; yMin = minY; yMax = maxY;

    // scaleY is negative, so larger y values are drawn higher. Example: height 400 and y range
    // -10..10 give plotHeight 330, scaleY -16.5 and offsetY 200, so y=10 lands at 35 and y=-10 at
    // 365.
    scaleX = (plotWidth/(xMax-xMin));
    offsetX = -xMin*scaleX + leftMargin;
    scaleY = -(plotHeight/(yMax-yMin));
    offsetY = -yMax*scaleY + bottomMargin;

    // fit as much of the visible area in to full box
    // assume equal x and y scaling
    if (!stretched) {
      double dx, dy;
      dx = xMax - xMin;
      dy = yMax - yMin;
      double a = ((double)plotWidth)/plotHeight;
      if (dx/dy < a) {
	// narrow: widen the x range
	dx = (a*dy-dx)/2;
	xMin = xMin - dx; xMax = xMax + dx;
	scaleX = plotWidth/(xMax-xMin);
	offsetX = (-xMin*scaleX + leftMargin);
      } else {
	// flat: heighten the y range
	dy = (dx/a-dy)/2;
	yMin = yMin - dy; yMax = yMax + dy;
	scaleY = -plotHeight/(yMax-yMin);
	offsetY = -yMax*scaleY + bottomMargin;
      }
    }

    updateTickSteps();

    // adjust the left margin
    int yLabelLen = measureLabelWidth();
    int labelH = yAxisTitle.equals("")?0:legendFontHeight+3;
    int diff =  ((int) (minX*scaleX+offsetX))
                 - labelH - LABEL_PAD - 2 - yLabelLen;
    if (diff>0) { break; } // good enough
    leftMargin = leftMargin - diff;
    ++t;
  } while (t<5);

  // use this as clipping rect for the function values
  g.clipRect((int)(minX*scaleX+offsetX),(int)(maxY*scaleY+offsetY),
               (int)((maxX-minX)*scaleX)+1,(int)((minY-maxY)*scaleY)+1);

  drawGrid(g);

  /* draw plot curves at their specified positions */

  int x1=0;int y1=0;
  int x2=0;int y2=0;
  for (j=0;j<seriesCount;j++) {
    double xs[]=series[j].xs, ys[]=series[j].ys;
    boolean valid[] = series[j].valid;
    boolean last=false,current=false;
    // A marker is drawn when markerCount is a multiple of markerEvery. markerCount starts at
    // 1+stepY and only counts in-range points after the first. markerEvery must not be 0 unless it
    // is 1-checked first, as the modulus would throw.
    int type = series[j].markerType, markerCount=1+series[j].stepY,
	markerEvery = series[j].stepX;
    g.setColor (series[j].color);

	// plot as many of the points as possible
	double px=xs[0]*scaleX+offsetX;
	double py=ys[0]*scaleY+offsetY;
	last = valid[0] && isInRange(px,py);
	if (last) {
		x2=(int)px; y2=(int)py;
		// draw marker now if it was the first point of the curve
		if (type!=Series.NONE) {
			g.setColor(series[j].markerColor);
			if (markerEvery==1 || markerCount%markerEvery==0) {
				drawMarker(g, x2, y2, type, series[j], series[j].markerSize);
			}
		}
	}
	for (i=1;i<series[j].samples;i++) {
		px=xs[i]*scaleX+offsetX;
		py=ys[i]*scaleY+offsetY;
		// Invalid or far-out points are not drawn and break the line, since last becomes false.
		current = valid[i] && isInRange(px,py);
		if (current) {
			x1=(int)px;
			y1=(int)py;
			if (last && series[j].lineVisible) {
				g.setColor(series[j].color);
				g.drawLine(x2,y2,x1,y1);
			}
			if (series[j].markerType!=Series.NONE) {
				g.setColor(series[j].markerColor);
				if (markerEvery==1 || markerCount%markerEvery==0) {
					drawMarker(g, x1, y1, type, series[j], series[j].markerSize);
				}
				++markerCount;
			}
		}
		x2=x1; y2=y1;
		last=current;
	}
  }

  for(i=0;i<labels.size();i++) {
    GraphStyle l=(GraphStyle)labels.elementAt(i);
    // Labels with order 0 are placed in data coordinates inside the clip, order 1 in pixel
    // coordinates outside it, and any other order in both.
    if(l.order!=1) {
     g.setFont(l.font);
     g.setColor(l.color);
     g.drawString(l.title,(int) (l.values[0]*scaleX+offsetX),
		          (int) (l.values[1]*scaleY+offsetY));
    }
  }

  g.setClip(0,0,lastSize.width,lastSize.height);

  for(i=0;i<labels.size();i++) {
    GraphStyle l=(GraphStyle)labels.elementAt(i);
    if(l.order!=0) {
     g.setFont(l.font);
     g.setColor(l.color);
     g.drawString(l.title,(int) (l.values[0]),
		          (int) (l.values[1]));
    }
  }

  drawAxes(g);

  /*
   * draw the legend: the curve names and colored markings.
   */
  int wi=0,xpos,ypos,mw=20,pad=4;

  // find length of the longest curvename
  for (j=0;j<seriesCount;j++) {
    int len=series[j].name.length();
    if (len>wi) wi=len;
  }

  // set position of the legend if not done already or out of the plotting
  // area
  if (!legendPlaced
	   || legendX>lastSize.width || legendY>lastSize.height)   {
      legendPlaced = true;
      legendX = lastSize.width - (pad+(wi+1)*legendFontWidth+mw+pad) -10;
      legendY = 20;
  }

  if (!showLegendBox)
    return;

  // draw legend background
  g.setColor(legendBackground);
  g.fillRect(legendX-pad,
	     legendY-legendFontHeight,
             3*pad+wi*legendFontWidth+mw,
             (int)((seriesCount+0.35)*legendFontHeight) );

  // outline the legend
  g.setColor(Color.black);
  g.drawRect(legendX-pad,
	     legendY-legendFontHeight,
             3*pad+wi*legendFontWidth+mw,
             (int)((seriesCount+0.35)*legendFontHeight));

  xpos=legendX+pad+mw; ypos=legendY;
  g.setFont(legendFont);
  for (j=0;j<seriesCount;j++) {
    g.drawString(series[j].name,xpos, ypos);
    ypos += legendFontHeight;
  }
  xpos=legendX; ypos=legendY-3;
  for (j=0;j<seriesCount;j++) {
    if (series[j].lineVisible) {
      g.setColor(series[j].color);
      g.drawLine(xpos,ypos,xpos+mw,ypos);
    }
    int type = series[j].markerType;
    // labeled markers are shown as squares
    if (type==Series.VERTICAL || type==Series.BAR) type = Series.SQUARE;
    if (type!=Series.NONE) {
      g.setColor(series[j].markerColor);
      drawMarker(g, xpos+mw/2, ypos, type, series[j], 10.0F);
    }
    ypos+=legendFontHeight;
  }
}

  /**
   * Render the plot onto the given image.
   */
  void renderBuffer (final Image img) {
    if (img==null) { return; }
    drawOverlay (img.getGraphics());
  }

private boolean isInRange (double x, double y) {
  // Points more than a million pixels off screen count as gaps, so huge coordinates never reach
  // the int casts and AWT drawing calls.
  return ( x > -clipLimit && x < clipLimit &&
           y > -clipLimit && y < clipLimit );
}

private void updateTickSteps() {
    // With swapped axes, the fixed tick settings of x and y are exchanged.
    if (series[currentIndex].swapAxes) {
      if (!autoY) {
	tickStepX=fixedStepY; tickExpX=0;
      } else {
	tickStepX=computeTickStep(scaleX,1);
      }
      if (!autoX) {
	tickStepY=fixedStepX; tickExpY=0;
      } else {
	tickStepY=computeTickStep(-scaleY,2);
      }
    } else {
      if (!autoX) {
	tickStepX=fixedStepX; tickExpX=0;
      } else {
	tickStepX=computeTickStep(scaleX,1);
      }
      if (!autoY) {
	tickStepY=fixedStepY; tickExpY=0;
      } else {
	tickStepY=computeTickStep(-scaleY,2);
      }
    }
}

private double computeTickStep(double scale, int axis) {
    double tickStep,exp,mantissa;
    int m;
    // Data units per target tick spacing. The mantissa lies in [1,10) and is rounded down to 1, 2
    // or 5. Example: 60 px at 16.5 px/unit gives 3.64, exponent 0, so the step is 2.
    tickStep = (axis==1)?((double)tickPixelsX)/scale:
     ((double)tickPixelsY)/scale;

    exp = Math.floor(Math.log(tickStep)/Math.log(TICK_SCALE));
    mantissa = tickStep/Math.pow(TICK_SCALE,exp);
    if (mantissa < 0.95) { m=0; }
    else if (mantissa < 1.9) { m=1; }
    else if (mantissa < 3.9) { m=2; }
    else { m=5; }
    // Side effect: stores the exponent used for the label format in drawAxes. Fixed steps set it
    // to 0, so their labels are always plain numbers.
    if (axis==1) { tickExpX = exp; } else { tickExpY = exp; }
    return m*Math.pow(TICK_SCALE,exp);
}



private String trimTrailingZeros(String s) {
  int len = s.length();

  // s must be non-empty. Callers pass Double text, which contains a point: "2.50" becomes "2.5"
  // and "100.0" becomes "100".
  while (len>1 && s.charAt(len-1)=='0') {
    s = s.substring(0,len-1); len = s.length();
  }
  if (s.charAt(len-1)=='.') {
    s = s.substring(0,len-1);
  }
  return s;
}


  /**
   * Draw a marker at the given screen position.
   * @param x  - x coordinate
   * @param y  - y coordinate
   * @param type	-	marker type
   * @param GS - series the marker belongs to
   * @param size	-	Size of marker on screen
   */
private void drawMarker(Graphics g, int x, int y, int type, Series GS, float size){
	double i;
	// a bar has its size given in x axis units
	int s=type==Series.BAR?(int) ((scaleX*size)):(int) size;
	if(s==0) return;
	int xPoly[]=new int[10];
	int yPoly[]=new int[10];
	int sh=s/2;
	switch (type){
		case Series.SQUARE:
	            if (GS.filled) g.fillRect(x-sh,y-sh,s,s);
	            else g.drawRect(x-sh,y-sh,s,s);
			break;
		case Series.RHOMBUS:
  	      	// A half-diagonal of 1.41·sh gives sides of about s, the same area as the square
  	      	// marker.
  	      	i=(int)(1.41*sh);
            xPoly[0]=x; yPoly[0]=(int)(y+i);
            xPoly[1]=(int)(x-i); yPoly[1]=y;
            xPoly[2]=x; yPoly[2]=(int)(y-i);
            xPoly[3]=(int)(x+i); yPoly[3]=y;
            xPoly[4]=x; yPoly[4]=(int)(y+i);
            if (GS.filled) g.fillPolygon(xPoly,yPoly,5);
            else g.drawPolygon(xPoly,yPoly,5);
			break;
		case Series.TRIANGLE:
	        xPoly[0]=x; yPoly[0]=y-sh;
            xPoly[1]=x-(int)(sh); yPoly[1]=(int)(y+sh);
            xPoly[2]=x+(int)(sh); yPoly[2]=(int)(y+sh);
            xPoly[3]=x; yPoly[3]=y-sh;
            if (GS.filled) g.fillPolygon(xPoly,yPoly,4);
            else g.drawPolygon(xPoly,yPoly,4);
			break;
        case Series.VERTICAL:
        case Series.BAR:
        	xPoly[0]=x+sh; yPoly[0]=y;
        	// offsetY is the pixel row of y=0, so vertical markers and bars reach from the point
        	// to the zero line.
        	xPoly[1]=x+sh; yPoly[1]=(int)offsetY;
        	xPoly[2]=x-sh; yPoly[2]=(int)offsetY;
        	xPoly[3]=x-sh; yPoly[3]=y;
        	xPoly[4]=x+sh; yPoly[4]=y;
	        if (GS.filled) g.fillPolygon(xPoly,yPoly,5);
	        else g.drawPolygon(xPoly,yPoly,5);
		       break;
		case Series.STAR:
			g.drawLine(x-sh,y,x+sh,y);
			g.drawLine(x,y-sh,x,y+sh);
	        // 0.7 is about 1/√2, so the diagonals are as long as the horizontal and vertical arms.
	        g.drawLine((int)(x+0.7*sh),(int)(y+0.7*sh),(int)(x-0.7*sh),(int)(y-0.7*sh));
	        g.drawLine((int)(x-0.7*sh),(int)(y+0.7*sh),(int)(x+0.7*sh),(int)(y-0.7*sh));
            break;
		case Series.PLUS:
			g.drawLine(x-sh,y,x+sh,y);
			g.drawLine(x,y-sh,x,y+sh);
            break;
		default:
	        if (GS.filled) g.fillOval(x-sh,y-sh,s,s);
	        else g.drawOval(x-sh,y-sh,s,s);

	}
}


public void setAutoRange (boolean nr) {
  autoRange = nr;
  computeBounds();
  repaint();
}

public void setGridVisible (boolean b) {
    gridVisible = b;
    repaint();
}

/**
 * Compute the visible bounds from the data, or restore the saved bounds.
 */
private void computeBounds() {
  if (autoRange) {
    minX = Double.POSITIVE_INFINITY; maxX = Double.NEGATIVE_INFINITY;
    minY = Double.POSITIVE_INFINITY; maxY = Double.NEGATIVE_INFINITY;

    for (int j=0; j<seriesCount; j++) {
      double[] xs=series[j].xs, ys=series[j].ys;
      boolean[] valid = series[j].valid;
      for (int i=0; i<series[j].samples; i++) {
	if (valid[i]) {
	  double x = xs[i], y = ys[i];
	  if (x<minX) minX = x;
	  if (x>maxX) maxX = x;
	  if (y<minY) minY = y;
	  if (y>maxY) maxY = y;
	}
      }
    }

    // Pad 2% on each side: x data 0..10 becomes -0.2..10.2. A single value such as x=3 gives
    // 2.9..3.1. With no valid samples the bounds stay infinite.
    final double xQ = 0.02*(maxX-minX);
    final double yQ = 0.02*(maxY-minY);
    minX -= xQ; maxX += xQ;
    minY -= yQ; maxY += yQ;
    if (minX==maxX) {
      minX -= 0.1; maxX += 0.1;
    }
    if (minY==maxY) {
      minY -= 0.1; maxY += 0.1;
    }

  } else {
    minX = savedMinX; maxX = savedMaxX;
    minY = savedMinY; maxY = savedMaxY;
  }

}

/**
 * Draw the x and y axes with coordinates
 */
private void drawAxes (Graphics g) {
  int m,x,y,ea;
  String c;
  double xa,a;

  if (!showAxes) { return; }

  // draw the x axis
  final Series funct = series[currentIndex];
  g.setFont (axisFont);
  g.setColor(axisColor);

  // draw a box around the plot area
  g.drawRect( (int) (minX*scaleX+offsetX),
	      (int) (maxY*scaleY+offsetY),
	      (int) ((maxX-minX)*scaleX),
	      (int) ((minY-maxY)*scaleY) );

  // start point. polar plots have x in Pi
  float xOrigin = funct.swapAxes?fixedStartY:fixedStartX;
  double stepX = tickStepX;
  final double expX = tickExpX;
  // nice numbers -> floor and add the range for the not relative coordinates
  a = xOrigin + (Math.floor((minX-xOrigin)/stepX) + 1)*stepX;
  boolean polarXFlag = funct.swapAxes?polarY:polarX;
  final int polarNum = funct.swapAxes?polarYNumerator:polarXNumerator;
  final int polarDen = funct.swapAxes?polarYDenominator:polarXDenominator;
  // Tick position in units of π/polarDen; each step adds polarNum. With num 1 and den 2, the
  // counter 3 is shown as 3π/2. For non-polar axes polarDen is 0 and the counter stays unused.
  int xa_counter=(int)Math.rint(a*polarDen/Math.PI);
  final double xTPlus=Math.pow(10,expX);
  // write numbers without the exponent
  ea=(int)Math.abs(expX);
  // Exponents from -2 to 2 print plain numbers. Beyond that, labels are divided by 10^exp and
  // "x10" with the exponent is written at the right end. For example, 4000 with exp 3 is shown as
  // "4".
  boolean plainxNum = ea<=2;
  final boolean drawAll=false;

  for (; a<maxX; a+=stepX) {
      x=(int)(a*scaleX+offsetX);
      y=(int)(minY*scaleY+offsetY);
      // draw number marks
      g.drawLine(x,y,x,y-5);
	  if (polarXFlag) {
		    if (xa_counter==0){
		      c="0";
		    } else {
		    	// reduce the fraction by the gcd of numerator and polarDen
		    	int gcd=(int)PrimeMath.gcd(Math.abs(xa_counter),polarDen);
		    	int num=xa_counter/gcd;
		    	int tpD=polarDen/gcd;
		    	if (num==1) { c="\u03c0"; }
				else if (num==-1) { c="-\u03c0"; }
				else { c=""+num+"\u03c0";}
				if (tpD!=1)	{ c=c+"/"+tpD;	}
	     	}
			xa_counter+=polarNum;
		} else {
	      if (!plainxNum) {
				c=""+Math.rint(a/xTPlus);
				c = trimTrailingZeros(c);
			} else {
	          if (expX<0) {
				  // Negative exponents print ea decimals; exp -2 gives two places.
				  c=I18nFormatter.formatFixed(a,ea);
	          } else {
				c=""+a;
				c = trimTrailingZeros(c);
	          }
	      }
		}
      // Centre the label under the tick, using the average digit width.
      g.drawString (c, x-c.length()*axisFontWidth/2, y+axisFontHeight-2);
      if (drawAll) { break; }
  }

  // draw the exponent of big numbers
  x = (int) (maxX*scaleX+offsetX);
  y = (int) (minY*scaleY+offsetY)+bottomMargin-4;
  m = (int) expX;
  c = xAxisTitle;
  if (!plainxNum) {
    final String t="x10",n=""+m;
      // write the number
    g.drawString (t,x-(t.length()+n.length())*axisFontWidth,y);
    g.setFont (exponentFont);
    g.drawString ( n, x-n.length()*axisFontWidth-3,
		               y-axisFontHeight*3/4);
    g.setFont (axisFont);
  }
  if (!xAxisTitle.equals("")) {
    g.setFont (legendFont);
    g.drawString (xAxisTitle, ((getSize().width-xAxisTitle.length()*legendFontWidth)/2),y);
    g.setFont (axisFont);
  }

  // y axis. start point. polar plots have x in Pi
  float yOrigin = !funct.swapAxes?fixedStartY:fixedStartX;
  stepX = tickStepY;
  final double expY = tickExpY;
  polarXFlag = !funct.swapAxes?polarY:polarX;
  int polarNumO = !funct.swapAxes?polarYNumerator:polarXNumerator;
  int polarDenO = !funct.swapAxes?polarYDenominator:polarXDenominator;
  // write numbers without the exponent
  ea=(int)Math.abs(expY);
  plainxNum = ea<=2;
  // The y labels are built as in measureLabelWidth. Both must stay in step, or the left margin
  // will not fit the labels.
  xa=Math.floor((minY-yOrigin)/stepX) + 1;
  a=yOrigin+xa*stepX;
  int ya_counter=(int)Math.rint(a*polarDenO/Math.PI);
  final double yTPlus=Math.pow(10,expY);
  for (; a<maxY; a+=stepX) {
      x=(int)(minX*scaleX+offsetX);
      y=(int)(a*scaleY+offsetY);
      g.drawLine(x,y,x+5,y);
      if (polarXFlag) {
		    if (ya_counter==0) {
			  c="0";
		    } else {
		    	// reduce the fraction by the gcd of numerator and polarDen
		    	final int gcd=(int)PrimeMath.gcd(Math.abs(ya_counter),polarDenO);
		    	int num=ya_counter/gcd;
		    	int tpD=polarDenO/gcd;
		    	if (num==1) { c="\u03c0"; }
				else if (num==-1) { c="-\u03c0"; }
				else { c=""+num+"\u03c0";}
				if (tpD!=1)	{ c=c+"/"+tpD;	}
	     	}
			ya_counter+=polarNumO;
		} else {
	  	  if (!plainxNum) {
		 		c=""+Math.rint(a/yTPlus);
		 		c = trimTrailingZeros(c);
          	} else {
	      	  if (expY<0) {
		 		c=I18nFormatter.formatFixed(a,ea);
	      	  } else {
		 		c=""+a;
		 		c = trimTrailingZeros(c);
	      	  }
	      }
		}
      // draw the number on the left side of the axis
      m=x - (c.length()*axisFontWidth+2);
      // move it inside the plot if it would overlap the outer label
      if (m < (yAxisTitle.equals("")?0:legendFontHeight+2)) { m = x+5+2; }
      g.drawString(c, m, y+3) ;
  }

  // draw the exponent of big numbers
  x = (int) (minX*scaleX+offsetX)-2;
  y = (int) (maxY*scaleY+offsetY)-4;
  m = (int) expY;
  c = yAxisTitle;
  if (!plainxNum) {
    final String t=" x10",n=""+m;
      // write the number
    g.drawString (t,x,y);
    g.setFont (exponentFont);
    g.drawString (n, x+t.length()*axisFontWidth-3,
		          y-axisFontHeight*3/4);
  }

  g.setFont (legendFont);
  if (!yAxisTitle.equals("")) {
    drawText(g,yAxisTitle, Color.black,legendFontHeight+LABEL_PAD, (getSize().height+yAxisTitle.length()*legendFontWidth)/2);
  }

  g.setFont (titleFont);
  // y is just above the plot frame, so the title sits above the top exponent.
  g.drawString(plotTitle, (getSize().width-plotTitle.length()*titleFontWidth)/2,
		           y-2);
}

/**
 * Draw the plot background, all gridlines and the zero axes.
 */
private void drawGrid (Graphics g) {
  // Returning here also skips the plot background and the zero axes.
  if (!gridVisible) return;

  int x,y;
  g.setColor(plotBackground);
  g.fillRect(
             (int)(minX*scaleX+offsetX), (int)(maxY*scaleY+offsetY),
             (int)((maxX-minX)*scaleX), (int) ((minY-maxY)*scaleY) );

  // draw gridlines for the y axis
  g.setColor(gridColor);
  final Series funct = series[currentIndex];
  float yOrigin = !funct.swapAxes?fixedStartY:fixedStartX;
  final double stepX = this.tickStepY;
  int left=(int)(minX*scaleX+offsetX);
  int right=(int)(maxX*scaleX+offsetX);
  double c=yOrigin + (Math.floor((minY-yOrigin)/stepX) + 1)*stepX;
      while (c<maxY) {
	  y=(int)(c*scaleY+offsetY);
	  g.drawLine(left,y,right,y);
	  c+=stepX;
      }
// Now the same for the x axis
  float xOrigin = funct.swapAxes?fixedStartY:fixedStartX;
  final double stepY = this.tickStepX;
  int bottom=(int)(minY*scaleY+offsetY);
  int top=(int)(maxY*scaleY+offsetY);
  double d=xOrigin + (Math.floor((minX-xOrigin)/stepY) + 1)*stepY;
      while (d<maxX) {
	  x=(int)(d*scaleX+offsetX);
	  g.drawLine(x,bottom,x,top);
	  d+=stepY;
      }

  if (showZeroAxes) {
    g.setColor(zeroAxisColor);
      // draw the zero axes
    g.drawLine((int)(minX*scaleX+offsetX),(int)(offsetY),(int)(maxX*scaleX+offsetX),(int)(offsetY));
    g.drawLine((int)(offsetX),(int)(maxY*scaleY+offsetY),(int)(offsetX),(int)(minY*scaleY+offsetY));
  }
}
  public void setStretched (boolean b) {
    stretched = b;
    repaint();
  }

    private void resetSettings() {
      // Colours, fonts and tick origins keep their last values; seriesCount 0 hides the old
      // series.
      seriesCount = 0;
      labels = new Vector();
      currentIndex = 0;

      minX = -10; savedMinX = -10;
      maxX = 10; savedMaxX = 10;
      minY = -10; savedMinY = -10;
      maxY = 10; savedMaxY = 10;

      plotTitle = "";
      xAxisTitle = "";
      yAxisTitle = "";

      gridVisible = true;
      stretched = true;
      autoRange = true;
      autoX = true;
      autoY = true;
      polarX = false;
      polarY = false;
      showAxes = true;
      showZeroAxes = false;
      showLegendBox = true;

      legendPlaced = false;
    }

  public void resetState() {
      resetSettings();
      repaint();
  }

/**
 * Mark the data point next to the given screen position and show its value.
 */
private void drawNearestPoint (Graphics g, int x, int y, int mode) {
    if (!traceEnabled) return;
    double x0=0.0,y0=0.0, // point to draw
           x1,y1; // second point on derivative arrow
    Series funct;
    int xa=0,ya=0;
    int j,i,k;
    double mx;
    boolean found;

    for (k=0; k<seriesCount; k++) {
      funct=series[k];
      j=funct.samples;
      found=false;
      // show the value of the data point
      if (funct.polar) {
        for (i=0; i<j; i++) {
          x0 = funct.xs[i];
          y0 = funct.ys[i];
          // A hit is a point within 10 px horizontally and vertically. The first series with a hit
          // is marked and the search ends.
          if (  Math.abs(x - (x0*scaleX+offsetX)) < 10
		  &&Math.abs(y - (y0*scaleY+offsetY)) < 10 ) {
            found=true;
            break;
          }
        }
        if (found) {
          g.setColor (funct.slopes[i]>0?Color.red:Color.black);

          String s=funct.name+"("+numberFormat.format(funct.angles[i])+")="+numberFormat.format( funct.slopes[i] );
          if (funct.kind == 1) {
            s="("+numberFormat.format(funct.angles[i])+", "+numberFormat.format( funct.slopes[i])+")";
          }

          // Polar points are joined to the pixel of the origin.
          final int px=(int)offsetX;final int py=(int)offsetY;

          final int x4=(int)(funct.xs[i]*scaleX+offsetX);
          final int y4=(int)(funct.ys[i]*scaleY+offsetY);

          host.showMessage(ViewListener.MESSAGE_NONE,s);
          drawLabel(g,s,x4,y4,mode);
          g.drawOval(px-3,py-3,6,6);
          g.drawOval(x4-3,y4-3,6,6);
          g.drawLine(px,py,x4,y4);
          return;
        }
      } else if (funct.parametric) {
          mx=0.0;
          for (i=0; i<j; i++) {
            x0 = funct.xs[i];
            y0 = funct.ys[i];
            // mx is the largest pixel distance from the origin over all samples. It scales the
            // derivative arrow so it stays comparable to the size of the curve.
            final double d=Math.sqrt(x0*x0*scaleX*scaleX+
                             y0*y0*scaleY*scaleY);
            if (d>mx) {mx=d;}
            if ( Math.abs(x - (x0*scaleX+offsetX)) < 10
		     && Math.abs(y - (y0*scaleY+offsetY)) < 10 ) {
              found=true;
              break;
            }
          }
          if (!found) continue;
          // find the maximum distance of the remaining points
          for (int n=i+1; n<j; n++) {
            x1=funct.xs[n]*scaleX;
            y1=funct.ys[n]*scaleY;
            final double d=Math.sqrt(x1*x1+y1*y1);
            if (d>mx) {mx=d;}
          }
          // parameter value of the point
          x1=funct.start+(funct.end-funct.start)*i/(j-1);
          String s=funct.name+"("+numberFormat.format(x1)+")=("+numberFormat.format(x0)+", "+numberFormat.format(y0)+")";
          xa=(int)(x0*scaleX+offsetX);
          ya=(int)(y0*scaleY+offsetY);
          if (funct.functionPlot) {
            final double vx = funct.slopes[i];
            final double vy = funct.angles[i];
            // scale the arrow relative to the farthest point
            final double a=PERCENT/mx;
            drawArrow(g, xa, ya, (int)(x0*scaleX+offsetX+vx*scaleX*a), (int)(y0*scaleY+offsetY+vy*scaleY*a));
            s+="  "+funct.name+"'("+numberFormat.format(x1)+")=("+numberFormat.format(vx)+", "+numberFormat.format(vy)+")";
          }
          host.showMessage(ViewListener.MESSAGE_NONE,s);
          drawLabel(g,s,xa,ya,mode);
          return;
      } else {
          for (i=0; i<j; i++) {
            x0 = funct.xs[i];
            y0 = funct.ys[i];
            if ( Math.abs(x - (x0*scaleX+offsetX)) < 10
		      &&Math.abs(y - (y0*scaleY+offsetY)) < 10 ) { found=true; break; }
          }
          if (found) {
            String s="("+numberFormat.format(x0)+")=";
            String y5=funct.name+s+numberFormat.format( y0 );
            if (funct.swapAxes) y5="("+numberFormat.format(x0)+", "+numberFormat.format( y0 )+")";
            String y3=y5;
            if (funct.kind == 1) {
              y5="("+numberFormat.format(x0)+", "+numberFormat.format( y0 )+")";
            }
            int x3=(int)(scaleX*x0+offsetX),ay=(int)offsetY;
            int x4=x3,y4=(int)(scaleY*y0+offsetY);
            g.setColor(Color.lightGray);
            if(derivativesEnabled && funct.functionPlot && !funct.swapAxes) {
              x1 = funct.slopes[i]; // dy/dx = slope
              y3+="   "+funct.name+"'"+s+numberFormat.format(x1);
              // The tangent direction in pixels is (scaleX, slope·scaleY), scaled to 300 px on
              // each side of the point.
              y1=x1*scaleY;
              mx=Math.sqrt(scaleX*scaleX+y1*y1);
              x0=300.0*scaleX/mx;
              y0=y1*(300.0/mx);
              g.drawLine(x4-(int)x0,y4-(int)y0,x4+(int)x0,y4+(int)y0);
            }
            g.drawOval(x4-3,y4-3,6,6);
            g.drawOval(x4-6,y4-6,12,12);
            g.drawLine(x3,(int)(scaleY*minY+offsetY),x3,(int)(scaleY*maxY+offsetY));
            g.drawLine((int)(scaleX*minX+offsetX),y4,(int)(scaleX*maxX+offsetX),y4);
            host.showMessage(ViewListener.MESSAGE_NONE,y3);
            drawLabel(g,y5,x4,y4,mode);
            return;
          }
      }
    }
}

private void drawLabel(Graphics g, String s, int x, int y, int mode) {
    g.setFont(labelFont);
    g.setColor(Color.black);
    ChartUtil.drawTooltip(this, offscreen, g, s, x, y, mode,lastSize.width,DEFAULT_PADDING,lastSize.height,bottomMargin);
}

private void drawArrow(Graphics g, int x, int y, int x2, int y2)
    {
        drawArrowShape(g, x, y, x2, y2, 15.0, 5.0, Color.red, arrowXs, arrowYs);
        g.setColor(Color.gray);
        g.drawOval(x-3,y-3,6,6);
        g.drawLine(x,y,x,y2);
        g.drawLine(x,y,x2,y);
        g.drawLine(x,y2,x2,y2);
        g.drawLine(x2,y,x2,y2);
    }

public static void drawArrowShape(Graphics g, int x, int y, int x2, int y2,
double tw,double th,Color col, int xs[],int ys[])
        {
        double dx = x2 - x, dy = y2 - y;
        // A zero-length arrow is skipped, avoiding the division by len.
        if (dx==0 && dy==0) return;
        double len = Math.sqrt(dx*dx + dy*dy);
        
        double cos = dx/len;
        double sin = dy/len;
        
        
        g.setColor(col);
        // shrink the head for short arrows
        if (len < tw) 
        {
	        th *= len / tw;
	        tw = len;
        }
        
        g.drawLine(x, y, (int)(x+cos*(len-tw)), (int)((y+sin*(len-tw))));
        // The base corners lie th on either side of the shaft end. xs and ys must hold at least 3
        // entries; the static arrays are shared by all canvases.
        xs[0]=(int)(x+cos*(len-tw)-sin*th);
        ys[0]=(int)(y+sin*(len-tw)+cos*th);
        xs[1]=(int)(x+cos*(len-tw)+sin*th);
        ys[1]=(int)(y+sin*(len-tw)-cos*th);
        xs[2]=x2;	// arrow
        ys[2]=y2;
        
        g.fillPolygon(xs,ys,3);
    }

public static void drawScaledArrow(Graphics g, int x, int y, int len,
int x2,int y2,int m,int n,double tw,double th,Color col, int xs[], int ys[]){
        double dx = m - x2, dy = n - y2;
        
        
        if (dx==0 && dy==0) {
            return;
        }
        
        double clen = Math.sqrt(dx*dx + dy*dy);
        
        // arrow of length len in the direction from (x2,y2) to (m,n)
        drawArrowShape(g,x,y,x+(int)(len*dx/clen),y+(int)(len*dy/clen),tw,th,col,xs,ys);
    }

    public String [] getOptions () {
      String [] r = new String[seriesCount];
      for (int i=0; i<seriesCount; i++) r[i] = series[i].name;
      return r;
    }

    void drawText(Graphics g, String s, Color col, int x, int y) {
      ChartUtil.drawText(g,s,col,x,y,this);
    }

    public void applyMode (String m) {
      super.applyMode(m);
      // Only "legend" is handled here. Nothing happens if a mode is already active.
      if (modeActive) { return; }
      if (m.equals("legend"))  {
          modeActive = true;
          keyCode = 'L';
      } 
      if (modeActive) {
          keyHeld = true;
          fireChange();
      }
    }

  /**
   * Width in pixels of the widest number on the y axis.
   */
  private int measureLabelWidth() {
    // With hidden axes no labels are drawn, so no margin is reserved for them.
    if (!showAxes) { return 0; }
    final Series funct = series[currentIndex];
    float yOrigin = !funct.swapAxes?fixedStartY:fixedStartX;
    final double stepY = tickStepY;
    final double expY = tickExpY;
    boolean polarFlag = !funct.swapAxes?polarY:polarX;
    int polarNum = !funct.swapAxes?polarYNumerator:polarXNumerator;
    int polarDen = !funct.swapAxes?polarYDenominator:polarXDenominator;
    int ea=(int)Math.abs(expY);
    boolean plainNum = ea<=2;
    double a=yOrigin + (Math.floor((minY-yOrigin)/stepY) + 1)*stepY;
    int counter=(int)Math.rint(a*polarDen/Math.PI);
    final double tPlus=Math.pow(10,expY);
    int widest=0;
    String c;
    for (; a<maxY; a+=stepY) {
      if (polarFlag) {
        if (counter==0) {
          c="0";
        } else {
          int gcd=(int)PrimeMath.gcd(Math.abs(counter),polarDen);
          int num=counter/gcd;
          int tpD=polarDen/gcd;
          if (num==1) { c="\u03c0"; }
          else if (num==-1) { c="-\u03c0"; }
          else { c=""+num+"\u03c0"; }
          if (tpD!=1) { c=c+"/"+tpD; }
        }
        counter+=polarNum;
      } else if (!plainNum) {
        c=trimTrailingZeros(""+Math.rint(a/tPlus));
      } else if (expY<0) {
        c=I18nFormatter.formatFixed(a,ea);
      } else {
        c=trimTrailingZeros(""+a);
      }
      int w=c.length()*axisFontWidth+2;
      if (w>widest) { widest=w; }
    }
    return widest;
  }
}
