package mains;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

// Help > About: version, build, copyright and the program's commentary
public class AboutDialog extends JDialog
{
    ResourceBundle bundle;

    public AboutDialog(BrDriver owner, ResourceBundle bundle)
    {
        // The title is looked up through the bundle parameter rather than getString, because the
        // field is only assigned on the next line, after super returns.
        super(owner, BrDriver.getString(bundle, "about_title"), true);
        this.bundle = bundle;

        JPanel labels = new JPanel(new GridLayout(0, 1));
        labels.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 15));
        // The version line joins the localized prefix, the version id and the build stamp in
        // parentheses into one label.
        labels.add(new JLabel(getString("about_version") + BrDriver.getVersionId()
                              + " (" + BrDriver.getBuildStamp() + ")"));
        labels.add(new JLabel(getString("about_copyright")));
        getContentPane().add(labels, BorderLayout.NORTH);

        JTextArea text = new JTextArea(getString("about_commentary"));
        text.setEditable(false);
        // Not being opaque lets the dialog's background show through, so the read-only text area
        // looks like part of the dialog rather than an input box.
        text.setOpaque(false);
        text.setForeground(Color.darkGray);
        text.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        getContentPane().add(text, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton ok = new JButton(getString("about_ok"));
        ok.addActionListener(new ActionListener()
        {   public void actionPerformed(ActionEvent e) { dispose(); }
        });
        buttons.add(ok);
        JButton credit = new JButton(getString("about_credit"));
        credit.addActionListener(new ActionListener()
        {   public void actionPerformed(ActionEvent e)
            {   JOptionPane.showMessageDialog(AboutDialog.this, getString("about_dedication"),
                                              getString("about_credit"),
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        });
        buttons.add(credit);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Makes Enter activate OK, which disposes the dialog.
        getRootPane().setDefaultButton(ok);

        // pack must run before setLocationRelativeTo, because centering over the owner uses the
        // packed size.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Every text lookup except the title goes through the bundle kept in the field.
     */
    String getString(String key)
    {
        return BrDriver.getString(bundle, key);
    }
}
