/*
 * Table model over a caller-supplied two-dimensional array whose row and column counts can change
 * at runtime, keeping per-column widths alongside the cells. Every cell is editable and reported
 * as String. A TableView owner must be set with setOwner before setValueAt or resize, since both
 * call back into it; resize copies the overlapping cells, fills new ones with "0" and asks the
 * owner to reapply the model.
 */
package mains.plot;

import javax.swing.table.AbstractTableModel;

/**
 * A table model which allows to change the number of its rows or
 * columns.
 */

class ResizableTableModel extends AbstractTableModel
{
  int rowCount;
  int columnCount;
  Object[][] cells;
  TableView tableView;
  int defaultValue;
  int columnWidth;
  int[] columnWidths;
  int selectedRow;
  int selectedColumn;

  static Class stringClass;

  ResizableTableModel(Object[][] cells, int rowCount, int columnCount,
    int columnWidth, int defaultValue)
  {
    super();
    this.rowCount=rowCount;
    this.columnCount=columnCount;
    // The array is kept by reference, so edits through the model show in the caller's array until
    // resize swaps in a new one.
    this.cells=cells;
    this.columnWidth=columnWidth;
    this.defaultValue=defaultValue;

    columnWidths=new int[columnCount];
    for (int i=0;i<columnCount;i++) columnWidths[i]=columnWidth;
  }

  /**
   * select and setCellText work as a pair: setCellText writes to the last selected cell and
   * triggers no repaint.
   */
  void select(int row,int col)
  {
    selectedRow=row;
    selectedColumn=col;
  }

  void setCellText(String s)
  {
    cells[selectedRow][selectedColumn]=s;
  }

  public Class getColumnClass(int col)
  {
    // Every column is typed as String; the Class is looked up once and cached in the static field.
    return (stringClass != null) ? stringClass :
      (stringClass=classForName("java.lang.String"));
  }

  public int getColumnCount()
  {
    return columnCount;
  }

  public int getRowCount()
  {
    return rowCount;
  }

  public Object getValueAt(int row,int col)
  {
    return cells[row][col];
  }

  public boolean isCellEditable(int row,int col) {
     return true;
  }

  public void setValueAt(Object aValue, int row, int col)
  {
    cells[row][col]=aValue;
    tableView.repaint();
  }

  public void setOwner(TableView owner)
  {
    tableView=owner;
  }

  public int getDefaultValue()
  {
    return defaultValue;
  }

  public int[] getColumnWidths()
  {
    return columnWidths;
  }

  /**
   * Se establece el nœmero de filas y columnas de la tabla.
   */
  public void resize(int newRowCount,int newColumnCount)
  {
    if (newRowCount==rowCount && newColumnCount==columnCount) return;

    // B…squeda de los nuevos tama–os
    int minColumnCount=Math.min(columnCount,newColumnCount);
    int minRowCount   =Math.min(rowCount,newRowCount);

    // Se actualizan los tama–os de las columnas
    int[] oldColumnWidths=tableView.getColumnWidths();
    columnWidths=new int[newColumnCount];
    for (int i=0;i<minColumnCount;i++)
      columnWidths[i]=oldColumnWidths[i];
    if (newColumnCount>columnCount)
      for (int i=columnCount;i<newColumnCount;i++)
        columnWidths[i]=columnWidth;

    // Se actualiza la tabla de celdas
    Object[][] oldCells=cells;
    cells=new Object[newRowCount][newColumnCount];
    for (int i=0;i<minRowCount;i++)
      for (int j=0;j<minColumnCount;j++)
        cells[i][j]=oldCells[i][j];

    // Fills so no new cell stays null: growing 2x2 to 3x3 copies the 2x2 block, sets column 2 in
    // all three rows to "0", then row 2 in columns 0 and 1. Shrinking simply drops the cut-off
    // cells.
    if (newColumnCount>columnCount)
      for (int i=0;i<newRowCount;i++)
        for (int j=columnCount;j<newColumnCount;j++)
          cells[i][j]="0";

    if (newRowCount>rowCount)
      for (int i=rowCount;i<newRowCount;i++)
        for (int j=0;j<minColumnCount;j++)
          cells[i][j]="0";

    rowCount=newRowCount;
    columnCount=newColumnCount;
    tableView.applyModel(this);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so callers need no checked exception handling.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
