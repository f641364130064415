/*
 * An icon-only button that listens to its own mouse events and swaps among three borders: empty
 * while idle, raised bevel while hovered, lowered bevel while pressed.
 */
package mains.plot;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 *  Un bot—n que utiliza un borde plano, excepto cuando el cursor del
 *  rat—n est‡ encima.
 */
public class FlatButton extends JButton
  implements MouseListener
{
  protected Border hoverBorder = new BevelBorder(BevelBorder.RAISED);
  protected Border pressedBorder = new BevelBorder(BevelBorder.LOWERED);
  /**
   * The 2-pixel empty border keeps the same space as the bevel borders, so the icon does not shift
   * when the borders swap.
   */
  protected Border flatBorder = new EmptyBorder(2, 2, 2, 2);

  public FlatButton(Action action, String toolTip)
  {
    // The action is added as a listener rather than through setAction, so only its small icon is
    // taken from it.
    super((Icon)action.getValue(Action.SMALL_ICON));
    setBorder(flatBorder);
    setMargin(new Insets(1, 1, 1, 1));
    setToolTipText(toolTip);
    addActionListener(action);
    addMouseListener(this);

    // The button does not request the focus when clicked
    setRequestFocusEnabled(false);
  }

  /**
   * Returning 0.5 centres the button vertically when a BoxLayout lines it up with other
   * components.
   */
  public float getAlignmentY()
  {
    return 0.5f;
  }

  public void mousePressed(MouseEvent e)
  {
    setBorder(pressedBorder);
  }

  /**
   * Release goes to the flat border, not the hover border, so the raised look returns only on the
   * next mouseEntered.
   */
  public void mouseReleased(MouseEvent e)
  {
    setBorder(flatBorder);
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
    setBorder(hoverBorder);
  }

  public void mouseExited(MouseEvent e)
  {
    setBorder(flatBorder);
  }
}
