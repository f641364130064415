/*
 * Shows a Swing dialog where the user types a matrix, or a single-column array when requiredCols
 * is -1, into cells of a resizable table. It then turns each cell into a Matrix element by parsing
 * its text with an ExpressionParser, and passes the Matrix to a DataListener. The row and column
 * fields resize the model through applyDimensions, which relies on parseRows and parseCols; the
 * optional name field is checked by checkName. The finish action commits any open cell edit,
 * reapplies the dimensions, validates the name and then parses the cells in row-major order.
 * Cancelling, by button or window close, asks for confirmation before reporting null to the
 * callback.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;

import kernel.interpreter.ExpressionParser;
import kernel.interpreter.InterpreterException;
import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;

import mains.BrDriver;

//---------------------------------------------------------------------------
//  Matrix Input dialog
//---------------------------------------------------------------------------

public class MatrixInputDialog extends JDialog
{
    /**
     * Owner of the dialog and source of every localized string through getString.
     */
    BrDriver driver;

    /**
     * Table view over model; the finish action reads entries straight from model.cells indexed
     * [row][column].
     */
    TableView matrixPanel;
    ResizableTableModel model;

    JLabel messageLabel, nameLabel, countLabel, colsLabel, statusLabel;
    JTextField nameField, rowsField, colsField;

    /**
     * Receives the finished Matrix, or null when the user confirms cancelling.
     */
    DataListener callback;

    /**
     * One parser is reused for every cell, so setInput must be called before each parseStatement.
     */
    ExpressionParser interpreter;
    /**
     * Set only by validateName while the name field is visible; stays null otherwise.
     */
    String entryName;
    /**
     * True when the constructor got requiredCols == -1; it switches labels, hides the column
     * controls and builds a 1 x n result.
     */
    boolean isArray;

    /**
     * A requiredCols of -1 selects array mode, which forces one column and a column width of 100
     * whatever columnWidth was passed; maxCols goes to the model unchanged.
     */
    public MatrixInputDialog (BrDriver driver, Object[][] data,
                              int requiredRows, int requiredCols,
                              int columnWidth, int maxCols, DataListener callback)
    {
        super (driver);
        this.driver = driver;
        if (requiredCols == -1)
        {
            requiredCols = 1;
            isArray = true;
            setTitle (driver.getString ("ex_array_ti"));
            columnWidth = 100;
        } else
        {
             isArray = false;
             setTitle (driver.getString ("ex_matrix_ti"));
        }

        this.callback = callback;

        // catch window closing events

        setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
        // With the default close action disabled, the close box goes through cancel's confirmation
        // instead of dropping the dialog silently.
        addWindowListener (new WindowAdapter ()
        {
            public void windowClosing (WindowEvent evt)
            {
                cancel ();
            }
        });

        // table model holding the entries

        model = new ResizableTableModel (data, requiredRows, requiredCols,
                                         columnWidth, maxCols);

        // initialize the matrix text input interpreter

        interpreter = new ExpressionParser ();

        // set up the interface panels and controls

        Container pane = new JPanel ();
        getContentPane().add (pane, BorderLayout.CENTER);
        GridBagLayout layout = new GridBagLayout ();
        GridBagConstraints cons = new GridBagConstraints ();
        pane.setLayout (layout);

        messageLabel = new JLabel ("");
        // The grid has message row 0, name/size row 1, table row 2 and toolbar row 3, all spanning
        // 7 columns; cons is reused, so each component changes only the fields that differ from
        // the previous one.
        cons.gridx = 0; cons.gridy = 0; cons.weightx = 1.0; cons.weighty = 0.0;
        cons.gridwidth = 7; cons.insets = new Insets (5, 5, 0, 0); cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        layout.setConstraints (messageLabel, cons);
        pane.add (messageLabel);
        // Hidden until showMessage supplies text.
        messageLabel.setVisible (false);

        nameLabel = new JLabel (driver.getString ("ex_name_lb"));
        cons.gridy = 1; cons.weightx = 0.0; cons.gridwidth = 1;
        cons.insets = new Insets (5, 5, 5, 2); cons.fill = GridBagConstraints.NONE;
        layout.setConstraints (nameLabel, cons);
        pane.add (nameLabel);
        // The name label and field stay hidden unless showNameInput is called, and while hidden
        // validateName accepts without asking for a name.
        nameLabel.setVisible (false);

        nameField = new JTextField ("");
        cons.gridx = 1; cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL; cons.insets = new Insets (5, 0, 5, 0);
        layout.setConstraints (nameField, cons);
        pane.add (nameField);
        nameField.setVisible (false);
        nameField.setToolTipText (driver.getString ("ex_name_tt"));
        // Pressing Enter in the name field checks it immediately, turning it red and showing an
        // error if invalid.
        nameField.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                validateName ();
            }
        });

        JLabel separator = new JLabel (" ");
        cons.gridx = 2; cons.weightx = 0.0; cons.fill = GridBagConstraints.NONE;
        layout.setConstraints (separator, cons);
        pane.add (separator);

        countLabel = new JLabel ("");
        if (isArray) countLabel.setText (driver.getString ("ex_entries_lb"));
        else countLabel.setText (driver.getString ("ex_rows_lb"));
        cons.gridx = 3; cons.weightx = 0.0;
        cons.insets = new Insets (5, 5, 5, 2); cons.fill = GridBagConstraints.NONE;
        layout.setConstraints (countLabel, cons);
        pane.add (countLabel);

        // Starts from the model's row count, so the field matches what the table actually shows.
        rowsField = new JTextField (model.getRowCount() + "");
        rowsField.setPreferredSize (new Dimension (40, 10));
        rowsField.setToolTipText (isArray ? driver.getString ("ex_size_tt") : driver.getString ("ex_rows_tt"));
        cons.gridx = 4; cons.weightx = 1.0;
        cons.insets = new Insets (5, 0, 5, 7);
        cons.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints (rowsField, cons);
        pane.add (rowsField);
        // Enter resizes the model at once; unlike the column field this handler does not call
        // repaint.
        rowsField.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                applyDimensions ();
            }
        });

        colsLabel = new JLabel (driver.getString ("ex_cols_lb"));
        cons.gridx = 5; cons.weightx = 0.0;
        cons.insets = new Insets (5, 5, 5, 2); cons.fill = GridBagConstraints.NONE;
        layout.setConstraints (colsLabel, cons);
        pane.add (colsLabel);

        colsField = new JTextField (model.getColumnCount() + "");
        colsField.setPreferredSize (new Dimension (40, 10));
        colsField.setToolTipText (driver.getString ("ex_cols_tt"));
        cons.gridx = 6; cons.weightx = 1.0;
        cons.insets = new Insets (5, 0, 5, 5);
        cons.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints (colsField, cons);
        pane.add (colsField);
        colsField.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                applyDimensions ();
                repaint ();
            }
        });

        // The hidden column field still holds the model's column count, 1, so parseCols succeeds
        // in array mode.
        if (isArray)
        {
             colsLabel.setVisible (false);
             colsField.setVisible (false);
        }

        matrixPanel = new TableView (model, driver);

        if (isArray) matrixPanel.setArrayMode ();

        cons.gridx = 0; cons.gridy = 2; cons.gridwidth = 7;
        cons.weightx = 1.0; cons.weighty = 1.0;
        cons.insets = new Insets (0, 5, 5, 5);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.BOTH;
        layout.setConstraints (matrixPanel, cons);
        pane.add (matrixPanel);

        JToolBar toolBar = new JToolBar ();
        toolBar.setFloatable (false);
        cons.gridy = 3; cons.gridwidth = 7;
        cons.insets = new Insets (0, 5, 5, 0);
        cons.weightx = 1.0; cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.WEST;
        layout.setConstraints (toolBar, cons);
        pane.add (toolBar);

        String typeName = (isArray ? "array" : "matrix");
        // The icon file follows the mode, for example images/array2notebook.gif in array mode.
        AbstractAction action = new AbstractAction ("", BrDriver.getIcon ("images/" + typeName + "2notebook.gif"))
        {
            public void actionPerformed (ActionEvent evt)
            {
                // Stopping the editor commits the text still being typed, so the loops below read
                // the latest value.
                if (matrixPanel.table.isEditing ()) matrixPanel.table.getCellEditor ().stopCellEditing ();
                // Reapplying the dimensions resizes the model to the field values, so the rows x
                // cols cells read below exist; parseRows and parseCols below then return the same
                // values.
                if (!applyDimensions ()) return;
                if (!validateName ()) return;
                int rows = parseRows ();
                if (rows == -1) return;
                int cols = parseCols ();
                if (cols == -1) return;
                Value expr;

                if (isArray)
                {
                    // An array becomes a single-row matrix, 1 x rows, with one element per entry.
                    Matrix matrix = new Matrix (1, rows);
                    matrix.elements = new Value [rows];

                    for (int i = 0; i < rows; i++)
                    {
                        interpreter.setInput ((model.cells [i][0]).toString ());
                        try
                        {
                            // Each cell is parsed as a full statement and its value stored as the
                            // parser's answer before being placed in the matrix.
                            expr = interpreter.storeAnswer (interpreter.parseStatement ());
                            // empty entries count as zero
                            if (expr.isEmpty()) expr = new Scalar (0L);
                            matrix.elements[i] = expr;
                        } catch (InterpreterException iex)
                        {
                            // The entry number is 1-based, so a failure in the third entry shows
                            // (3); returning here skips the callback, leaving the dialog open for
                            // correction.
                            JOptionPane.showMessageDialog (null,
                            driver.getString ("ex_badentry_em") + " (" + ((i+1) + "") +
                            ")\n" + iex.getMessage () + "\n" + iex.getSource (),
                            driver.getString ("ex_error_ti"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }

                    callback.onDataChanged (matrix);
                } else
                {
                    // Elements are stored row-major in one flat array of rows * cols values.
                    Matrix matrix = new Matrix (rows, cols);
                    matrix.elements = new Value [rows * cols];

                    for (int r = 0; r < rows; r++)
                    {
                        for (int c = 0; c < cols; c++)
                        {
                            interpreter.setInput ((model.cells[r][c]).toString ());
                            try
                            {
                                expr = interpreter.storeAnswer (interpreter.parseStatement ());
                                if (expr.isEmpty ()) expr = new Scalar (0L);
                                // Row-major index: with cols = 3, cell r = 1, c = 2 goes to 2 + 1
                                // * 3 = 5.
                                matrix.elements [c + (r * cols)] = expr;
                            } catch (InterpreterException iex)
                            {
                                // Reports the failing cell as 1-based (row, column), e.g. (2, 3)
                                // for r = 1, c = 2.
                                JOptionPane.showMessageDialog (null,
                                driver.getString ("ex_badentry_em") + " (" + ((r+1) + "") + ", " +
                                ((c+1) + "") + ")\n" + iex.getMessage () + "\n" + iex.getSource (),
                                driver.getString ("ex_error_ti"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                    }

                    callback.onDataChanged (matrix);
                }
            }
        };

        toolBar.add (new FlatButton (action, driver.getString ("ex_finishinput_lb"))
        {
            public Point getToolTipLocation (MouseEvent evt)
            {
                // Puts the tooltip 30 pixels above the button's top edge, 20 pixels in from the
                // left.
                return new Point (20, -30);
            }
        });

        toolBar.addSeparator ();

        // The spaces give the status label a visible width before the table view writes status
        // text into it.
        statusLabel = new JLabel ("     ");
        statusLabel.setForeground (Color.black);
        statusLabel.setBackground (Color.white);
        statusLabel.setOpaque (true);
        statusLabel.setBorder (new LineBorder (Color.black));

        matrixPanel.setStatusLabel (statusLabel);
        toolBar.add (statusLabel);

        toolBar.addSeparator ();

        JButton button = new JButton (driver.getString ("ex_cancel_bt"));
        // Negative vertical margins shrink the cancel button to fit the toolbar height.
        button.setMargin (new Insets (-2, 1, -2, 1));
        toolBar.add (button);

        button.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                cancel ();
            }
        });
    }

     /**
      * Makes the top message row visible with the given text; it stays visible afterwards.
      */
     public void showMessage (String text)
     {
          messageLabel.setText (text);
          messageLabel.setVisible (true);
     }

     public void showNameInput ()
     {
          nameLabel.setVisible (true);
          nameField.setVisible (true);
     }

     /**
      * Returns the row count typed, at least 1, or -1 after showing an error; non-numeric text and
      * values below 1 both end in the catch, and the field stays red until a later valid parse.
      */
     final int parseRows ()
     {
          int rows = -1;
          try
          {
               rows = Integer.parseInt (rowsField.getText());
               if (rows < 1) throw new Exception ("");
          } catch (Exception ex)
          {
               // The message depends on the mode, since in array mode this field holds the entry
               // count.
               String warning = isArray ? driver.getString ("ex_badsize_em") : driver.getString ("ex_badrows_em");
               rowsField.setBackground (Color.red);
               JOptionPane.showMessageDialog (null, warning,
                    driver.getString ("ex_error_ti"),
                    JOptionPane.ERROR_MESSAGE);
               rowsField.setBackground (Color.red);
               return -1;
          }

          rowsField.setBackground (Color.white);
          return rows;
     }

     /**
      * Same contract as parseRows for the column field: a value of at least 1, or -1 after a red
      * field and an error dialog.
      */
     final int parseCols ()
     {
          int cols = -1;
          try
          {
               cols = Integer.parseInt (colsField.getText());
               if (cols < 1) throw new Exception ("");
          } catch (Exception ex)
          {
               colsField.setBackground (Color.red);
               JOptionPane.showMessageDialog (null,
                    driver.getString ("ex_badcols_em"),
                    driver.getString ("ex_error_ti"),
                    JOptionPane.ERROR_MESSAGE);
               return -1;
          }

          colsField.setBackground (Color.white);
          return cols;
     }

     /**
      * Returns true when no name is asked for; otherwise stores the checked name, or null, in
      * entryName and reports whether it passed.
      */
     final boolean validateName ()
     {
          if (!nameField.isVisible ()) return true;
          entryName = checkName (nameField, driver);
          if (entryName == null) return false;
          return true;
     }

     /**
      * Accepts a trimmed identifier whose first character is a letter or underscore and whose
      * remaining characters are letters, digits or underscores, so "_a1" passes while "1a" and
      * "a-b" fail. Returns null both for a hidden field, with no message, and for an invalid name,
      * after an error dialog.
      */
     public static String checkName (JTextField field, BrDriver driver)
     {
          if (!field.isVisible()) return null;

          String s = (field.getText ()).trim ();
          boolean err = false;

          // Empty or all-blank text is an error; the loop below then does nothing because the
          // length is 0.
          if (s.equals ("")) err = true;
          else
          {
               char initial = s.charAt (0);
               if (!Character.isLetter (initial) && initial != '_')
                    err = true;
          }

          for (int i = 1; i < s.length (); i++)
          {
               char c = s.charAt (i);
               if (!Character.isLetterOrDigit (c) && c != '_')
               {
                    err = true;
                    break;
               }
          }

          if (err)
          {
               field.setBackground (Color.red);
               JOptionPane.showMessageDialog (null,
                    driver.getString ("ex_badname_em"),
                    driver.getString ("ex_error_ti"),
                    JOptionPane.ERROR_MESSAGE);
               return null;
          } else
          {
               field.setBackground (Color.white);
          }

          return s;
     }

     /**
      * Overrides Component.getName to return the validated entry name, which is null until
      * validateName succeeds.
      */
     public String getName ()
     {
          return entryName;
     }

     /**
      * The model is resized only when both fields parse; a bad row count stops before the column
      * field is checked, so only one error dialog appears.
      */
     final boolean applyDimensions ()
     {
          int rows = parseRows ();
          if (rows == -1) return false;
          int cols = parseCols ();
          if (cols == -1) return false;
          model.resize (rows, cols);
          return true;
     }

     /**
      * Only a Yes answer notifies the callback with null; No leaves the dialog and its entries
      * unchanged.
      */
     final void cancel ()
     {
          int opt = JOptionPane.showConfirmDialog (this,
               driver.getString ("ex_cancel_pt"),
               driver.getString ("ex_cancel_ti"),
               JOptionPane.YES_NO_OPTION);
          if (opt == JOptionPane.YES_OPTION) callback.onDataChanged (null);
    }
}
