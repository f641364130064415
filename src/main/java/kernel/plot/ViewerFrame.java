/*
 * AWT window that hosts a Plot3DCanvas above a separator and a control panel, and serves as the
 * canvas's ViewListener for status messages and refresh requests. Buttons set preset view angles,
 * a radio pair switches between perspective and parallel projection, and a choice list selects the
 * plot item. After each change, refreshControls syncs the choice list and radio state with the
 * canvas. Closing by button or window resets the canvas before disposing the frame.
 */
package kernel.plot;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import kernel.i18n.I18nFormatter;

public class ViewerFrame extends Frame implements ViewListener {

    Plot3DCanvas canvas;
    private Button closeButton;
    private Button resetButton;
    private Button isometricButton;
    private Button topButton;
    private Button frontButton;
    private Button sideButton;
    private Choice seriesChoice;
    private Checkbox perspectiveCheckbox;
    private Checkbox parallelCheckbox;
    private CheckboxGroup checkGroup;
    private TextField statusField;

    /**
     * Shared by the frame and the control panel so both match.
     */
    private Color background = new Color(204, 204, 204);

    public ViewerFrame() {
        setBackground(background);
        setTitle(localize("graph001") + " 3D");
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);
        statusField = new TextField(90);
        statusField.setEditable(false);
        statusField.setBackground(Color.white);
        canvas = new Plot3DCanvas(this);
        // Row 0 with both weights 1 makes the canvas absorb all extra space on resize.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2, 2, 0, 2);
        layout.setConstraints(canvas, constraints);
        add(canvas);
        Separator sep = new Separator();
        // fill BOTH carries over from the canvas setup because the constraints object is reused.
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 2, 0, 2);
        layout.setConstraints(sep, constraints);
        add(sep);
        // Reused constraints keep every field from earlier components unless it is reset.
        Panel buttonPanel = buildControlPanel();
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Canvas state is cleared before the window is released.
                canvas.resetState();
                dispose();
            }
        });
        pack();
    }

    /**
     * Row 0 holds the status field across six columns. Row 1 holds the four view buttons in
     * columns 0–3, perspective in column 4 and the item choice in column 5. Row 2 holds close in
     * column 0, reset in column 2 and parallel in column 4.
     */
    private Panel buildControlPanel() {
        Panel panel = new Panel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        panel.setBackground(background);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 6;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(3, 5, 0, 5);
        layout.setConstraints(statusField, constraints);
        panel.add(statusField);

        isometricButton = new Button(localize("graph002"));
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(3, 5, 0, 5);
        layout.setConstraints(isometricButton, constraints);
        panel.add(isometricButton);
        isometricButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.setViewAngles(-90.0F, -135.0F, 20.0F);
            }
        });

        frontButton = new Button(localize("graph003"));
        constraints.gridx = 1;
        layout.setConstraints(frontButton, constraints);
        panel.add(frontButton);
        frontButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.setViewAngles(-90.0F, -90.0F, 0.0F);
            }
        });

        sideButton = new Button(localize("graph004"));
        constraints.gridx = 2;
        layout.setConstraints(sideButton, constraints);
        panel.add(sideButton);
        sideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.setViewAngles(-90.0F, 180.0F, 0.0F);
            }
        });

        topButton = new Button(localize("graph005"));
        constraints.gridx = 3;
        // Weight 1 takes the spare row width, and the WEST anchor keeps this button left; that
        // anchor then persists for later components.
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints(topButton, constraints);
        panel.add(topButton);
        topButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.setViewAngles(90.0F, 90.0F, -90.0F);
            }
        });

        // The group makes the two boxes exclusive, so exactly one is selected.
        checkGroup = new CheckboxGroup();
        perspectiveCheckbox = new Checkbox(localize("graph018"), true, checkGroup);
        constraints.gridx = 4;
        constraints.weightx = 0.0;
        layout.setConstraints(perspectiveCheckbox, constraints);
        panel.add(perspectiveCheckbox);
        perspectiveCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                // Item events fire for deselection too, so acting only on the newly selected box
                // calls setParallel once per switch.
                if (!perspectiveCheckbox.getState()) return;
                canvas.setParallel(false);
                refreshControls();
            }
        });

        parallelCheckbox = new Checkbox(localize("graph019"), false, checkGroup);
        constraints.gridx = 4;
        constraints.gridy = 2;
        layout.setConstraints(parallelCheckbox, constraints);
        panel.add(parallelCheckbox);
        parallelCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (!parallelCheckbox.getState()) return;
                canvas.setParallel(true);
                refreshControls();
            }
        });

        seriesChoice = new Choice();
        constraints.gridx = 5;
        constraints.gridy = 1;
        constraints.weightx = 0.25;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(seriesChoice, constraints);
        panel.add(seriesChoice);
        seriesChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                canvas.setSelection(seriesChoice.getSelectedIndex());
                refreshControls();
            }
        });

        closeButton = new Button(localize("graph009"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // The larger bottom inset pads the last row and is inherited by the reset button.
        constraints.insets = new Insets(3, 5, 6, 5);
        layout.setConstraints(closeButton, constraints);
        panel.add(closeButton);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.resetState();
                dispose();
            }
        });

        resetButton = new Button(localize("graph010"));
        constraints.gridx = 2;
        layout.setConstraints(resetButton, constraints);
        panel.add(resetButton);
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canvas.resetState();
                refreshControls();
            }
        });

        return panel;
    }

    public Image renderImage(int w, int h) {
        return canvas.createBuffer(w, h);
    }

    /**
     * For axis 0 the value is scaled by height/width, multiplying before the integer division;
     * e.g. a 400×300 canvas with value 200 gives 200·300/400 = 150. Any other axis returns the
     * width and ignores value. A zero width makes the division throw ArithmeticException.
     */
    public int scaleDimension(int value, int axis) {
        Dimension d = canvas.getSize();
        if (axis == 0) {
            return value * d.height / d.width;
        }
        return d.width;
    }

    public String localize(String key) {
        return I18nFormatter.getMessage(key);
    }

    /**
     * A failure from applyCommand is printed and shown as an error, and the controls are refreshed
     * either way.
     */
    public void addPlotData(PlotData pd) {
        try {
            canvas.applyCommand(pd);
        } catch (Exception ex) {
            ex.printStackTrace();
            showMessage(ViewListener.ERROR, ex.toString());
        }
        refreshControls();
    }

    public void refreshControls() {
        String[] options = canvas.getOptions();
        // The list is rebuilt only when the item count changes; validate re-lays out the panel for
        // the new contents.
        if (seriesChoice.getItemCount() != options.length) {
            seriesChoice.removeAll();
            for (int i = 0; i < options.length; i++) {
                seriesChoice.addItem(options[i]);
            }
            validate();
        }
        // Selecting in an empty choice list would fail, so selection is synced only when items
        // exist.
        if (options.length > 0) {
            seriesChoice.select(canvas.getSelection());
        }
        if (canvas.isParallel()) {
            parallelCheckbox.setState(true);
        } else {
            perspectiveCheckbox.setState(true);
        }
    }

    public void showMessage(int type, String text) {
        // Error messages show in red; every other type shows in black.
        statusField.setForeground(type == ViewListener.ERROR ? Color.red : Color.black);
        statusField.setText(text);
    }

    public void refresh() {
        refreshControls();
    }

}
