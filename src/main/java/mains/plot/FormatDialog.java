/*
 * Modal dialog that lets the user edit the number-formatting settings held statically by
 * I18nFormatter: an upper bound, the digits used in standard notation, the exponent digits, and
 * whether the alternative (scientific) format is chosen. The constructor copies the current
 * settings into fields, builds the form and two preview labels, and centres the window. applyInput
 * validates the three text fields, derives the resolution and refreshes the previews, installing
 * the formatter's digit settings only for the preview and then restoring them. Only the OK button
 * writes the edited values back to I18nFormatter; Cancel discards them.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import kernel.i18n.I18nFormatter;
import mains.BrDriver;

/**
 * Dialogo para configurar el formato de presentacion de los numeros.
 */
public class FormatDialog extends JDialog
{
  /**
   * Both radios belong to radioGroup, so selecting one clears the other; altRadio stands for the
   * scientific flag and primaryRadio for its absence.
   */
  JRadioButton primaryRadio;
  JRadioButton altRadio;
  JButton okButton;
  JButton defaultButton;
  JButton cancelButton;
  ButtonGroup radioGroup=new ButtonGroup();

  JTextField upperBoundField;
  JTextField resolutionField;
  JTextField decimalDigitsField;
  JTextField significantDigitsField;
  JLabel thirdLabel;
  JLabel fiveThirdsLabel;
  BrDriver driver;

  /**
   * Working copies of the formatter settings; they are edited here and reach I18nFormatter only
   * when OK passes validation.
   */
  int decimalDigits;
  int significantDigits;
  double upperBound;
  double resolution;
  boolean altSelected;

  public FormatDialog(BrDriver driver)
  {
    // Modal with the driver as owner, so showing the dialog blocks the caller until it is
    // disposed.
    super(driver,"",true);
    this.driver = driver;
    setTitle(driver.getString("ForDia_ti"));

    // Dispositivos de selecci—n de formatos iniciales
    decimalDigits=I18nFormatter.getNumberDigits();
    significantDigits=I18nFormatter.getExpDigits();
    upperBound=I18nFormatter.getUpperLimit();
    // The resolution starts from the formatter's lower limit, but applyInput later replaces it
    // with 10 to the power of minus decimalDigits.
    resolution=I18nFormatter.getLowerLimit();
    altSelected=I18nFormatter.isScientific();

    JPanel panel=new JPanel();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel,"Center");

    // One constraints object is reused for every cell, so each setting carries over to later
    // components until changed; for example fill=HORIZONTAL set for the parameter box also applies
    // to every row below it.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    panel.setLayout(gridbag);
    panel.setBorder(new EmptyBorder(5, 10, 5, 10));

    // Nota con las instrucciones
    JLabel aux=new JLabel(driver.getString("ForDia_sti"));
    c.gridx=0;
    c.gridy=0;
    // The instruction note spans both grid columns; the option rows below drop back to width 1 so
    // a radio and its text can share a row.
    c.gridwidth=2;
    c.insets=new Insets(5,7,5,0);
    c.anchor=GridBagConstraints.WEST;
    c.weightx=1.0d;
    gridbag.setConstraints(aux,c);
    panel.add(aux);

    // Entrada de par‡metros
    JComponent boxPanel=createValuesPanel();
    boxPanel.setBorder(
       new TitledBorder(new EtchedBorder(),
         " " + driver.getString("ForDia_par") + " "));

    c.gridy++;
    c.weightx=1.0d;
    c.insets=new Insets(0,7,10,0);
    c.fill=GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(boxPanel,c);
    panel.add(boxPanel);

    // Selector de opciones 1
    primaryRadio=new JRadioButton();
    radioGroup.add(primaryRadio);
    c.gridy++;
    c.gridwidth=1;
    c.weightx = 0.0d;
    c.insets=new Insets(0,7,0,0);
    gridbag.setConstraints(primaryRadio, c);
    panel.add(primaryRadio);

    // Descripci—n de la opci—n 1
  	aux=new JLabel(driver.getString("ForDia_lb1"));
    c.gridx=1;
    c.weightx=1.0d;
    gridbag.setConstraints(aux, c);
    panel.add(aux);

    // Explicaci—n de la opci—n 1
    aux=new JLabel(driver.getString("ForDia_lb2"));
    // gridx stays 1 from the description line, so the explanation lines stack under it, indented
    // past the radio column.
    c.gridy++;
    gridbag.setConstraints(aux, c);
    panel.add(aux);
    aux=new JLabel(
      "    " + driver.getString("ForDia_lb3") );
    c.gridy++;
    gridbag.setConstraints(aux, c);
    panel.add(aux);

    // Explicaci—n del formato de resultados 1
    aux=new JLabel(driver.getString("ForDia_lb4"));
    c.gridy++;
    gridbag.setConstraints(aux, c);
    panel.add(aux);
    aux=new JLabel(
      "    " + driver.getString("ForDia_lb5") );
    c.gridy++;
    gridbag.setConstraints(aux, c);
    panel.add(aux);

