/*
 * Modal-style input dialog with a prompt, a text field and OK and Cancel buttons. OK or Enter
 * parses the text as a statement and hands the resulting value to the DataListener. Cancel, or
 * closing the window, hands it null. A parse error shows a message, and the dialog stays as it is.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.interpreter.ExpressionParser;
import kernel.interpreter.InterpreterException;

import mains.BrDriver;

/**
 * Dialog to enter one value; the text is read as an expression.
 */
public class StringInputDialog extends JDialog
{
  BrDriver driver;
  DataListener callback;
  JTextField inputField;

  public StringInputDialog(BrDriver driver, DataListener callback, String prompt)
  {
    super(driver);
    this.driver = driver;
    this.callback = callback;
    setTitle(driver.getString("ex_scalar_ti"));
    // Closing goes through the listener below, so the callback always learns of it, with null.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        cancel();
      }
    });

    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.setBorder(new EmptyBorder(10, 10, 10, 10));
    getContentPane().add(panel, BorderLayout.NORTH);
    panel.add(new JLabel(prompt), BorderLayout.NORTH);
    inputField = new JTextField();
    inputField.setToolTipText(driver.getString("ex_scalar_tt"));
    panel.add(inputField, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout());
    JButton okButton = new JButton(driver.getString("about_ok"));
    buttons.add(okButton);
    JButton cancelButton = new JButton(driver.getString("ex_cancel_bt"));
    buttons.add(cancelButton);
    panel.add(buttons, BorderLayout.SOUTH);

    ActionListener okListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        accept();
      }
    };
    okButton.addActionListener(okListener);
    // Enter in the field acts like the OK button.
    inputField.addActionListener(okListener);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        cancel();
      }
    });
  }

  final void accept()
  {
    ExpressionParser parser = new ExpressionParser();
    parser.setInput(inputField.getText());
    Value value;
    try
    {
      // The parsed statement is passed through storeAnswer, and its result is the value given to
      // the callback.
      value = parser.storeAnswer(parser.parseStatement());
      // A result with no elements is replaced by the scalar 0, so the callback never gets an empty
      // value on success.
      if (value.isEmpty()) value = new Scalar(0L);
    } catch (InterpreterException iex)
    {
      JOptionPane.showMessageDialog(null,
        driver.getString("ex_badentry_em") + "\n" + iex.getMessage(),
        driver.getString("ex_error_ti"), JOptionPane.ERROR_MESSAGE);
      // The callback is not called, so the user can correct the text and press OK again.
      return;
    }
    // This method does not hide or dispose the dialog; whatever happens next is up to the
    // callback.
    callback.onDataChanged(value);
  }

  final void cancel()
  {
    // A null value is how the callback tells a cancel from an accepted entry.
    callback.onDataChanged(null);
  }
}
