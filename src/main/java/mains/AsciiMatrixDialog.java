/*
 * Collects a file path, a separator choice, an optional one-based range of lines and a matrix name
 * in a modal form. OK runs importMatrix, which reads the file, splits each chosen non-blank line
 * into numbers, requires all rows to have the same length and passes the rows to the sheet's
 * storeMatrix. When something is wrong, it shows an error box under this dialog's title and
 * returns false. The dialog then stays open so the input can be corrected, and it closes only
 * after a successful import.
 */
package mains;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import kernel.i18n.I18nFormatter;

import mains.plot.MatrixInputDialog;

/**
 * Reads the numbers of a text file, one matrix row per line, and stores them
 * as a matrix of the sheet under the name given.
 */
class AsciiMatrixDialog extends JDialog {

    BrDriver driver;
    DialogHolder sheet;

    /**
     * The input fields are read only when OK is pressed, never while the user types.
     */
    JTextField fileField = new JTextField(20);
    JRadioButton spaceRadio, commaRadio, otherRadio, allRadio, rangeRadio;
    JTextField otherField = new JTextField(3);
    JTextField fromField = new JTextField(4);
    JTextField toField = new JTextField(4);
    JTextField nameField = new JTextField(10);

    AsciiMatrixDialog(BrDriver driver, DialogHolder sheet) {
        super(driver, driver.getString("asciimatrix_ti"), true);
        this.driver = driver;
        this.sheet = sheet;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;

        // A cancelled file choice returns null and leaves the path field as it was.
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File source = DialogHolder.chooseAnyFile(AsciiMatrixDialog.this);
                if (source != null) fileField.setText(source.getPath());
            }
        });
        add(panel, c, 0, 0, new JLabel(driver.getString("asciimatrix_L1")));
        add(panel, c, 1, 0, fileField);
        add(panel, c, 2, 0, browse);

        // The button group makes the three separator choices exclusive, with space selected at the
        // start; the other field is only read when otherRadio is selected.
        spaceRadio = new JRadioButton(driver.getString("asciimatrix_L5"), true);
        commaRadio = new JRadioButton(driver.getString("asciimatrix_L6"));
        otherRadio = new JRadioButton(driver.getString("asciimatrix_L7"));
        ButtonGroup separators = new ButtonGroup();
        separators.add(spaceRadio);
        separators.add(commaRadio);
        separators.add(otherRadio);
        JPanel separatorPanel = new JPanel();
        separatorPanel.add(spaceRadio);
        separatorPanel.add(commaRadio);
        separatorPanel.add(otherRadio);
        separatorPanel.add(otherField);
        add(panel, c, 0, 1, new JLabel(driver.getString("asciimatrix_L2")));
        add(panel, c, 1, 1, separatorPanel);

        // Whole file is the default; the from and to fields are ignored unless rangeRadio is
        // selected.
        allRadio = new JRadioButton(driver.getString("asciimatrix_L8"), true);
        rangeRadio = new JRadioButton(driver.getString("asciimatrix_L9"));
        ButtonGroup lines = new ButtonGroup();
        lines.add(allRadio);
        lines.add(rangeRadio);
        JPanel linePanel = new JPanel();
        linePanel.add(allRadio);
        linePanel.add(rangeRadio);
        linePanel.add(fromField);
        linePanel.add(new JLabel(driver.getString("asciimatrix_L10")));
        linePanel.add(toField);
        add(panel, c, 0, 2, new JLabel(driver.getString("asciimatrix_L3")));
        add(panel, c, 1, 2, linePanel);

        add(panel, c, 0, 3, new JLabel(driver.getString("asciimatrix_L4")));
        add(panel, c, 1, 3, nameField);

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing only on success keeps the user's input for another try after an error.
                if (importMatrix()) dispose();
            }
        });
        JButton cancel = new JButton(driver.getString("ex_cancel_bt"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /**
     * One constraints object is reused for every cell; only gridx and gridy change, so the insets
     * and west anchor set in the constructor apply to all items.
     */
    private static void add(JPanel panel, GridBagConstraints c, int x, int y, java.awt.Component item) {
        c.gridx = x;
        c.gridy = y;
        panel.add(item, c);
    }

    void error(String message) {
        JOptionPane.showMessageDialog(this, message, driver.getString("asciimatrix_ti"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The line number goes in as a string argument of the localized message.
     */
    String format(String key, int line) {
        return I18nFormatter.formatMessage(driver.getString(key), new Object[] {"" + line});
    }

    // reads the file as the dialog says; false (after a message) when something is wrong
    boolean importMatrix() {
        String separator;
        if (spaceRadio.isSelected()) {
            // A run of spaces or tabs counts as one separator, so "1  2\t3" gives three items.
            separator = "[ \t]+";
        } else if (commaRadio.isSelected()) {
            separator = ",";
        } else {
            if (otherField.getText().length() == 0) {
                error(driver.getString("asciimatrix_M1"));
                return false;
            }
            // Quoting makes the typed text match literally, so "|" or "." separate items instead
            // of acting as regex symbols.
            separator = Pattern.quote(otherField.getText());
        }
        String lines[];
        try {
            // Splitting on "\n" alone leaves a "\r" at the end of Windows lines; the trim in the
            // row loop removes it.
            lines = DialogHolder.readText(new File(fileField.getText().trim())).split("\n");
        } catch (IOException e) {
            error(driver.getString("exe_reading"));
            return false;
        }
        // The range is one-based and inclusive, and by default covers every line.
        int first = 1, last = lines.length;
        if (rangeRadio.isSelected()) {
            try {
                // A from or to value that doesn't parse becomes 0, which the range check below
                // then rejects.
                first = Integer.parseInt(fromField.getText().trim());
            } catch (NumberFormatException e) {
                first = 0;
            }
            if (first < 1 || first > lines.length) {
                error(driver.getString("asciimatrix_M2"));
                return false;
            }
            try {
                last = Integer.parseInt(toField.getText().trim());
            } catch (NumberFormatException e) {
                last = 0;
            }
            // Example: for a 10-line file, from 3 to 12 is rejected because 12 is past the end,
            // and from 5 to 4 because the range runs backwards.
            if (last < first || last > lines.length) {
                error(driver.getString("asciimatrix_M3"));
                return false;
            }
        }
        // A null name ends the import with the dialog left open.
        String name = MatrixInputDialog.checkName(nameField, driver);
        if (name == null) return false;

        Vector rows = new Vector();
        int cols = 0;
        for (int i = first; i <= last; i++) {
            // i counts file lines from 1, so the array index is i - 1.
            String line = lines[i - 1].trim();
            // Blank lines are skipped and play no part in the column count.
            if (line.length() == 0) continue;
            // String.split drops trailing empty items, so "1,2," gives two numbers, while "1,,2"
            // gives an empty item that fails to parse.
            String items[] = line.split(separator);
            double row[] = new double[items.length];
            try {
                for (int k = 0; k < items.length; k++)
                    row[k] = Double.parseDouble(items[k].trim());
            } catch (NumberFormatException e) {
                // A bad first data row gets the general message; a bad later row gets a message
                // that names its file line number i.
                error(rows.isEmpty() ? driver.getString("asciimatrix_M4") : format("asciimatrix_M6", i));
                return false;
            }
            if (rows.isEmpty()) {
                cols = row.length;
            } else if (row.length != cols) {
                error(format("asciimatrix_M5", i));
                return false;
            }
            rows.addElement(row);
        }
        // A range holding only blank lines gives no rows, and this is reported like an unreadable
        // first row.
        if (rows.isEmpty()) {
            error(driver.getString("asciimatrix_M4"));
            return false;
        }
        // The rows keep file order and are handed to the sheet as one array of row arrays.
        double data[][] = new double[rows.size()][];
        rows.copyInto(data);
        sheet.storeMatrix(name, data);
        return true;
    }
}
