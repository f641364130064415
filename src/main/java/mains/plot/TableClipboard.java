/*
 * Adds Ctrl+C and Ctrl+V to one JTable, active while the table has focus, exchanging cells with
 * the system clipboard as tab-separated text with one line per row. Copy accepts only a single
 * rectangular block of selected cells; paste writes from the top-left selected cell and drops
 * whatever falls outside the table.
 */
package mains.plot;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import mains.BrDriver;

/**
 *  Esta clase se encarga de los comandos r‡pidos de copiar y pegar.
 */
class TableClipboard implements ActionListener
{
  private String rowText;
  private String cellText;

  private Clipboard clipboard;
  private StringSelection selection;
  private JTable table;
  private BrDriver driver;

  public TableClipboard(JTable table, BrDriver driver)
  {
    // Se guarda la tabla a la que corresponden los comandos r‡pidos
    this.table = table;
    this.driver = driver;

    // Se registran los comandos r‡pidos
    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false);
    KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false);
    table.registerKeyboardAction (this, "Copy", copy, JComponent.WHEN_FOCUSED);
    table.registerKeyboardAction (this, "Paste", paste, JComponent.WHEN_FOCUSED);

    // Se captura el sistema d reglas
    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
 }

  /*
   *  Implementaci—n de la interface ActionListener
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand().compareTo("Copy") ==  0)
    {
      StringBuffer sbf=new StringBuffer();
      int fixedColumn, fixedRow;

      // Verificar cu‡ntas filas son seleccionadas
      int numCols = table.getSelectedColumnCount();
      int numRows = table.getSelectedRowCount();
      int[] rowsSelected = table.getSelectedRows();
      int[] colsSelected = table.getSelectedColumns();

      // La selecci—n es un bloque contiguo?
      if (numRows == 0 || numCols == 0 ||
          numRows - 1 != rowsSelected[rowsSelected.length - 1] - rowsSelected[0] ||
          numRows != rowsSelected.length ||
          numCols - 1 != colsSelected[colsSelected.length - 1] - colsSelected[0] ||
          numCols != colsSelected.length)
      {
        JOptionPane.showMessageDialog(null,
          driver.getString("ex_badcopy_em"),
          driver.getString("ex_badcopy_ti"),
          JOptionPane.ERROR_MESSAGE);
        return;
      }

      fixedRow = rowsSelected[0];
      fixedColumn = colsSelected[0];

      for (int i = 0;  i < numRows;  i++)
      {
        for (int j = 0;  j < numCols;  j++)
        {
          // Values are read by offset from the block's top-left cell, with tabs between columns
          // and a newline ending every row, the last one included.
          sbf.append(table.getValueAt(i + fixedRow, j + fixedColumn));
          if (j < numCols - 1) sbf.append("\t");
        }
        sbf.append("\n");
      }
      selection = new StringSelection(sbf.toString());

      // Enviar la inforamci—n a la regla
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The selection serves as its own clipboard owner.
      clipboard.setContents(selection, selection);
    }

    if (event.getActionCommand().compareTo("Paste") ==  0)
    {
      try
      {
        // With no selection, indexing these empty arrays throws and lands in the catch with the
        // paste error; clipboard content that is not text ends there too.
        int startRow=(table.getSelectedRows())[0];
        int startCol=(table.getSelectedColumns())[0];
        String trstring= (String)(clipboard.getContents(this).
                                  getTransferData(DataFlavor.stringFlavor));
        // StringTokenizer returns no empty tokens, so blank lines do not advance the row index i.
        StringTokenizer st1 = new StringTokenizer(trstring, "\n");
        for(int i=0;st1.hasMoreTokens();i++)
        {
          rowText = st1.nextToken();
          // Limit -1 keeps trailing empty fields, so a line holding 1 followed by two tabs yields
          // three fields and the last two cells are overwritten with empty text.
          String[] fields = rowText.split("\t", -1);
          for(int j=0;j<fields.length;j++)
          {
            cellText = fields[j];
            // Cells past the last row or column are skipped silently instead of growing the table.
            if (startRow+i < table.getRowCount() &&
                startCol+j < table.getColumnCount() )
              table.setValueAt(cellText, startRow+i, startCol+j);
          }
        }
      }
      catch(Exception ex)
      {
        JOptionPane.showMessageDialog(null,
          driver.getString("ex_badpaste_em"),
          driver.getString("ex_badpaste_ti"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
