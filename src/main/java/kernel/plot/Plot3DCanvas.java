/*
 * Holds up to ten 3D surface series and draws the selected one into an offscreen image. Mouse
 * drags become zoom, pan, rotation, z-rotation or box zoom, depending on the key held when the
 * button is pressed. applyCommand adds a series, or replaces one with the same name, and makes it
 * current; every view operation then works on currentSeries. mousePressed picks dragMode,
 * mouseDragged changes the series' scale, offsets or transform and redraws, and mouseReleased
 * applies a box zoom and returns to idle. drawOverlay builds the projector from the scene bounds,
 * the transform, the zoom and the offsets.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import kernel.i18n.I18nFormatter;

public class Plot3DCanvas extends PlotPanel {

  /**
   * Starting scale for each new series, and the value setViewAngles restores; drawOverlay
   * multiplies it into the zoom that fits the bounds.
   */
  static final float DEFAULT_ZOOM = 0.60f;

  /**
   * Fixed capacity: only the first seriesCount slots are live, and resetState clears only the
   * count.
   */
  PlotSeries[] series = new PlotSeries[10];
  /**
   * Always series[currentIndex]; it is null until the first applyCommand, so setParallel and
   * isParallel need a series.
   */
  PlotSeries currentSeries;

  public boolean isEmpty() {
    return seriesCount == 0;
  }

  int seriesCount = 0;
  int currentIndex = 0;

  /**
   * Rotation for one drag step only; it is reset at each mouseDragged call and then multiplied
   * into the series transform.
   */
  Matrix3D rotation = new Matrix3D();

  // Displacement on dragging start
  float scaleAtDragStart;
  int startX, startY;
  int currentX, currentY;
  /**
   * Far corner of the box-zoom rectangle, kept so the old XOR rectangle can be erased before the
   * next one is drawn.
   */
  int boxX, boxY;

  /**
   * Set from keyCode in mousePressed and set back to MODE_IDLE on release; drawOverlay paints the
   * full scene only while idle.
   */
  int dragMode;
  static final int MODE_IDLE = 0;
  static final int MODE_SCALE = 1;
  static final int MODE_PAN = 2;
  static final int MODE_ROTATE = 3;
  static final int MODE_ZROTATE = 4;
  static final int MODE_BOX = 5;
  static final int MODE_UNUSED = 6;

  public Plot3DCanvas(ViewListener listener) {
    super(listener);
    dragMode = MODE_IDLE;
  }

  public void setParallel(boolean state) {
    currentSeries.scene.perspective = !state;
    repaint();
  }

  public boolean isParallel() {
    return !currentSeries.scene.perspective;
  }

  public void applyCommand(PlotData data) {

    if (data.getKind() != 1) {
      host.showMessage(ViewListener.ERROR, "Wrong plot data type passed to BrPlotCanvas3D");
      return;
    }
    Surface newSurface = (Surface) data;
    boolean matched = false;
    String needle = newSurface.name;

    // Check for named series
    int i;
    // After a break, i is the index of the matching series, so a surface with a known name
    // replaces that slot and its view state is rebuilt from defaults.
    for (i = 0; i < seriesCount; i++) {
      if (needle.equals(series[i].data.name)) {
        matched = true;
        break;
      }
    }

    if (matched) {
      currentIndex = i;
      series[currentIndex] = new PlotSeries(newSurface, this);
    }
    else if (seriesCount < series.length) {
      series[seriesCount] = new PlotSeries(newSurface, this);
      currentIndex = seriesCount;
      seriesCount++;
    }

    // If all ten slots are full and no name matched, currentIndex is unchanged and the new surface
    // is dropped.
    currentSeries = series[currentIndex];

    if (!newSurface.hold) {
      repaint();
    }
  }

  public void setSelection(int idx) {
    // idx is used as an array index without a range check, so callers must pass a value below
    // seriesCount.
    currentIndex = idx;
    currentSeries = series[currentIndex];
    repaint();
  }

  public int getSelection() {
    return currentIndex;
  }
  public String[] getOptions() {
    String[] names = new String[seriesCount];
    for (int i = 0; i < seriesCount; i++) {
      names[i] = series[i].data.name;
    }
    return names;
  }

  public void resetState() {
    seriesCount = 0;
    repaint();
  }

  /**
   * Rebuilds the view from scratch: defaults for scale and offsets, then rotations about X, Y and
   * X again, applied in that order.
   */
  public void setViewAngles(float azimuth, float tilt, float spin) {
    if (seriesCount == 0) return;
    currentSeries.scale = DEFAULT_ZOOM;
    currentSeries.offsetX = 0;
    currentSeries.offsetY = 0;
    currentSeries.transform.reset();
    currentSeries.transform.rotateX(azimuth);
    currentSeries.transform.rotateY(tilt);
    currentSeries.transform.rotateX(spin);
    repaint();
  }

  @Override
  protected void fireChange() {
    switch (keyCode) {
      case KeyEvent.VK_S:
        host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph022"));
        break;
      case KeyEvent.VK_C:
        host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph026"));
        break;
      case KeyEvent.VK_Z:
        host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph021"));
        break;
      case KeyEvent.VK_P:
        host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph023"));
        break;
      case KeyEvent.VK_R:
        host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph025"));
        break;
      default:
        host.showMessage(ViewListener.ERROR, "");
    }
  }

  public void mouseDragged(MouseEvent e) {

    // With no series, currentSeries may be null, so drags are ignored.
    if (seriesCount == 0) return;

    currentX = e.getX();
    currentY = e.getY();
    // Scale, pan and box modes leave this as identity, so the multiply below then leaves the
    // transform unchanged.
    rotation.reset();
    Graphics offgrfx;
    switch (dragMode) {
      case MODE_SCALE:
        float dy = (float) (startY - currentY) / getSize().height;

        // Keep the drag origin so the scale stays relative to the press point
        currentY = startY;

        // dy is the drag as a fraction of the height
        // factor = 0.5*(a-2)*dy^2 + 0.5*a*dy + 1, which is 1 at dy = 0
        float a = 3;

        // With a = 3 the factor is 0.5*dy^2 + 1.5*dy + 1; dragging up a fifth of the height (dy =
        // 0.2) gives 1.32, and dragging down half the height gives 0.375.
        currentSeries.scale = scaleAtDragStart * ((a - 2) * dy * dy * 0.5f + a * dy * 0.5f + 1);
        // The factor is negative only when dy is between -2 and -1, so this keeps scale from
        // dropping below zero.
        if (currentSeries.scale < 0) currentSeries.scale = 0;
        break;

      case MODE_PAN:
        currentSeries.offsetX += currentX - startX;
        currentSeries.offsetY += startY - currentY;
        break;

      case MODE_ROTATE:
        // A drag across the full height or width is a full turn; for example, 100 px on a 400 px
        // high view turns 90 degrees about X.
        float degY = (float) (currentY - startY) * 360 / getSize().height;
        float degX = (float) (currentX - startX) * 360 / getSize().width;
        rotation.rotateX(degY);
        rotation.rotateY(degX);
        break;

      case MODE_ZROTATE:
        float degZ = (float) (startY - currentY) * 360 / getSize().height;
        rotation.rotateZ(degZ);
        break;

      case MODE_BOX:
        // Drawing an XOR rectangle twice erases it, so the old box goes before the new one; the
        // scene is not redrawn.
        offgrfx = getGraphics();
        offgrfx.setXORMode(Color.white);
        offgrfx.setColor(Color.gray);
        offgrfx.drawRect(Math.min(startX, boxX), Math.min(startY, boxY), Math.abs(boxX - startX), Math.abs(boxY - startY));
        boxX = currentX;
        boxY = currentY;
        offgrfx.drawRect(Math.min(startX, boxX), Math.min(startY, boxY), Math.abs(boxX - startX), Math.abs(boxY - startY));
        return;

      case MODE_IDLE:
        // With no key held, the value tooltip follows the pointer, drawn in XOR over the image.
        offgrfx = getGraphics();
        offgrfx.setXORMode(Color.white);
        currentX = e.getX();
        currentY = e.getY();
        currentSeries.scene.showTooltip(this, offscreen, offgrfx, startX, startY, lastSize.width, lastSize.height, 1);
        currentSeries.scene.showTooltip(this, offscreen, offgrfx, currentX, currentY, lastSize.width, lastSize.height, 0);
        startX = currentX;
        startY = currentY;
        return;
    }
    // Final tranformation using rotation created above
    currentSeries.transform.multiply(rotation);

    // Display
    renderBuffer(offscreen);
    // Copies straight to the screen instead of waiting for repaint, so the view follows the drag.
    getGraphics().drawImage(offscreen, 0, 0, null);

    // The next event measures its delta from here, so pan and rotation add up step by step.
    startX = currentX;
    startY = currentY;
  }

  public void mousePressed(MouseEvent e) {
    // Focus is taken even with no data, so key presses reach the canvas.
    requestFocus();

    if (seriesCount == 0) return;

    startX = e.getX();
    startY = e.getY();

    Graphics offscreenGraphics;

    // lock the mode until keys are released
    switch (keyCode) {
      case KeyEvent.VK_P: // Pan
        dragMode = MODE_PAN;
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        break;

      case KeyEvent.VK_S: // Box zoom
        dragMode = MODE_BOX;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        offscreenGraphics = getGraphics();
        offscreenGraphics.setXORMode(Color.white);
        offscreenGraphics.setColor(Color.gray);
        // The first drag step draws this zero-size rectangle again, which erases it.
        offscreenGraphics.drawRect(startX, startY, 0, 0);
        boxX = startX;
        boxY = startY;
        break;

      case KeyEvent.VK_Z: // Zoom
        dragMode = MODE_SCALE;
        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        scaleAtDragStart = currentSeries.scale;
        break;

      case KeyEvent.VK_R: // Rotate
        dragMode = MODE_ROTATE;
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        break;

      case KeyEvent.VK_C: // Z-rotate
        dragMode = MODE_ZROTATE;
        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        break;

      default:
        dragMode = MODE_IDLE;
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

        // Show the values at the current cursor position
        // Querying the scene is delegated to the scene,
        // after a redraw back to the offscreen buffer
        Graphics graph2d = getGraphics();
        // Redraws the scene first, so the XOR tooltip is drawn over a fresh image.
        currentSeries.scene.renderScene(offscreen, graph2d, lastSize.width, lastSize.height);
        graph2d.setXORMode(Color.white);
        currentSeries.scene.showTooltip(this, offscreen, graph2d, startX, startY, lastSize.width, lastSize.height, 0);
    }
  }

  public void mouseReleased(MouseEvent e) {

    // Keys are cleared before the empty check, so a held mode never outlasts a release.
    resetKeys();

    if (seriesCount == 0) return;

    // a box of zero size would give an infinite zoom
    if (dragMode == MODE_BOX && (startX != boxX || startY != boxY)) {
      // View 400x300 and box (100,100) to (200,250) give xRatio 4 and yRatio 2, so ratio 2 fits
      // the whole box; a zero-width side gives an infinite ratio, and the smaller one is taken.
      float xRatio = (float) getSize().width / Math.abs(startX - boxX);
      float yRatio = (float) getSize().height / Math.abs(startY - boxY);
      float ratio = (xRatio < yRatio) ? xRatio : yRatio;
      currentSeries.scale *= ratio;
      // Moves the box centre to the view centre; X and Y have opposite signs because offsetY grows
      // upward. For the example, with zero offsets, offsetX becomes 100 and offsetY 50.
      currentSeries.offsetX = (int) ((getSize().width / 2 + currentSeries.offsetX - (startX + boxX) / 2) * ratio);
      currentSeries.offsetY = (int) ((getSize().height / 2 + currentSeries.offsetY - getSize().height + (startY + boxY) / 2) * ratio);
    }

    // reset mode until next keypress
    dragMode = MODE_IDLE;
    setCursor(Cursor.getDefaultCursor());
    // force a repaint now
    repaint();
  }

  private Font monoFont = new Font("Monospaced", Font.PLAIN, 12);
  private int fontHeight;
  private int charWidth;
  private boolean fontMetricsReady = false;

  public void drawOverlay(Graphics gr) {

    int sw = lastSize.width;
    int sh = lastSize.height;

    // All graph messages use the same font
    gr.setFont(monoFont);
    if (!fontMetricsReady) {
      fontMetricsReady = true;
      FontMetrics metrics = gr.getFontMetrics();
      fontHeight = metrics.getHeight();
      // Average width of one digit, taken over nine digits.
      charWidth = metrics.stringWidth("234567890") / 9;
    }

    if (seriesCount == 0) {
      drawNoDataMessage(gr);
      return;
    }

    gr.setColor(currentSeries.scene.background);
    gr.fillRect(0, 0, sw, sh);

    gr.setColor(Color.black);

    // Find the largest range
    float dfx = currentSeries.scene.maxX - currentSeries.scene.minX;
    float dfy = currentSeries.scene.maxY - currentSeries.scene.minY;
    float dfz = currentSeries.scene.maxZ - currentSeries.scene.minZ;
    // Ranges 10, 4 and 2 on a 400x300 view give dfmax 10 and zoom min(40, 30) = 30, so the largest
    // extent fits the shorter side; all-zero ranges make the zoom infinite.
    float dfmax = (dfy > dfx) ? dfy : dfx;
    dfmax = (dfz > dfmax) ? dfz : dfmax;

    // Periphery can be scaled to span entire view
    float xScale = sw / dfmax;
    float yScale = sh / dfmax;
    float zoom = ((xScale < yScale) ? xScale : yScale);

    zoom *= currentSeries.scale;
    if (currentSeries.scene.perspective) zoom *= 1.6;

    // Centres the bounding box on the origin, so the rotation below turns the surface about its
    // middle.
    currentSeries.scene.projector.reset();
    currentSeries.scene.projector.translate(-(currentSeries.scene.minX + currentSeries.scene.maxX) / 2,
        -(currentSeries.scene.minY + currentSeries.scene.maxY) / 2,
        -(currentSeries.scene.minZ + currentSeries.scene.maxZ) / 2);

    // Orient the series
    currentSeries.scene.projector.multiply(currentSeries.transform);

    // Scale the result
    currentSeries.scene.projector.scale(zoom, zoom, zoom);

    // Center on the view
    currentSeries.scene.projector.translate(sw / 2 + currentSeries.offsetX, sh / 2 + currentSeries.offsetY, 0);

    currentSeries.scene.screenValid = false;
    // While a drag is active, only the wireframe is drawn.
    if (dragMode == MODE_IDLE)
      currentSeries.scene.paint(gr, sw, sh, zoom);
    else
      currentSeries.scene.drawWireframe(gr, sw, sh, zoom, false);
  }

  void renderBuffer(Image image) {
    // Before the first layout there is no offscreen image to draw into.
    if (image == null) return;
    Graphics gc = image.getGraphics();
    drawOverlay(gc);
  }

  public void applyMode(String modeName) {
    super.applyMode(modeName);
    // A mode the parent class has already taken is left as it is.
    if (modeActive) return;
    if (modeName.equals("zrotate")) {
      modeActive = true;
      // Stands in for holding C (or R below), so the next press starts that drag without a key,
      // and fireChange shows its hint.
      keyCode = KeyEvent.VK_C;
    } else if (modeName.equals("xyrotate")) {
      modeActive = true;
      keyCode = KeyEvent.VK_R;
    }

    if (modeActive) {
      keyHeld = true;
      fireChange();
    }
  }

  /**
   * View state kept per surface, so changing the selection brings back that series' own zoom, pan
   * and orientation.
   */
  class PlotSeries {

    Surface data;
    Matrix3D transform;
    SurfacePlot scene;
    float scale;
    int offsetX, offsetY;

    PlotSeries(Surface surface, Plot3DCanvas canvas) {

      data = surface;
      scene = new SurfacePlot(surface, canvas);

      scale = DEFAULT_ZOOM;
      offsetY = 0;
      offsetX = 0;

      transform = new Matrix3D();

      // Azimuth 45 and elevation 20 unless the surface carries its own view.
      float viewAngle = 45;
      float viewTilt = 20;
      if (surface.hasView) {
        viewAngle = surface.viewAzimuth;
        viewTilt = surface.viewElevation;
      }
      transform.rotateX(-90);
      transform.rotateY(-90 - viewAngle);
      transform.rotateX(viewTilt);
    }
  }
}
