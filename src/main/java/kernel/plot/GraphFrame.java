/*
 * Builds an AWT window with a plot panel, a read-only message line and a row of controls below
 * them. loadData hands plot data to the panel and shows any exception in the message line. The
 * auto-range and stretch checkboxes push their state to the panel, and refreshCheckboxes reads it
 * back; clear, loadData and refresh all finish with that read-back.
 */
package kernel.plot;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import kernel.i18n.I18nFormatter;

public class GraphFrame extends Frame implements ViewListener {
    PlotPanel graphPanel;
    private Button closeButton;
    private Button clearButton;
    private Checkbox stretchCheckbox;
    private Checkbox autoCheckbox;
    private TextField messageField;
    private Choice modeChoice;
    private Label valueLabel;
    private Color background = new Color(204, 204, 204);

    public GraphFrame() {
        setBackground(background);
        setTitle(I18nFormatter.getMessage("graph001"));
        // One GridBagConstraints object is reused for every component, and setConstraints stores a
        // copy, so settings carry over until reset: weightx 1.0 set for the message field also
        // applies to the plot panel, and fill BOTH also applies to the separator.
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(gridBag);

        messageField = new TextField(90);
        messageField.setEditable(false);
        messageField.setBackground(Color.white);
        // From top to bottom the rows are the plot panel 0, separator 1, message field 2 and
        // control panel 3; components are added in a different order.
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(3, 5, 0, 5);
        gridBag.setConstraints(messageField, constraints);
        add(messageField);

        graphPanel = new PlotCanvas(this);
        constraints.gridy = 0;
        // Only the plot panel has vertical weight, so it takes all extra height when the window is
        // resized.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2, 2, 0, 2);
        gridBag.setConstraints(graphPanel, constraints);
        add(graphPanel);

        Separator separator = new Separator();
        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 2, 2, 2);
        gridBag.setConstraints(separator, constraints);
        add(separator);

        Container panel = new Panel();
        constraints.gridy = 3;
        constraints.weighty = 0;
        constraints.insets = new Insets(3, 5, 6, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(panel, constraints);
        add(panel);
        panel.setLayout(new FlowLayout());
        closeButton = new Button(I18nFormatter.getMessage("graph009"));
        closeButton.setBackground(background);
        panel.add(closeButton);
        clearButton = new Button(I18nFormatter.getMessage("graph010"));
        clearButton.setBackground(background);
        panel.add(clearButton);
        autoCheckbox = new Checkbox(I18nFormatter.getMessage("graph011"), graphPanel.isAutoRange());
        panel.add(autoCheckbox);
        stretchCheckbox = new Checkbox(I18nFormatter.getMessage("graph012"), graphPanel.isStretched());
        panel.add(stretchCheckbox);
        modeChoice = new Choice();
        panel.add(modeChoice);
        valueLabel = new Label("  ____");
        panel.add(valueLabel);
        pack();

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                graphPanel.resetState();
                dispose();
            }
        });
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A reset can change the panel's auto-range and stretch settings, so the
                // checkboxes are read back to match.
                graphPanel.resetState();
                refreshCheckboxes();
            }
        });
        autoCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Changes flow one way here, from the control to the panel; panel changes reach
                // the checkboxes only through refreshCheckboxes.
                graphPanel.setAutoRange(autoCheckbox.getState());
            }
        });
        stretchCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                graphPanel.setStretched(stretchCheckbox.getState());
            }
        });
        addWindowListener(new WindowCloser(this));
    }

    public Image getImage(int x, int y) {
        return graphPanel.createBuffer(x, y);
    }

    /**
     * With flag 0, returns x scaled by the panel's height-to-width ratio, multiplying before the
     * integer division: a 400 by 300 panel and x of 200 give 150, and a panel width of 0 throws
     * ArithmeticException. Any other flag returns the panel width and ignores x.
     */
    public int scaleToFit(int x, int flag) {
        Dimension dimension = graphPanel.getSize();
        if (flag == 0) {
            return x * dimension.height / dimension.width;
        } else {
            return dimension.width;
        }
    }

    public void refreshCheckboxes() {
        autoCheckbox.setState(graphPanel.isAutoRange());
        stretchCheckbox.setState(graphPanel.isStretched());
    }

    public void loadData(PlotData data) {
        // An exception from applying the data is printed and shown in red in the message line, and
        // the checkboxes are refreshed either way.
        try {
            graphPanel.applyCommand(data);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(ViewListener.ERROR, e.toString());
        }
        refreshCheckboxes();
    }

    public void refresh() {
        refreshCheckboxes();
    }

    public void showMessage(int messageType, String msg) {
        // Only ViewListener.ERROR is shown in red; every other type is black.
        messageField.setForeground(messageType == ViewListener.ERROR ? Color.red : Color.black);
        messageField.setText(msg);
    }
}