    // Resultado informativo
   	aux=new JLabel(driver.getString("ForDia_lb6"));
    aux.setForeground(Color.blue);
    c.gridy++;
    gridbag.setConstraints(aux,c);
    panel.add(aux);
    // Preview of a sample value, the upper bound over 3 (a bound of 300 previews 100 before
    // formatting), shown with the current settings; applyInput rewrites it after each valid edit.
    thirdLabel=new JLabel("    "+
      I18nFormatter.formatNumber(upperBound/3.0));
    thirdLabel.setForeground(Color.blue);
    c.gridy++;
    gridbag.setConstraints(thirdLabel,c);
    panel.add(thirdLabel);

    // Selector de opciones 2
    altRadio=new JRadioButton();
    radioGroup.add(altRadio);
    // Back to column 0 for the second radio; the larger top inset separates the two option blocks.
    c.gridx=0;
    c.gridy++;
    c.weightx=0.0d;
    c.anchor=GridBagConstraints.WEST;
    c.insets=new Insets(7,7,0,0);
    gridbag.setConstraints(altRadio, c);
    panel.add(altRadio);

    // Descripci—n de la opci—n 2
    aux=new JLabel(driver.getString("ForDia_lb7"));
    c.gridx=1;
    c.weightx=1.0d;
    gridbag.setConstraints(aux, c);
    panel.add(aux);

    // Explicaci—n de la opci—n 2
    aux=new JLabel(driver.getString("ForDia_lb8"));
    c.gridy++;
    c.insets=new Insets(0,7,0,0);
    gridbag.setConstraints(aux, c);
    panel.add(aux);

    // Resultado informativo
   	aux=new JLabel(driver.getString("ForDia_lb6"));
    aux.setForeground(Color.blue);
    c.gridy++;
    gridbag.setConstraints(aux,c);
    panel.add(aux);
    // The second preview uses five thirds of the bound, e.g. 300 gives 500, a value above the
    // bound, while the first preview stays below it.
    fiveThirdsLabel=new JLabel("    "+
      I18nFormatter.formatNumber(5.0*upperBound/3.0));
    fiveThirdsLabel.setForeground(Color.blue);
    c.gridy++;
    gridbag.setConstraints(fiveThirdsLabel,c);
    panel.add(fiveThirdsLabel);

    // Botones
    boxPanel=createButtonPanel();
    getContentPane().add(boxPanel,"South");

    // Selecci—n inicial del button group
    if (altSelected) altRadio.setSelected(true);
    else primaryRadio.setSelected(true);

