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

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import kernel.plot.Plot3DCanvas;
import kernel.plot.ViewListener;

import mains.BrDriver;
import mains.DialogHolder;

public class MatrixDialog extends PlotDialog implements ViewListener {

    private JTextField statusField;
    private JComboBox plotCombo;
    private JRadioButton perspectiveButton;
    private JRadioButton parallelButton;
    private boolean updating = false;

    public MatrixDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent, masterDialog, messages);
        setTitle(localize("plot_3D"));
        // page index handed to the holder when this dialog is closed
        pageIndex = 1;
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
        plot = new Plot3DCanvas(this);
        dataPanel.add(plot, BorderLayout.CENTER);
        c.gridy = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(dataPanel, c);
        cp.add(dataPanel);

        actionToolBar.add(new FlatButton(new ModeAction("zrotate", "images/zrotate.gif"), localize("me_tt_zrotate")));
        actionToolBar.add(new FlatButton(new ModeAction("xyrotate", "images/xyrotate.gif"), localize("me_tt_xyrotate")));

        mainToolBar.addSeparator();
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, -135.0F, 20.0F, "images/view_default.gif"), localize("plot_view_default")));
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, -90.0F, 0.0F, "images/view_front.gif"), localize("plot_view_front")));
        mainToolBar.add(new FlatButton(new ViewAction(-90.0F, 180.0F, 0.0F, "images/view_right.gif"), localize("plot_view_right")));
        mainToolBar.add(new FlatButton(new ViewAction(90.0F, 90.0F, -90.0F, "images/view_top.gif"), localize("plot_view_top")));
        mainToolBar.addSeparator();

        ButtonGroup projection = new ButtonGroup();
        perspectiveButton = new JRadioButton(localize("plot_pers_nam"), true);
        perspectiveButton.setToolTipText(localize("plot_pers_tip"));
        projection.add(perspectiveButton);
        mainToolBar.add(perspectiveButton);
        parallelButton = new JRadioButton(localize("plot_para_nam"));
        parallelButton.setToolTipText(localize("plot_para_tip"));
        projection.add(parallelButton);
        mainToolBar.add(parallelButton);
        ActionListener projectionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.setShowGrid(parallelButton.isSelected());
            }
        };
        perspectiveButton.addActionListener(projectionListener);
        parallelButton.addActionListener(projectionListener);

        plotCombo = new JComboBox();
        mainToolBar.add(plotCombo);
        plotCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent iEvt) {
                if (updating) return;
                plot.setSelection(plotCombo.getSelectedIndex());
                refresh();
            }
        });
    }

    public void refresh() {
        String options[] = plot.getOptions();
        updating = true;
        if (plotCombo.getItemCount() != options.length) {
            plotCombo.removeAllItems();
            for (int i = 0; i < options.length; i++) {
                plotCombo.addItem(options[i]);
            }
        }
        plotCombo.setEnabled(options.length > 0);
        if (options.length > 0) {
            plotCombo.setSelectedIndex(plot.countSeries());
            // the parallel projection is reported as busy
            parallelButton.setSelected(plot.isBusy());
            perspectiveButton.setSelected(!plot.isBusy());
        }
        updating = false;
    }

    public void showMessage(int level, String statusText) {
        // level 2 is shown in red
        statusField.setForeground(level == ViewListener.ERROR ? Color.red : Color.black);
        statusField.setText(statusText);
    }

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
