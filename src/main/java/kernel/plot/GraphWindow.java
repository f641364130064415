/*
 * An AWT frame that stacks a Graph3DCanvas, a separator, a read-only status line and a row of
 * buttons with a graph choice list. Plot commands enter through applyGraph, which forwards them to
 * the canvas, shows any exception in the status line and then calls refresh to resync the choice
 * list and Swap button with the canvas. The canvas is given this window in its constructor and, as
 * a ViewListener, can call back onDataChanged and showMessage. Closing by button or title bar
 * resets the canvas state before disposing the frame.
 */
package kernel.plot;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import kernel.i18n.I18nFormatter;

public class GraphWindow
    extends Frame
    implements ViewListener {
  Graph3DCanvas graphPanel;

  private Button closeButton;
  private Button clearButton;
  private Button defaultButton;
  private Button swapButton;
  private Choice graphChoice;
  private TextField statusField;

  private Color background = new Color(204, 204, 204);

  public GraphWindow() {
    setBackground(background);
    setTitle(I18nFormatter.getMessage("graph001"));
    GridBagLayout grid = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(grid);

    statusField = new TextField(90);
    statusField.setEditable(false);
    statusField.setBackground(Color.white);
    // The single constraints object c is reused for every component, so any field not reset
    // carries over: this weightx of 1 also applies to the canvas.
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(3, 5, 0, 5);
    grid.setConstraints(statusField, c);
    add(statusField);

    graphPanel = new Graph3DCanvas(this);
    c.gridy = 0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(2, 2, 0, 2);
    grid.setConstraints(graphPanel, c);
    add(graphPanel);

    // The separator keeps fill BOTH from the canvas, since fill is not changed again until the
    // button panel.
    Separator sep = new Separator();
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0;
    c.insets = new Insets(0, 2, 2, 2);
    grid.setConstraints(sep, c);
    add(sep);

    Container buttonPanel = new Panel();
    c.gridy = 3;
    c.weighty = 0;
    c.insets = new Insets(3, 5, 6, 5);
    c.fill = GridBagConstraints.HORIZONTAL;
    grid.setConstraints(buttonPanel, c);
    add(buttonPanel);

    buttonPanel.setLayout(new FlowLayout());
    closeButton = new Button(I18nFormatter.getMessage("graph009"));
    closeButton.setBackground(background);
    buttonPanel.add(closeButton);
    clearButton = new Button(I18nFormatter.getMessage("graph010"));
    clearButton.setBackground(background);
    buttonPanel.add(clearButton);
    defaultButton = new Button("Default");
    defaultButton.setBackground(background);
    buttonPanel.add(defaultButton);
    swapButton = new Button("Swap");
    swapButton.setBackground(background);
    buttonPanel.add(swapButton);
    graphChoice = new Choice();
    buttonPanel.add(graphChoice);
    // A user pick is pushed to the canvas by index, then refresh re-reads the canvas so the Swap
    // button matches the newly selected graph.
    graphChoice.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        graphPanel.setSelection(graphChoice.getSelectedIndex());
            refresh();
      }
    });

    // The choice list is still empty when packing; refresh fills it later, and calls validate when
    // the item count changes.
    pack();

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        graphPanel.resetState();
        dispose();
      }
    });
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        graphPanel.resetState();
      }
    });
    defaultButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        graphPanel.setAutoRange(true);
      }
    });
    swapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        graphPanel.swapAxes();
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
            graphPanel.resetState();
            dispose();
      }
    });

  }

  /**
   * Rendering is delegated to the canvas, which builds an image of the requested size.
   */
  public Image getImage(int width, int height) {
    return graphPanel.createBuffer(width, height);
  }

  /**
   * With which 0, dim is scaled by the panel's height over width using integer division, e.g. dim
   * 400 on a 600x300 panel gives 400*300/600 = 200; any other value ignores dim and returns the
   * panel width.
   */
  public int scale(int dim, int which) {
    Dimension d = graphPanel.getSize();
    if (which == 0) // scale by the panel's aspect ratio
      return dim * d.height / d.width;
    else // otherwise the panel width
      return d.width;
  }

  public void refresh() {
    String[] names = graphPanel.getOptions();
    // The items are rebuilt only when the count differs from the canvas's option count, so a list
    // of the same length keeps its current labels.
    if (graphChoice.getItemCount() != names.length) {
      graphChoice.removeAll();
      for (int i = 0; i < names.length; i++)
        graphChoice.addItem(names[i]);
      validate();
    }
    // Choice.select rejects an out-of-range index, so selection is skipped while there are no
    // options.
    if ( names.length > 0)
    graphChoice.select(graphPanel.getSelection());
    // The canvas reporting kind 3 disables Swap; any other kind enables it.
    if ( graphPanel.getKind() == 3 )
      swapButton.setEnabled(false);
    else
      swapButton.setEnabled(true);
  }
  public void applyGraph(PlotData data) {
    // A failing command is printed and shown as an error, and refresh still runs afterwards.
    try {
      graphPanel.applyCommand(data);
    }
    catch (Exception nx) {
      nx.printStackTrace();
      showMessage(ViewListener.ERROR, nx.toString());
    }
    refresh();
  }


  // ViewListener
  public void onDataChanged() {
    refresh();
  }

  public void showMessage(int level, String msg) {
    // Only the ERROR level turns the text red; every other level is shown in black.
    statusField.setForeground(level==ViewListener.ERROR
      ? Color.red : Color.black
    );
    statusField.setText(msg);
  }
}