    // Posicionamiento y presentaci—n.
    pack();
    // Centres the packed dialog on screen: a 400-pixel-wide dialog on a 1920-pixel screen lands at
    // x=760; pack must run first so getSize returns the real size.
    Dimension screenSize=
      Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width-getSize().width)/2,
                (screenSize.height-getSize().height)/2);
  }

  /**
   * Validates the three editable fields in order and stops at the first bad one with an error
   * dialog, returning false; fields parsed before that point keep their new values. The bound must
   * parse as a double above zero and the digit counts as non-negative ints; a parse failure and
   * the explicit range throw share one handler. On success it refreshes the resolution and
   * previews and records the radio choice, but leaves I18nFormatter's settings as they were.
   */
  private boolean applyInput()
  {
    try
    {
  		upperBound=Double.parseDouble(upperBoundField.getText());
      if (upperBound<=0.0d) throw new Exception("");
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(
        null, driver.getString("ForDia_ms1"),
              driver.getString("ex_error_ti"),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try
    {
  		decimalDigits=Integer.parseInt(decimalDigitsField.getText());
      if (decimalDigits<0) throw new Exception("");
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(
        null, driver.getString("ForDia_ms2"),
              driver.getString("ex_error_ti"),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try
    {
  		significantDigits=Integer.parseInt(significantDigitsField.getText());
      if (significantDigits<0) throw new Exception("");
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(
        null, driver.getString("ForDia_ms3"),
              driver.getString("ex_error_ti"),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Resolution follows from the decimal digits: 3 digits gives 1/10^3 = 0.001, and 0 digits
    // gives 1.0.
    resolution=1.0d/Math.pow(10.0d,decimalDigits);
    resolutionField.setText(resolution+"");

    // Temporarily installs the edited digit counts so formatNumber previews them, then puts the
    // saved values back, so a later Cancel leaves the formatter unchanged; the upper bound and
    // scientific flag are not installed for the preview.
    int temp1=I18nFormatter.getNumberDigits();
    int temp2=I18nFormatter.getExpDigits();
    I18nFormatter.setNumberDigits(decimalDigits);
    I18nFormatter.setExpDigits(significantDigits);
    thirdLabel.setText("    "+
      I18nFormatter.formatNumber(upperBound/3.0));
    fiveThirdsLabel.setText("    "+
      I18nFormatter.formatNumber(5.0*upperBound/3.0));
    I18nFormatter.setNumberDigits(temp1);
    I18nFormatter.setExpDigits(temp2);
    // The radio state is sampled only here, after all fields have validated.
    altSelected=altRadio.isSelected();
    return true;
  }

  /**
   * Builds OK, Default and Cancel in one row; the two outer buttons take the spare width and hug
   * the middle one through their EAST and WEST anchors.
   */
  private JPanel createButtonPanel()
  {
    JPanel panel=new JPanel();
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    panel.setLayout(gridbag);

    // Botones
    okButton = new JButton(driver.getString("about_ok"));
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.EAST;
    c.insets=new Insets(10,10,10,10);
    c.weightx=1.0d;
    gridbag.setConstraints(okButton,c);
    panel.add(okButton);

    defaultButton = new JButton(driver.getString("plot_default"));
    c.gridx=1;
    c.weightx=0.0d;
    c.anchor=GridBagConstraints.CENTER;
    gridbag.setConstraints(defaultButton,c);
    panel.add(defaultButton);

    cancelButton = new JButton(driver.getString("ex_cancel_bt"));
    c.gridx=2;
    c.weightx=1.0d;
    c.anchor=GridBagConstraints.WEST;
    gridbag.setConstraints(cancelButton,c);
    panel.add(cancelButton);

    // Acciones asociadas
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
  	    // Nothing is committed if any field fails validation, and the dialog stays open for
  	    // correction.
  	    if (!applyInput()) return;
  			// Commits the validated working values to the shared formatter, then closes the
  			// dialog.
  			I18nFormatter.setNumberDigits(decimalDigits);
  			I18nFormatter.setExpDigits(significantDigits);
  			I18nFormatter.setScientific(altSelected);
        I18nFormatter.setUpperLimit(upperBound);
  			I18nFormatter.setScientific(altRadio.isSelected());
        FormatDialog.this.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel only disposes; since applyInput restored the formatter's digits after each
        // preview, no edit reaches the formatter.
        FormatDialog.this.dispose();
      }
    });

    defaultButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
  			// Loads the formatter's defaults into the fields and radios without committing them;
  			// applyInput then revalidates and refreshes the previews, and OK is still needed to
  			// apply them.
  			decimalDigits=I18nFormatter.defaultNumberDigits();
  			significantDigits=I18nFormatter.defaultExpDigits();
        upperBound=I18nFormatter.defaultUpperLimit();
        altSelected=I18nFormatter.defaultScientific();
        if (altSelected) altRadio.setSelected(true);
        else primaryRadio.setSelected(true);
        upperBoundField.setText(upperBound+"");
        decimalDigitsField.setText(decimalDigits+"");
        significantDigitsField.setText(significantDigits+"");
        applyInput();  // Actualiza la informaci—n;
      }
    });

    return panel;
  }

  /**
   * Builds the four-row parameter grid with a text field in column 0 and its label in column 1;
   * pressing Enter in an editable field runs applyInput, refreshing the previews without closing
   * the dialog.
   */
  private JPanel createValuesPanel()
  {
    JPanel panel=new JPanel();
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    panel.setLayout(gridbag);

    JLabel label;

    // LŒmite superior
    upperBoundField=new JTextField(""+upperBound);
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.gridheight=1;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets=new Insets(3,3,3,10);
    c.weightx=0.5d;
    gridbag.setConstraints(upperBoundField,c);
    panel.add(upperBoundField);
    upperBoundField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {applyInput();}
    });

    label=new JLabel();
    label.setText(driver.getString("ForDia_lb9"));
    c.gridx=1;
    c.weightx=1.0;
    gridbag.setConstraints(label,c);
    panel.add(label);

    // Resoluci—n
    resolutionField=new JTextField(""+resolution);
    // Read-only because the resolution is derived from the decimal digits in applyInput, not
    // typed.
    resolutionField.setEnabled(false);
    c.gridx=0;
    c.gridy=1;
    c.weightx=0.5d;
    gridbag.setConstraints(resolutionField,c);
    panel.add(resolutionField);

    label=new JLabel();
    label.setText(driver.getString("ForDia_lb10"));
    c.gridx=1;
    c.weightx=1.0;
    gridbag.setConstraints(label,c);
    panel.add(label);

    // D’gitos en notaci—n est‡ndar
    decimalDigitsField=new JTextField(""+decimalDigits);
    c.gridx=0;
    c.gridy=2;
    c.weightx=0.5d;
    gridbag.setConstraints(decimalDigitsField,c);
    panel.add(decimalDigitsField);
    decimalDigitsField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {applyInput();}
    });

    label=new JLabel();
    label.setText(driver.getString("ForDia_lb11"));
    c.gridx=1;
    c.weightx=1.0;
    gridbag.setConstraints(label,c);
    panel.add(label);

    // D’gitos del exponente
    significantDigitsField=new JTextField(""+significantDigits);
    c.gridx=0;
    c.gridy=3;
    c.weightx=0.5d;
    gridbag.setConstraints(significantDigitsField,c);
    panel.add(significantDigitsField);
    significantDigitsField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {applyInput();}
    });

    label = new JLabel();
    label.setText(driver.getString("ForDia_lb12"));
    c.gridx = 1;
    c.weightx = 1.0;
    gridbag.setConstraints(label,c);
    panel.add(label);
    return panel;
  }
}
