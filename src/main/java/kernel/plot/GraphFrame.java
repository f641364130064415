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
    private Button okButton;
    private Button applyButton;
    private Checkbox secondCheckbox;
    private Checkbox firstCheckbox;
    private TextField messageField;
    private Choice modeChoice;
    private Label valueLabel;
    private Color background = new Color(204, 204, 204);

    public GraphFrame() {
        setBackground(background);
        setTitle(I18nFormatter.getMessage("graph001"));
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(gridBag);

        messageField = new TextField(90);
        messageField.setEditable(false);
        messageField.setBackground(Color.white);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(3, 5, 0, 5);
        gridBag.setConstraints(messageField, constraints);
        add(messageField);

        graphPanel = new PlotCanvas(this);
        constraints.gridy = 0;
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
        okButton = new Button(I18nFormatter.getMessage("graph009"));
        okButton.setBackground(background);
        panel.add(okButton);
        applyButton = new Button(I18nFormatter.getMessage("graph010"));
        applyButton.setBackground(background);
        panel.add(applyButton);
        firstCheckbox = new Checkbox(I18nFormatter.getMessage("graph011"), graphPanel.isAutoRange());
        panel.add(firstCheckbox);
        secondCheckbox = new Checkbox(I18nFormatter.getMessage("graph012"), graphPanel.isStretched());
        panel.add(secondCheckbox);
        modeChoice = new Choice();
        panel.add(modeChoice);
        valueLabel = new Label("  ____");
        panel.add(valueLabel);
        pack();

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                graphPanel.resetState();
                dispose();
            }
        });
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                graphPanel.resetState();
                refreshCheckboxes();
            }
        });
        firstCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                graphPanel.setAutoRange(firstCheckbox.getState());
            }
        });
        secondCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                graphPanel.setStretched(secondCheckbox.getState());
            }
        });
        addWindowListener(new WindowCloser(this));
    }

    public Image getImage(int x, int y) {
        return graphPanel.createBuffer(x, y);
    }

    public int scaleToFit(int x, int flag) {
        Dimension dimension = graphPanel.getSize();
        if (flag == 0) {
            return x * dimension.height / dimension.width;
        } else {
            return dimension.width;
        }
    }

    public void refreshCheckboxes() {
        firstCheckbox.setState(graphPanel.isAutoRange());
        secondCheckbox.setState(graphPanel.isStretched());
    }

    public void loadData(PlotData data) {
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
        messageField.setForeground(messageType == ViewListener.ERROR ? Color.red : Color.black);
        messageField.setText(msg);
    }
}
