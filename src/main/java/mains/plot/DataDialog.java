package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

import kernel.plot.PlotCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class DataDialog extends PlotDialog implements ViewListener {

    private JTextField statusField;
    private JToggleButton stretchButton;

    public DataDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        setTitle(localize("plot_2D"));
        // page index handed to the holder when this dialog is closed
        pageIndex = 0;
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
        plot = new PlotCanvas(this);
        dataPanel.add(plot, BorderLayout.CENTER);
        c.gridy = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(dataPanel, c);
        cp.add(dataPanel);

        mainToolBar.addSeparator();
        stretchButton = new JToggleButton(localize("plot_stretch"));
        stretchButton.setToolTipText(localize("plot_stretch_tip"));
        mainToolBar.add(stretchButton);
        stretchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setAnimated(stretchButton.isSelected());
            }
        });

        LegendAction legendAction = new LegendAction(this, "", BrDriver.getIcon("images/legend.gif"));
        actionToolBar.add(new FlatButton(legendAction, localize("me_tt_legend")));
    }

    public void refresh() {
        stretchButton.setSelected(plot.isAnimating());
    }

    public void showMessage(int level, String statusText) {
        // level 2 is shown in red
        statusField.setForeground(level == ViewListener.ERROR ? Color.red : Color.black);
        statusField.setText(statusText);
    }
}
