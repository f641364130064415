/*
 * Lists every resource key that starts with "FN_" as a function name, sorted, and keeps the list
 * filtered to the names that begin with the text typed in the field. Selecting a name shows the
 * bundle text for its key in a monospaced read-only area below a split. Each edit of the field
 * re-runs filter(), which refills the list and selects its first entry, and that selection in turn
 * fills the reference area. setTarget gives the menu item whose text is restored on closing.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mains.BrDriver;

// The Input Help window: the functions and operators of the language, filtered by
// the text typed above them, and the quick reference (the FN_* texts) of the selected one
public class DIDWindow extends JDialog
{
    JMenuItem menuItem;
    String text;
    ResourceBundle bundle;
    /**
     * Sorted function names without the "FN_" prefix, built once in the constructor.
     */
    ArrayList names = new ArrayList();
    DefaultListModel model = new DefaultListModel();
    JList list = new JList(model);
    JTextField match = new JTextField();
    JTextArea reference = new JTextArea();

    public DIDWindow(BrDriver owner, ResourceBundle bundle)
    {
        super(owner, BrDriver.getString(bundle, "di_DID_tit"));
        this.bundle = bundle;
        for (Enumeration e = bundle.getKeys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // Strips the prefix, so a key "FN_sin" becomes the name "sin"; the key is rebuilt from
            // the name when it is shown.
            if (key.startsWith("FN_")) names.add(key.substring(3));
        }
        // Natural String order, so upper-case names come before lower-case ones.
        Collections.sort(names);

        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(BrDriver.getString(bundle, "di_DID_match")), BorderLayout.NORTH);
        top.add(match, BorderLayout.CENTER);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel upper = new JPanel(new BorderLayout());
        upper.add(top, BorderLayout.NORTH);
        upper.add(new JScrollPane(list), BorderLayout.CENTER);

        reference.setEditable(false);
        reference.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JPanel lower = new JPanel(new BorderLayout());
        lower.add(new JLabel(BrDriver.getString(bundle, "di_DID_func")), BorderLayout.NORTH);
        lower.add(new JScrollPane(reference), BorderLayout.CENTER);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upper, lower);
        split.setResizeWeight(0.4);
        getContentPane().add(split, BorderLayout.CENTER);

        match.getDocument().addDocumentListener(new DocumentListener()
        {   public void insertUpdate(DocumentEvent e) { filter(); }
            public void removeUpdate(DocumentEvent e) { filter(); }
            // Every kind of change to the field text leads to a new filter pass.
            public void changedUpdate(DocumentEvent e) { filter(); }
        });
        list.addListSelectionListener(new ListSelectionListener()
        {   public void valueChanged(ListSelectionEvent e)
            {   Object name = list.getSelectedValue();
                // The selection is empty, for example while filter() clears the model, so the
                // reference text is left as it is.
                if (name == null) return;
                reference.setText(BrDriver.getString(DIDWindow.this.bundle, "FN_" + name));
                // Moves the caret to the start so a long reference is shown from its top.
                reference.setCaretPosition(0);
            }
        });
        // menuItem and text come from setTarget; if it has not been called, both are null when the
        // window closes.
        addWindowListener(new WindowAdapter()
        {   public void windowClosing(WindowEvent e)
            {   menuItem.setText(text);
            }
        });
        // The field is empty at this point, and every name starts with the empty string, so the
        // list first shows all names.
        filter();
    }

    // lists the names that begin with the typed text
    void filter()
    {
        // The match is case-sensitive and ignores surrounding spaces: " co" matches "cos" but not
        // "Cos".
        String m = match.getText().trim();
        model.clear();
        for (int i = 0; i < names.size(); i++)
        {
            String name = (String) names.get(i);
            if (name.startsWith(m)) model.addElement(name);
        }
        // Selecting the first match shows its reference at once; with no match the reference area
        // keeps its last text.
        if (model.getSize() > 0) list.setSelectedIndex(0);
    }

    public void setTarget(JMenuItem item, String n)
    {
        menuItem = item;
        text = n;
    }
}
