package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import kernel.plot.Graph3DCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class ChartDialog extends PlotDialog implements ViewListener {

    private JButton defaultButton;
    private JButton swapButton;
    private JComboBox plotCombo;
    private JTextField statusField;
    private boolean updating = false;
    private FlatButton tiltButton;
    private FlatButton explodeButton;
    private FlatButton legendButton;
    private FlatButton rotateButton;

    public ChartDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        setTitle(localize("plot_charts"));
        // page index handed to the holder when this dialog is closed
        pageIndex = 2;
        Container cp = new JPanel();
        getContentPane().add(cp);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        
        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setBackground(Color.white);
        statusField.setBorder(new LineBorder(Color.black));
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 2, 2, 2);
        gridbag.setConstraints(statusField, c);
        cp.add(statusField);
        
        JPanel dataPanel = new JPanel();
        dataPanel.setLayout(new BorderLayout());
        dataPanel.setBorder(new LineBorder(Color.black));
        plot = new Graph3DCanvas(this);
        dataPanel.add(plot, BorderLayout.CENTER);
        c.gridy = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 2, 2, 2);
        gridbag.setConstraints(dataPanel, c);
        cp.add(dataPanel);
        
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
        
        plotCombo = new JComboBox();
        mainToolBar.add(plotCombo);
        mainToolBar.addSeparator();

        plotCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent iEvt) {
                if (updating) return;
                plot.setSelection(plotCombo.getSelectedIndex());
                refresh();
            }
        });

        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setNeedsRedraw(true);
            }
        });

        swapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.onUpdate();
            }
        });
    }
            
    public void refresh() {
        int i;
        String options[] = plot.getOptions();
        updating = true;
        if (plotCombo.getItemCount() != options.length) {
            plotCombo.removeAllItems();
            for (i = 0; i < options.length; i++) {
                plotCombo.addItem(options[i]);
            }
        }
        if (options.length > 0) {
            plotCombo.setEnabled(true);
            swapButton.setEnabled(true);
            defaultButton.setEnabled(true);
            plotCombo.setSelectedIndex(plot.countSeries());
            if (plot.getMode() == 3) {
                swapButton.setEnabled(false);
            } else {
                swapButton.setEnabled(true);
            }
        } else {
            plotCombo.setEnabled(false);
            swapButton.setEnabled(false);
            defaultButton.setEnabled(false);
        }
        updating = false;
        // only mode 3 uses the tilt, legend, rotate and explode tools
        boolean pie = false;
        if (plot.getMode() == 3) {
            pie = true;
        }
        explodeButton.setEnabled(pie);
        tiltButton.setEnabled(pie);
        rotateButton.setEnabled(pie);
        legendButton.setEnabled(pie);
    }
            
    public void showMessage(int level, String statusText) {
        // level 2 is shown in red
        statusField.setForeground(level == 2 ? Color.red : Color.black);
        statusField.setText(statusText);
    }

    public void plotChanged() {
        refresh();
    }
}
