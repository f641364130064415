/*
 * Keeps up to ten plot items by name, with one selected as current, and maps mouse gestures onto
 * that item. On press, the held key code (from the base panel) picks a mode: tooltip, pan, box
 * select, zoom or pick. Drags then update the item's bounds or draw XOR overlays, and release
 * commits the change, tells the host to refresh and clears auto range. The start, current and
 * anchor points plus the saved bounds are shared state carried from press through drag to release,
 * so the three handlers must run in that order.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import kernel.i18n.I18nFormatter;

/**
 * Canvas holding several plot items, with mouse-driven zoom, pan,
 * box zoom and pick operations on the selected one.
 */
public class Graph3DCanvas extends PlotPanel {

    /**
     * Fixed capacity of ten; once full, applyCommand only replaces existing entries.
     */
    private PlotItem[] series = new PlotItem[10];
    private PlotItem current;
    /**
     * Number of valid entries; clearSeries resets only this count and leaves old references in the
     * array.
     */
    int count = 0;
    int selected = 0;
    int mode;

    static final int MODE_ZOOM = 1;
    static final int MODE_PAN = 2;
    static final int MODE_BOX = 5;
    static final int MODE_TOOLTIP = 6;
    static final int MODE_PICK = 7;

    /**
     * startX/startY hold the previous mouse point and move on each drag, so pan deltas are
     * incremental. anchorX/anchorY hold the box corner in box mode and the press y in zoom mode.
     */
    int startX, startY, curX, curY, anchorX, anchorY;
    boolean autoRange = true;
    /**
     * Bounds captured at zoom press, so each drag scales from the originals instead of compounding
     * earlier drags.
     */
    double savedXMin, savedXMax, savedYMin, savedYMax;

