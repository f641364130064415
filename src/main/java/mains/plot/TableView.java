/*
 * Scrolling JTable over a ResizableTableModel with single-cell selection. Changes in either the
 * row or the column selection tell the model which cell is selected and write its 1-based position
 * to a status label. applyModel rebuilds the columns after a model change and restores the column
 * widths that the model keeps.
 */
package mains.plot;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import mains.BrDriver;

/**
 * A scrolling table showing the cells of a resizable table model.
 */
class TableView extends JScrollPane implements ListSelectionListener
{
  JTable table;
  JLabel statusLabel;
  boolean arrayMode;

  TableView(ResizableTableModel model, BrDriver driver)
  {
    // Gives the model a back reference to this view.
    model.setOwner(this);
    table = new JTable(model);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setCellSelectionEnabled(true);
    table.getSelectionModel().addListSelectionListener(this);
    // Column selection has its own model, so moving across a row also reaches valueChanged.
    table.getColumnModel().getSelectionModel().addListSelectionListener(this);
    // Attaches clipboard handling to the table; the object itself is not kept here.
    new TableClipboard(table, driver);
    setViewportView(table);
    applyModel(model);
  }

  void setArrayMode()
  {
    arrayMode = true;
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }

  void setStatusLabel(JLabel label)
  {
    statusLabel = label;
  }

  int[] getColumnWidths()
  {
    TableColumnModel columns = table.getColumnModel();
    int[] widths = new int[columns.getColumnCount()];
    for (int i = 0; i < widths.length; i++) widths[i] = columns.getColumn(i).getWidth();
    return widths;
  }

  void applyModel(ResizableTableModel model)
  {
    // Rebuilds the table columns first, so the widths below go to the new columns.
    model.fireTableStructureChanged();
    int[] widths = model.getColumnWidths();
    TableColumnModel columns = table.getColumnModel();
    // The model's width array needs at least one entry per column, or indexing fails.
    for (int i = 0; i < columns.getColumnCount(); i++) columns.getColumn(i).setPreferredWidth(widths[i]);
  }

  // shows the position of the selected cell
  public void valueChanged(ListSelectionEvent evt)
  {
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    // Either index is -1 while nothing is selected.
    if (row < 0 || col < 0) return;
    ((ResizableTableModel) table.getModel()).select(row, col);
    // setStatusLabel must have been called before the first selection. For row 2 and column 3 the
    // label shows " 3, 4 ", and in array mode only " 3 ".
    statusLabel.setText(arrayMode ? " " + (row + 1) + " " : " " + (row + 1) + ", " + (col + 1) + " ");
  }
}
