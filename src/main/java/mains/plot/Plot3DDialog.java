/*
 * Builds the 3D plot dialog around a 3D canvas. It adds toolbar buttons for two rotation modes,
 * four preset view angles and a perspective or parallel projection choice, plus a plot selection
 * combo. Each button only forwards a value to the plot; refresh copies the plot's current
 * selection and projection back into the controls.
 */
package mains.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import kernel.plot.Plot3DCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class Plot3DDialog extends PlotDialog implements ViewListener {

    private JRadioButton perspectiveButton;
    private JRadioButton parallelButton;

    public Plot3DDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        layoutPlot("plot_3D", 1, new Plot3DCanvas(this));

        actionToolBar.add(new FlatButton(new ModeAction("zrotate", "images/zrotate.gif"), localize("me_tt_zrotate")));
        actionToolBar.add(new FlatButton(new ModeAction("xyrotate", "images/xyrotate.gif"), localize("me_tt_xyrotate")));

        mainToolBar.addSeparator();
        // Each preset passes fixed x, y and z angles to the plot in a single call; the default
        // view, for example, is (-90, -135, 20).
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, -135.0F, 20.0F, "images/view_default.gif"), localize("plot_view_default")));
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, -90.0F, 0.0F, "images/view_front.gif"), localize("plot_view_front")));
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, 180.0F, 0.0F, "images/view_right.gif"), localize("plot_view_right")));
        mainToolBar.add(new FlatButton(new ViewAction(90.0F, 90.0F, -90.0F, "images/view_top.gif"), localize("plot_view_top")));
        mainToolBar.addSeparator();

        // The group makes the two radio buttons exclusive, and perspective starts selected.
        ButtonGroup projection = new ButtonGroup();
        perspectiveButton = new JRadioButton(localize("plot_pers_nam"), true);
        perspectiveButton.setToolTipText(localize("plot_pers_tip"));
        projection.add(perspectiveButton);
        mainToolBar.add(perspectiveButton);
        parallelButton = new JRadioButton(localize("plot_para_nam"));
        parallelButton.setToolTipText(localize("plot_para_tip"));
        projection.add(parallelButton);
        mainToolBar.add(parallelButton);
        // One listener serves both buttons and reads only parallelButton, so choosing perspective
        // sends false and choosing parallel sends true.
        ActionListener projectionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setParallel(parallelButton.isSelected());
            }
        };
        perspectiveButton.addActionListener(projectionListener);
        parallelButton.addActionListener(projectionListener);

        addPlotCombo();
    }

    public void refresh() {
        // With no options the combo is disabled, and the selection and projection controls are
        // left as they were.
        String options[] = updatePlotCombo();
        plotCombo.setEnabled(options.length > 0);
        if (options.length > 0) {
            plotCombo.setSelectedIndex(plot.getSelection());
            parallelButton.setSelected(plot.isParallel());
            perspectiveButton.setSelected(!plot.isParallel());
        }
        // Cleared on every path, including the case with no options.
        updating = false;
    }

    /**
     * Forwards a fixed mode name to the plot each time its button is pressed.
     */
    private class ModeAction extends AbstractAction {
        private final String mode;

        ModeAction(String mode, String icon) {
            super("", BrDriver.getIcon(icon));
            this.mode = mode;
        }

        public void actionPerformed(ActionEvent evt) {
            plot.applyMode(mode);
        }
    }

    /**
     * Keeps the three angles given at construction and applies them together on each press.
     */
    private class ViewAction extends AbstractAction {
        private final float angleX, angleY, angleZ;

        ViewAction(float angleX, float angleY, float angleZ, String icon) {
            super("", BrDriver.getIcon(icon));
            this.angleX = angleX;
            this.angleY = angleY;
            this.angleZ = angleZ;
        }

        public void actionPerformed(ActionEvent evt) {
            plot.setViewAngles(angleX, angleY, angleZ);
        }
    }
}
