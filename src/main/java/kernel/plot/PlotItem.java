/*
 * Abstract plot element that gives do-nothing defaults for drawing, mouse handling, resetting and
 * images, plus empty text and tooltips and a localized generic label. It also carries placement
 * fields for scale, origin, opacity, weight and pixel offsets, along with visibility and
 * orientation flags.
 */
package kernel.plot;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import kernel.i18n.I18nFormatter;

abstract public class PlotItem extends PlotData {
    public boolean horizontal = false;
    public boolean visible = true;
    public Component component;

    /**
     * Nothing here assigns these, so they start at zero until set.
     */
    public double scaleX, scaleY, scaleZ;
    public double originX, originY, originZ;
    public double opacity;
    public double weight;
    public int offsetX, offsetY;

    public void setComponent(Component component1) {
        component = component1;
    }

    public void reset() {
    }

    public void setImage(Image image) {
    }

    public String getLabel() {
        return I18nFormatter.getMessage("graph020");
    }

    public String getText(int mode) {
        return "";
    }

    public void handleMouse(Component component, Graphics g, int x, int y, int button, int pressCount) {}

    public void draw(Graphics g) {}

    public String showTooltip(Component component, Image image,
                           Graphics graphics, int index, int x, int y) {
        return "";
    }
}
