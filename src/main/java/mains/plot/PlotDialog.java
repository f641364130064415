/*
 * Base dialog for plot windows: it builds a menu bar and two toolbars of actions, then a subclass
 * lays a PlotPanel over a read-only status line. Subclasses must call layoutPlot before anything
 * that uses plot, statusField or pageIndex. They must also call addPlotCombo before
 * updatePlotCombo. Images come from plot.createBuffer at a requested size and feed export,
 * printing, preview and the holder's preview image. The updating flag mutes the combo listener
 * while the combo is refilled, and refresh is an empty hook that subclasses override.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import kernel.i18n.I18nFormatter;
import kernel.plot.PlotData;
import kernel.plot.PlotPanel;

import mains.BrDriver;
import mains.DialogHolder;
import mains.export.GifEncoder;
import mains.export.JpegEncoder;
import mains.export.PngEncoder;
import mains.export.PostScriptWriter;
import mains.print.ImagePrinter;

public class PlotDialog extends JDialog {

    /**
     * The canvas installed by layoutPlot; it stays null until that call.
     */
    PlotPanel plot;
    DialogHolder holder;
    JToolBar mainToolBar;
    JToolBar actionToolBar;
    JTextField statusField;
    JComboBox plotCombo;
    /**
     * True from the moment updatePlotCombo starts refilling the combo until the subclass refresh
     * clears it; the combo listener returns early while it is set.
     */
    boolean updating = false;
    
    ResourceBundle messages;

    public PlotPanel getPlot() {
        return plot;
    }

    /**
     * Taken from the holder and used by the setup, preview and print actions.
     */
    ImagePrinter imagePrinter;
    /**
     * Passed to holder.closeWindow when the user confirms closing.
     */
    protected int pageIndex;

    /**
     * The window close button does nothing by itself; ClosingListener receives the close request
     * instead. buildMenus creates both toolbars here, before any subclass constructor code runs.
     */
    public PlotDialog(BrDriver parent, DialogHolder masterDialog, ResourceBundle messages) {
        super(parent);
        holder = masterDialog;
        this.messages = messages;
        imagePrinter = holder.getImagePrinter();
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new ClosingListener(this));
        buildMenus();
    }

    // puts the canvas above a status line and names the window
    void layoutPlot(String titleKey, int index, PlotPanel canvas) {
        setTitle(localize(titleKey));
        // page index handed to the holder when this dialog is closed
        pageIndex = index;
        // Added without a constraint, so it takes the BorderLayout centre below the toolbar area
        // that buildMenus put at NORTH.
        Container cp = new JPanel();
        getContentPane().add(cp);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        cp.setLayout(gridbag);
        
        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setBackground(Color.white);
        statusField.setBorder(new LineBorder(Color.black));
        // Row 1 with weighty 0 keeps the status line at its preferred height and stretches it only
        // horizontally.
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 2, 2, 2);
        gridbag.setConstraints(statusField, c);
        cp.add(statusField);
        
        JPanel dataPanel = new JPanel();
        dataPanel.setLayout(new BorderLayout());
        dataPanel.setBorder(new LineBorder(Color.black));
        plot = canvas;
        dataPanel.add(plot, BorderLayout.CENTER);
        // Reuses c, so gridx 0 and weightx 1 carry over; row 0 with weighty 1 gives the plot all
        // spare height.
        c.gridy = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 2, 2, 2);
        gridbag.setConstraints(dataPanel, c);
        cp.add(dataPanel);
    }

    // the combo box that selects one of the plots
    void addPlotCombo() {
        plotCombo = new JComboBox();
        mainToolBar.add(plotCombo);

        plotCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent iEvt) {
                // removeAllItems and addItem during a refill fire selection events; without this
                // guard they would overwrite the canvas selection.
                if (updating) return;
                plot.setSelection(plotCombo.getSelectedIndex());
                refresh();
            }
        });
    }

    // lists the plots in the combo box; the caller clears updating
    String[] updatePlotCombo() {
        int i;
        String options[] = plot.getOptions();
        updating = true;
        // Items are rebuilt only when the count differs; for example, 3 items and 3 options leave
        // the combo untouched.
        if (plotCombo.getItemCount() != options.length) {
            plotCombo.removeAllItems();
            for (i = 0; i < options.length; i++) {
                plotCombo.addItem(options[i]);
            }
        }
        return options;
    }

    public void showMessage(int level, String statusText) {
        // level 2 is shown in red
        statusField.setForeground(level == 2 ? Color.red : Color.black);
        statusField.setText(statusText);
    }

    /**
     * Mnemonics and accelerators are read with getObject and cast, so the bundle must hold
     * Character and KeyStroke objects. A missing key throws here, unlike with localize.
     */
    private void buildMenus() {
        JMenuItem item;
        JMenuBar mb = new JMenuBar();
        setJMenuBar(mb);

        JMenu mFile = new JMenu();
        mFile.setText(localize("me_file_nam"));
        mFile.setMnemonic(((Character) messages.getObject("me_file_mne")));
        mb.add(mFile);

        ToNotebookAction toNotebookAction = new ToNotebookAction(this, localize("me_tono_nam"), loadIcon("images/tonotebook2.gif"));
        item = mFile.add(toNotebookAction);
        item.setMnemonic(((Character) messages.getObject("me_tono_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_tono_acc"));
        mFile.addSeparator();
        
        item = mFile.add(new SetupAction(this, localize("main021"), loadIcon("images/blank16.gif")));
        item.setMnemonic(((Character) messages.getObject("me_setu_mne")));
        
        item = mFile.add(new PreviewAction(this, localize("main022"), loadIcon("images/blank16.gif")));
        item.setMnemonic(((Character) messages.getObject("me_prev_mne")));
        
        item = mFile.add(new PrintAction(this, localize("main023"), loadIcon("images/print.gif")));
        item.setMnemonic(((Character) messages.getObject("me_prin_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_prin_acc"));
        
        mFile.addSeparator();
        
        item = mFile.add(new ExitAction(this, localize("main010"), loadIcon("images/blank16.gif")));
        item.setMnemonic(((Character) messages.getObject("me_exit_mne")));
        
        JMenu mExport = new JMenu();
        mExport.setText(localize("me_expo_nam"));
        mExport.setMnemonic(((Character) messages.getObject("me_expo_mne")));
        mb.add(mExport);
        
        item = mExport.add(new ExportGifAction(this, localize("me_2gif_nam")));
        item.setMnemonic(((Character) messages.getObject("me_2gif_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_2gif_acc"));

        item = mExport.add(new ExportJpgAction(this, localize("me_2jpg_nam")));
        item.setMnemonic(((Character) messages.getObject("me_2jpg_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_2jpg_acc"));
        
        item = mExport.add(new ExportPngAction(this, localize("me_2png_nam")));
        item.setMnemonic(((Character) messages.getObject("me_2png_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_2png_acc"));

        item = mExport.add(new ExportPsAction(this, localize("me_2ps_nam")));
        item.setMnemonic(((Character) messages.getObject("me_2ps_mne")));
        item.setAccelerator((KeyStroke) messages.getObject("me_2ps_acc"));

        // Built in the superclass constructor so subclass constructors can append buttons straight
        // away.
        mainToolBar = new JToolBar();
        mainToolBar.setFloatable(false);
        mainToolBar.add(new FlatButton(toNotebookAction, localize("me_tono_tip")));
        EraseAction eraseAction = new EraseAction(this, "", BrDriver.getIcon("images/erase.gif"));
        mainToolBar.add(new FlatButton(eraseAction, localize("me_erase_plots")));

        JPanel toolArea = new JPanel();
        toolArea.setLayout(new BorderLayout());
        toolArea.add(mainToolBar, BorderLayout.NORTH);
        getContentPane().add(toolArea, BorderLayout.NORTH);
        
        // Placed under the main toolbar in the same NORTH area; subclasses add their extra tools
        // after the four added below.
        actionToolBar = new JToolBar();
        actionToolBar.setFloatable(false);
        toolArea.add(actionToolBar, BorderLayout.SOUTH);

        ArrowAction arrowAction = new ArrowAction(this, "", BrDriver.getIcon("images/arrow.gif"));
        actionToolBar.add(new FlatButton(arrowAction, localize("me_tt_arrow")));
        ZoomAction zoomAction = new ZoomAction(this, "", BrDriver.getIcon("images/zoom.gif"));
        actionToolBar.add(new FlatButton(zoomAction, localize("me_tt_zoom")));
        PanAction panAction = new PanAction(this, "", BrDriver.getIcon("images/pan.gif"));
        actionToolBar.add(new FlatButton(panAction, localize("me_tt_pan")));
        SelectAction selectAction = new SelectAction(this, "", BrDriver.getIcon("images/select.gif"));
        actionToolBar.add(new FlatButton(selectAction, localize("me_tt_select")));
    }

    /**
     * Repeats until the user cancels (returns null), picks a file that does not exist, or confirms
     * overwriting an existing one. Answering No reopens the chooser.
     */
    private File chooseExportFile(int type, String extension, String filter) {
        JFileChooser fileSelectDialog = DialogHolder.createFileChooser();
        FileFilter oldFileFilter = fileSelectDialog.getFileFilter();
        ExtensionFileFilter thisFilter = new ExtensionFileFilter(extension, filter);
        fileSelectDialog.setDialogTitle(localize("plot_expo_title") + extension);
        File file;
        int returnVal;
        do {
            fileSelectDialog.setFileFilter(thisFilter);
            returnVal = fileSelectDialog.showSaveDialog(this);
            file = fileSelectDialog.getSelectedFile();
            // Restored after every showing, so the chooser keeps the filter it had before this
            // export.
            fileSelectDialog.setFileFilter(oldFileFilter);
            if (returnVal != JFileChooser.APPROVE_OPTION) return null;
            if (!file.exists()) break;
            Object arg[] = {file.getName()};
            if (JOptionPane.showConfirmDialog(this,
                    I18nFormatter.formatMessage(localize("di_over_con"), arg),
                    localize("di_over_tit"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                break;
            }
        } while (true);
        return file;
    }

    /**
     * Synchronized on the dialog, as setData is, so a render cannot run while new data is being
     * applied.
     */
    public synchronized Image renderImage(int w, int h) {
        return plot.createBuffer(w, h);
    }

    // flag 0 gives the height matching the given width, any other flag the current width
    public int scaledSize(int combo, int flag) {
        Dimension size = plot.getSize();
        if (flag == 0) {
            return (combo * size.height) / size.width;
        } else {
            return size.width;
        }
    }

    /**
     * Hook called after setData, erasing and combo picks; subclasses override it to sync their
     * controls.
     */
    public void refresh() {
    }

    public synchronized void setData(PlotData plotSpec) {
        // Any exception from applyCommand is printed and dropped, and refresh still runs
        // afterwards.
        try {
            plot.applyCommand(plotSpec);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        refresh();
    }


    // what: 0 = GIF, 1 = JPEG, 2 = PNG, 3 = PostScript
    void exportImage(int what) {
        // These defaults mean any code other than 0 to 3 uses gif names.
        String extension = "gif";
        String filter = "*.gif";
        switch (what) {
        case 0:
            extension = "gif";
            filter = "*.gif";
            break;

        case 1:
            extension = "jpg";
            filter = "*.jpg";
            break;

        case 2:
            extension = "png";
            filter = "*.png";
            break;

        case 3:
            extension = "ps";
            filter = "*.ps";
            break;
        }
        File file = chooseExportFile(what, extension, filter);
        if (file == null) {
            return;
        }
        String name = file.getPath();
        // Appends the extension when it is missing, so "chart" becomes "chart.png" for code 2.
        if (!name.endsWith("." + extension)) {
            name = name + "." + extension;
            file = new File(name);
        }
        exportImage(what, file);
    }

    void exportImage(int what, File file) {
        // Renders at the panel's current size; each format below prints its exception to standard
        // output and returns normally.
        Dimension size = plot.getSize();
        Image image = renderImage(size.width, size.height);
        switch (what) {
        case 0:
            try (FileOutputStream fos = new FileOutputStream(file)) {
                GifEncoder encoder = new GifEncoder(image, fos);
                encoder.encode();
            } catch (Exception exc) {
                System.out.println(exc);
            }
            break;

        case 1:
            try (FileOutputStream fos = new FileOutputStream(file)) {
                JpegEncoder encoder = new JpegEncoder(image, 75, fos);
                encoder.encode();
            } catch (Exception exc) {
                System.out.println(exc);
            }
            break;

        case 2:
            // The PNG encoder takes a BufferedImage, so the rendered image is copied into an ARGB
            // buffer of the same size.
            BufferedImage imageBuffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            imageBuffer.getGraphics().drawImage(image, 0, 0, null);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                PngEncoder.encode(imageBuffer, fos);
            } catch (Exception exc) {
                System.out.println(exc);
            }
            break;

        case 3:
            // PostScript does not use the rendered image: the canvas draws itself through
            // PostScriptWriter into a string, which is then written to the file.
            try {
                StringWriter postScript = new StringWriter();
                PostScriptWriter postScriptSink = new PostScriptWriter(postScript, size.width, size.height);

                plot.drawOverlay(postScriptSink);
                postScriptSink.close();

                PrintWriter fos = new PrintWriter(new FileWriter(file));
                fos.println(postScript.toString());
                fos.close();
            } catch (Exception exc) {
                System.out.println(exc);
            }
            break;
        }
    }

    /**
     * Only a Yes answer closes the page, by handing pageIndex to the holder; any other answer
     * leaves the window open.
     */
    final void confirmClose() {
        int ret = JOptionPane.showConfirmDialog(this,
                localize("main031"),
                localize("main015"), 
                JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION) {
            holder.closeWindow(pageIndex);
        }
    }

    /**
     * A missing key gives the text "String not found" instead of throwing, so labels never stop
     * dialog construction.
     */
    protected String localize(String key) {
        try {
            return messages.getString(key);
        } catch (MissingResourceException e) {
            return "String not found";
        }
    }
    
    /**
     * The height is scaled from the current width, which reproduces the panel size; for example,
     * 400 by 300 gives 400*300/400 = 300.
     */
    final void sendToMainWindow() {
        int width = scaledSize(0, 1);
        int height = scaledSize(width, 0);
        holder.setPreviewImage(renderImage(width, height));
    }
    
    /**
     * Renders at the panel's current size; preview and print share this image source.
     */
    public Image currentImage() {
        Dimension size = plot.getSize();
        return plot.createBuffer(size.width, size.height);
    }
    
    final void previewImage() {
        imagePrinter.setImage(currentImage());
        imagePrinter.showPreview();
    }
    
    final void printImage() {
        imagePrinter.setImage(currentImage());
        imagePrinter.printDocument(true);
    }

    private ImageIcon loadIcon(String resourcePath) {
        return BrDriver.getIcon(resourcePath);
    }
}
