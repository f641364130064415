/*
 * A chart window built on PlotDialog that shows a Graph3DCanvas and adds default-range and
 * swap-axes buttons to the main toolbar. It also adds tilt, legend, rotate and explode tools to
 * the action toolbar. refresh keeps the plot combo and every added control in step with the
 * canvas. Combo selections and the plotChanged callback both lead to refresh. When the canvas kind
 * is 3, refresh turns on the four extra tools and turns off swapping.
 */
package mains.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;

import kernel.plot.Graph3DCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class ChartDialog extends PlotDialog implements ViewListener {

    private JButton defaultButton;
    private JButton swapButton;
    private FlatButton tiltButton;
    private FlatButton explodeButton;
    private FlatButton legendButton;
    private FlatButton rotateButton;

    public ChartDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        // Must come first: it sets plot, which the button listeners below read. Page index 2 is
        // what confirmClose later passes to the holder.
        layoutPlot("plot_charts", 2, new Graph3DCanvas(this));
        
        mainToolBar.addSeparator();
        defaultButton = new JButton(localize("plot_default"));
        defaultButton.setToolTipText(localize("plot_default_tip"));
        mainToolBar.add(defaultButton);
        swapButton = new JButton(localize("plot_swap"));
        swapButton.setToolTipText(localize("plot_swap_tip"));
        mainToolBar.add(swapButton);
        mainToolBar.addSeparator();

        TiltAction tiltAction = new TiltAction(this, "", BrDriver.getIcon("images/tilt.gif"));
        tiltButton = new FlatButton(tiltAction, localize("me_tt_tilt"));
        actionToolBar.add(tiltButton);
        LegendAction legendAction = new LegendAction(this, "", BrDriver.getIcon("images/legend.gif"));
        legendButton = new FlatButton(legendAction, localize("me_tt_legend"));
        actionToolBar.add(legendButton);
        RotateAction rotateAction = new RotateAction(this, "", BrDriver.getIcon("images/zrotate.gif"));
        rotateButton = new FlatButton(rotateAction, localize("me_tt_rotate"));
        actionToolBar.add(rotateButton);
        ExplodeAction explodeAction = new ExplodeAction(this, "", BrDriver.getIcon("images/explode.gif"));
        explodeButton = new FlatButton(explodeAction, localize("me_tt_explode"));
        actionToolBar.add(explodeButton);
        
        // Needs mainToolBar, which the superclass constructor built, so the combo sits after the
        // default and swap buttons.
        addPlotCombo();
        mainToolBar.addSeparator();

        // The listeners read plot only when clicked, so they use the canvas that layoutPlot
        // installed.
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setAutoRange(true);
            }
        });

        swapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.swapAxes();
            }
        });
    }
            
    /**
     * Called on view changes, on combo picks, after setData and after erasing; with no plot
     * options the combo and both buttons are disabled.
     */
    public void refresh() {
        String options[] = updatePlotCombo();
        if (options.length > 0) {
            plotCombo.setEnabled(true);
            swapButton.setEnabled(true);
            defaultButton.setEnabled(true);
            // updatePlotCombo left updating set, so the combo listener ignores this change and
            // does not recurse into refresh.
            plotCombo.setSelectedIndex(plot.getSelection());
            if (plot.getKind() == 3) {
                swapButton.setEnabled(false);
            } else {
                swapButton.setEnabled(true);
            }
        } else {
            plotCombo.setEnabled(false);
            swapButton.setEnabled(false);
            defaultButton.setEnabled(false);
        }
        // Cleared only after every programmatic combo change above, so none of them reaches the
        // canvas.
        updating = false;
        // only mode 3 uses the tilt, legend, rotate and explode tools
        boolean pie = false;
        if (plot.getKind() == 3) {
            pie = true;
        }
        // These four depend only on the kind, so they are set even when the option list is empty.
        explodeButton.setEnabled(pie);
        tiltButton.setEnabled(pie);
        rotateButton.setEnabled(pie);
        legendButton.setEnabled(pie);
    }

    public void plotChanged() {
        refresh();
    }
}