    public Graph3DCanvas(ViewListener parent) {
        super(parent);
        clearSeries();
        mode = MODE_TOOLTIP;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Only kinds 2, 3 and 4 are accepted. An item whose name matches an existing entry replaces it
     * only if the new item is visible; otherwise it is appended, even with a duplicate name. If
     * the array is full and nothing is replaced, selected stays unchanged, so the previously
     * selected item becomes current and is reset.
     */
    public void applyCommand(PlotData data) {
        switch (data.getKind()) {
            case 2:
            case 3:
            case 4:
                PlotItem item = (PlotItem) data;
                boolean exists = false;
                int i = 0;
                for (; i < count; i++) {
                    if (item.name.equals(series[i].name)) {
                        exists = true;
                        break;
                    }
                }
                if (exists && item.visible) {
                    series[i] = item;
                    selected = i;
                } else if (count < series.length) {
                    series[count] = item;
                    selected = count++;
                }
                current = series[selected];
                current.setComponent(this);
                current.reset();
                // A held item is stored and reset but not repainted here.
                if (!current.hold) {
                    repaint();
                }
                break;
            default:
                host.showMessage(ViewListener.ERROR, "Wrong plot data type passed to BrParetoCanvas");
        }
    }

    /**
     * index must be below count; the option list from getOptions gives indices in the same order.
     */
    public void setSelection(int index) {
        selected = index;
        current = series[selected];
        repaint();
    }

    public int getSelection() {
        return selected;
    }

    public int getKind() {
        return current.getKind();
    }

    public String[] getOptions() {
        String[] options = new String[count];
        for (int i = 0; i < count; i++) {
            options[i] = series[i].name;
        }
        return options;
    }

    /**
     * P, S and Z show fixed help messages; any other key code asks the current item for text, and
     * only when items exist.
     */
    protected void fireChange() {
        switch (keyCode) {
            case KeyEvent.VK_P:
                host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph023"));
                break;
            case KeyEvent.VK_S:
                host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph022"));
                break;
            case KeyEvent.VK_Z:
                host.showMessage(ViewListener.MESSAGE_INFO, I18nFormatter.getMessage("graph021"));
                break;
            default:
                if (count > 0) host.showMessage(ViewListener.MESSAGE_INFO, current.getText(keyCode));
                break;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (count == 0) return;

        double xScale = current.scaleX;
        double yScale = current.scaleY;
        double xOrigin = current.originX;
        double yOrigin = current.originY;
        int graphHeight = current.offsetY;
        curX = e.getX();
        curY = e.getY();

        Graphics g;
        double vDelta, hDelta;

        switch (mode) {
            case MODE_ZOOM:
                // zy is the upward drag as a fraction of graph height, and factor = zy²/2 − 1.5·zy
                // + 1. For example, zy = 0 gives 1 (no change), zy = 0.5 gives 0.375 (zoom in) and
                // zy = −0.5 gives 1.875 (zoom out). Near zy = 1.5 the factor would turn negative,
                // so it is clamped at 1e-4.
                double zy = (double) (anchorY - curY) / graphHeight;
                double zoomFactor = zy * zy / 2.0 - 1.5 * zy + 1.0;
                if (zoomFactor < 1.0E-4) zoomFactor = 1.0E-4;
                vDelta = savedXMax - savedXMin;
                // Each new range keeps the saved midpoint and has width savedWidth × factor.
                current.minX = (savedXMax + savedXMin - vDelta * zoomFactor) / 2.0;
                current.maxX = (savedXMax + savedXMin + vDelta * zoomFactor) / 2.0;
                vDelta = savedYMax - savedYMin;
                current.minY = (savedYMax + savedYMin - vDelta * zoomFactor) / 2.0;
                current.maxY = (savedYMax + savedYMin + vDelta * zoomFactor) / 2.0;
                break;
            case MODE_PAN:
                // Pixel movement since the last event is divided by the scale to get data units,
                // and the whole window is shifted by that amount.
                hDelta = curX - startX;
                vDelta = curY - startY;
                current.minX -= hDelta / xScale;
                current.maxX -= hDelta / xScale;
                current.minY -= vDelta / yScale;
                current.maxY -= vDelta / yScale;
                break;
            case MODE_BOX:
                // Drawing in XOR mode twice cancels out, so redrawing the old rectangle erases it
                // before the new one is drawn. The early return skips re-rendering the buffer.
                g = getGraphics();
                g.setXORMode(Color.white);
                g.setColor(Color.gray);
                g.drawRect(Math.min(startX, anchorX), Math.min(startY, anchorY),
                        Math.abs(anchorX - startX), Math.abs(anchorY - startY));
                anchorX = curX;
                anchorY = curY;
                g.drawRect(Math.min(startX, anchorX), Math.min(startY, anchorY),
                        Math.abs(anchorX - startX), Math.abs(anchorY - startY));
                return;
            case MODE_TOOLTIP:
                g = getGraphics();
                // The clip height (minY − maxY)·yScale is positive only when yScale is negative.
                g.setClip((int) (current.minX *  xScale + xOrigin),
                        (int) (current.maxY * yScale + yOrigin),
                        (int) ((current.maxX - current.minX) * xScale),
                        (int) ((current.minY - current.maxY) * yScale));
                g.setXORMode(Color.white);
                g.setColor(Color.red);
                curX = e.getX();
                curY = e.getY();
                // The tooltip is drawn at the previous point with flag 1 and at the new point with
                // flag 0; the status message comes from the call at the previous point.
                host.showMessage(ViewListener.MESSAGE_INFO, current.showTooltip(this, offscreen, g, startX, startY, 1));
                current.showTooltip(this, offscreen, g, curX, curY, 0);
                startX = curX;
                startY = curY;
                return;
            case MODE_PICK:
                current.handleMouse(this, getGraphics(), curX, curY, keyCode, 1);
                break;
            default:
                break;
        }

        // Zoom, pan and pick reach here: re-render the buffer, copy it to screen, and make the
        // current point the next drag's start.
        renderBuffer(offscreen);
        getGraphics().drawImage(offscreen, 0, 0, null);
        startX = curX;
        startY = curY;
    }

    public void mousePressed(MouseEvent e) {
        requestFocus();
        if (count == 0) return;

        double xScale = current.scaleX;
        double yScale = current.scaleY;
        double xOrigin = current.originX;
        double yOrigin = current.originY;
        startX = e.getX();
        startY = e.getY();

        // Key code 0 means no key is held.
        switch (keyCode) {
            case 0: // default - tooltip
                mode = MODE_TOOLTIP;
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                Graphics g = getGraphics();
                g.setClip((int) (current.minX * xScale + xOrigin),
                        (int) (current.maxY * yScale + yOrigin),
                        (int) ((current.maxX - current.minX) * xScale),
                        (int) ((current.minY - current.maxY) * yScale));
                g.setXORMode(Color.white);
                g.setColor(Color.red);
                host.showMessage(ViewListener.MESSAGE_INFO, current.showTooltip(this, offscreen, g, startX, startY, 0));
                break;
            case KeyEvent.VK_P: // pan
                mode = MODE_PAN;
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                break;
            case KeyEvent.VK_S: // box select
                mode = MODE_BOX;
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                g = getGraphics();
                g.setXORMode(Color.white);
                g.setColor(Color.gray);
                // Zero-size XOR rectangle so the first drag's erase step has a matching drawing to
                // cancel.
                g.drawRect(startX, startY, 0, 0);
                anchorX = startX;
                anchorY = startY;
                break;
            case KeyEvent.VK_Z: // zoom
                mode = MODE_ZOOM;
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                anchorY = startY;
                savedXMin = current.minX;
                savedYMin = current.minY;
                savedXMax = current.maxX;
                savedYMax = current.maxY;
                break;
            default:
                mode = MODE_PICK;
                current.handleMouse(this, getGraphics(), startX, startY, keyCode, 0);
                break;
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Keys are cleared before the empty check, so they reset even when there is no data.
        resetKeys();
        if (count == 0) return;

        double xScale = current.scaleX;
        double yScale = current.scaleY;
        double xOrigin = current.originX;
        double yOrigin = current.originY;

        if (mode == MODE_BOX) {
            // Normalises the box so anchor is the top-left pixel and cur the bottom-right. The
            // test then requires positive data width and height; a click without movement gives
            // equal values and leaves the bounds unchanged.
            anchorX = Math.min(startX, curX);
            curX = Math.max(startX, curX);
            anchorY = Math.min(startY, curY);
            curY = Math.max(startY, curY);
            if ((anchorX - xOrigin) / xScale < (curX - xOrigin) / xScale
                    && (curY - yOrigin) / yScale < (anchorY - yOrigin) / yScale) {
                current.minX = (anchorX - xOrigin) / xScale;
                current.minY = (curY - yOrigin) / yScale;
                current.maxX = (curX - xOrigin) / xScale;
                current.maxY = (anchorY - yOrigin) / yScale;
                host.refresh();
                autoRange = false;
            }
        } else if (mode == MODE_PAN) {
            host.refresh();
            autoRange = false;
        } else if (mode == MODE_ZOOM) {
            host.refresh();
            autoRange = false;
        } else if (mode == MODE_PICK) {
            current.handleMouse(this, getGraphics(), curX, curY, keyCode, 2);
        }

        // Every release returns to tooltip mode with the default cursor, whatever mode was active.
        mode = MODE_TOOLTIP;
        setCursor(Cursor.getDefaultCursor());
        repaint();
    }

    public void drawOverlay(Graphics g) {
        if (count == 0) {
            drawNoDataMessage(g);
            return;
        }
        current.draw(g);
    }

    /**
     * With no data the message is drawn into the buffer; otherwise the buffer is handed to the
     * current item.
     */
    void renderBuffer(Image buf) {
        if (buf == null) return;
        Graphics g = buf.getGraphics();
        if (count == 0) {
            drawNoDataMessage(g);
            return;
        }
        current.setImage(buf);
    }

    public void swapAxes() {
        if (count == 0) return;
        current.horizontal = !current.horizontal;
        current.reset();
        repaint();
    }

    public void setAutoRange(boolean val) {
        // Stored before the empty check, so the setting survives until items are added.
        autoRange = val;
        if (count == 0) return;
        current.reset();
        repaint();
    }

    public boolean isAutoRange() {
        return autoRange;
    }

    private void clearSeries() {
        count = 0;
    }

    public void resetState() {
        clearSeries();
        repaint();
    }

    /**
     * If the base class already activated a mode, it wins. Otherwise each name maps to a key code
     * and fireChange runs; since none of these codes are P, S or Z, it shows the current item's
     * text for that key.
     */
    public void applyMode(String value) {
        super.applyMode(value);
        if (modeActive) return;
        if (value.equals("rotate")) {
            modeActive = true;
            keyCode = KeyEvent.VK_R;
        } else if (value.equals("tilt")) {
            modeActive = true;
            keyCode = KeyEvent.VK_T;
        } else if (value.equals("legend")) {
            modeActive = true;
            keyCode = KeyEvent.VK_L;
        } else if (value.equals("explode")) {
            modeActive = true;
            keyCode = KeyEvent.VK_E;
        }
        if (modeActive) {
            keyHeld = true;
            fireChange();
        }
    }

}
