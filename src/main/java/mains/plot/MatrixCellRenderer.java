package mains.plot;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class MatrixCellRenderer extends DefaultTableCellRenderer
{
    /**
     * One view per renderer, reused for every cell the table paints.
     */
    CellView view;

    MatrixCellRenderer (int mode)
    {
        view = new CellView (mode);
    }

    public Component getTableCellRendererComponent (JTable table, Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row, int column)
    {
        // String.valueOf shows a null cell as the text "null".
        view.setText(String.valueOf(value));
        // Selection, focus, row and column are ignored, so every cell gets the same look apart
        // from its text.
        return view;
    }
}
