package mains.plot;

import javax.swing.JLabel;

/**
 * The component that draws one cell of a matrix table.
 */
class CellView extends JLabel
{
  CellView(int alignment)
  {
    super("", alignment);
  }
}
