/*
 * Builds the 2D plot dialog by laying out a plot canvas, then adding a stretch toggle to the main
 * toolbar and a legend button to the action toolbar. The toggle pushes its state into the plot,
 * and refresh pulls the plot's state back into the toggle so the two stay in step.
 */
package mains.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JToggleButton;

import kernel.plot.PlotCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class Plot2DDialog extends PlotDialog implements ViewListener {

    private JToggleButton stretchButton;

    public Plot2DDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        layoutPlot("plot_2D", 0, new PlotCanvas(this));

        mainToolBar.addSeparator();
        stretchButton = new JToggleButton(localize("plot_stretch"));
        stretchButton.setToolTipText(localize("plot_stretch_tip"));
        mainToolBar.add(stretchButton);
        stretchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setStretched(stretchButton.isSelected());
            }
        });

        LegendAction legendAction = new LegendAction(this, "", BrDriver.getIcon("images/legend.gif"));
        actionToolBar.add(new FlatButton(legendAction, localize("me_tt_legend")));
    }

    public void refresh() {
        // Reads the state from the plot rather than setting it, so a change made on the plot side
        // shows on the button.
        stretchButton.setSelected(plot.isStretched());
    }
}
