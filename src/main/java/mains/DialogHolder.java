/*
 * Runs one notebook sheet as an internal frame: typed commands get an id from CommandHistory and
 * go to a BrInterpreter owned by the sheet. The interpreter reports back through the record*
 * callbacks, and each callback queues a Runnable on the Swing event thread that writes to the
 * Console. Only one command runs at a time: the running flag, the pending queue of ids and a
 * polling watcher thread that ends each run via finishRun, which starts the next pending id. User
 * edits feed one UndoManager, while programmatic output is kept out of it by the appending and
 * loading flags. writeFile and readFile store console content, commands and interpreter state in
 * one binary stream that opens with FILE_MAGIC.
 */
package mains;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;

import app.util.ObjectStringCodec;

import kernel.expr.Matrix;
import kernel.expr.Scalar;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.BrInterpreter;
import kernel.interpreter.TraceListener;
import kernel.plot.PlotData;

import mains.plot.ChartDialog;
import mains.plot.Plot2DDialog;
import mains.plot.Plot3DDialog;
import mains.plot.PlotDialog;
import mains.print.ApplicationExtension;
import mains.print.DataStream;
import mains.print.ImagePrinter;
import mains.print.PagePrinter;

/**
 * A notebook sheet: commands typed in its input are evaluated by its own
 * interpreter, and their results, errors and printed text are written to its
 * console. It is saved to and read from .cgt files.
 */
public class DialogHolder extends JInternalFrame implements TraceListener {

    /**
     * Shared by all sheets and created lazily by createFileChooser, so the open and save dialogs
     * of every sheet remember the last folder used.
     */
    public static JFileChooser fileChooser;

    /**
     * These four styles are the palette for console output; a style's position in the styles array
     * is the number that writeFile stores and readFile maps back.
     */
    static SimpleAttributeSet plainStyle, normalStyle, infoStyle, ERROR;
    /**
     * The order fixes the style numbers in saved files: 0 plain, 1 normal, 2 info, 3 error.
     * Reordering it would change the colours of text read from existing files.
     */
    static SimpleAttributeSet styles[];

    /**
     * writeFile puts this int first; readFile refuses any file whose first int differs.
     */
    static final int FILE_MAGIC = 0x43475431; // "CGT1"

    static {
        plainStyle = createStyle(Color.black);
        normalStyle = createStyle(new Color(0, 0, 160));
        infoStyle = createStyle(new Color(0, 110, 0));
        ERROR = createStyle(new Color(200, 0, 0));
        styles = new SimpleAttributeSet[] {plainStyle, normalStyle, infoStyle, ERROR};
    }

    /**
     * Every style is Monospaced 12 pt in one colour. Console.appendText replaces the size with the
     * current zoom size when the text is inserted.
     */
    static SimpleAttributeSet createStyle(Color color) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setFontFamily(style, "Monospaced");
        StyleConstants.setFontSize(style, 12);
        StyleConstants.setForeground(style, color);
        return style;
    }

    /**
     * Builds the chooser only on the first call and starts it in the working directory; later
     * calls return the same instance.
     */
    public static JFileChooser createFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setCurrentDirectory(new File("."));
        }
        return fileChooser;
    }

    BrDriver driver;
    ResourceBundle resources;
    File file;
    /**
     * untitled makes saveFile go through saveFileAs. modified is set by every change to the
     * console document. loading keeps readFile's appends out of the undo history.
     */
    boolean untitled = true, modified = false, loading = false;

    BrInterpreter interpreter;
    Console console;
    JTextArea input;
    /**
     * The console or the input, whichever gained focus last; cut, copy, paste and selectAll act on
     * it.
     */
    JTextComponent lastFocused;
    JCheckBox multiLine;
    JLabel hintLabel;
    JButton stopButton;
    BusyIndicator progress;
    CommandHistory history;
    /**
     * Ids of commands waiting for the current run to end; the command text is looked up again in
     * history when each one starts.
     */
    Vector pending = new Vector();
    /**
     * running lasts from resumeRun to finishRun. cancelled is set by stop and keeps the Stop
     * button disabled when a run is resumed.
     */
    boolean running = false, cancelled = false;
    int currentId;
    String prefix = "   ";

    Plot2DDialog plot2DDialog;
    Plot3DDialog plot3DDialog;
    ChartDialog chartDialog;
    ImagePrinter imagePrinter;
    PagePrinter printer;

    JMenuItem menuItem;
    Action undoAction, redoAction;
    /**
     * One manager serves both the console and the input document, so undo reverses the latest user
     * edit in either of them.
     */
    UndoManager undoManager = new UndoManager();
    /**
     * Only an active sheet pushes its undo and redo state into the shared actions.
     */
    boolean active;

    /**
     * The layout is built before the interpreter is reset because the console must exist once this
     * sheet is registered as the interpreter's output. The advert is written before modified is
     * cleared.
     */
    public DialogHolder(BrDriver driver, ResourceBundle resources, SplashScreen splash,
                        String language, String country, String advert, File file) {
        // The title is the file's name. The four flags make the frame resizable, closable,
        // maximizable and iconifiable.
        super(file.getName(), true, true, true, true);
        this.driver = driver;
        this.resources = resources;
        this.file = file;

        buildLayout();

        if (splash != null) {
            splash.showMessage(getString("splash_kernel"));
        }
        interpreter = new BrInterpreter();
        interpreter.setLanguage(language, country);
        resetInterpreter();

        imagePrinter = new ImagePrinter(this);
        printer = new PagePrinter(this);

        if (advert != null && advert.length() > 0) {
            console.appendText(advert + "\n", infoStyle);
        }
        // Appending the advert fired the console's document listener, which set modified; clearing
        // it keeps a new sheet from asking to be saved.
        modified = false;
    }

    private void buildLayout() {
        console = new Console();
        input = new JTextArea(3, 40);
        input.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        // Gives the console the input component, so returnToInput can put a failed command back
        // there.
        console.input = input;
        lastFocused = input;
        history = new CommandHistory(input);

        // One listener serves both components and records whichever of them gained focus, so edit
        // commands from menus reach it.
        FocusAdapter focusTracker = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                lastFocused = (JTextComponent) e.getSource();
            }
        };
        console.addFocusListener(focusTracker);
        input.addFocusListener(focusTracker);

        // Edits made while the console appends output, or while readFile loads a file, are
        // dropped, so undo only reverses what the user typed or changed.
        UndoableEditListener undoListener = new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                if (console.appending || loading) return;
                undoManager.addEdit(e.getEdit());
                updateState();
            }
        };
        console.getDocument().addUndoableEditListener(undoListener);
        input.getDocument().addUndoableEditListener(undoListener);
        // Any console change marks the sheet modified, so command output alone is enough to make
        // closing ask about saving.
        console.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { modified = true; }
            public void removeUpdate(DocumentEvent e) { modified = true; }
            public void changedUpdate(DocumentEvent e) { modified = true; }
        });

        // the sheet's tool bar: history buttons, Stop, busy indicator
        JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        tools.add(new RepeatCommandButton(this, new RepeatCommandAction(this, "", BrDriver.getIcon("images/run.gif")),
                                getString("not_repeat_tip")));
        tools.add(new PreviousCommandButton(this, new PreviousCommandAction(this, "", BrDriver.getIcon("images/edit_undo.gif")),
                                getString("not_prev_tip")));
        tools.add(new NextCommandButton(this, new NextCommandAction(this, "", BrDriver.getIcon("images/edit_redo.gif")),
                                getString("not_next_tip")));
        tools.add(new ClearInputButton(this, new ClearInputAction(this, "", BrDriver.getIcon("images/clear.gif")),
                                 null));
        tools.addSeparator();
        stopButton = new StopButton(this, getString("main004"));
        // Stays disabled until resumeRun enables it for a running command.
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stop();
            }
        });
        tools.add(stopButton);
        tools.addSeparator();
        progress = new BusyIndicator();
        tools.add(progress);
        tools.addSeparator();
        multiLine = new JCheckBox(getString("main005"));
        // Clicking the box does not take the focus, so typing continues in the input after the
        // mode is switched.
        multiLine.setRequestFocusEnabled(false);
        multiLine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setMultiLine(multiLine.isSelected());
            }
        });
        tools.add(multiLine);

        JPanel outputPanel = new JPanel(new BorderLayout());
        outputPanel.add(new JLabel(getString("main002")), BorderLayout.NORTH);
        outputPanel.add(new JScrollPane(console), BorderLayout.CENTER);

        JPanel inputPanel = new JPanel(new BorderLayout());
        JPanel inputHeader = new JPanel(new BorderLayout());
        JLabel pencil = new JLabel(getString("main003"), BrDriver.getIcon("images/pencil.gif"), JLabel.LEFT);
        pencil.setToolTipText(getString("main008") + " " + getString("main008_1"));
        inputHeader.add(pencil, BorderLayout.WEST);
        hintLabel = new JLabel();
        inputHeader.add(hintLabel, BorderLayout.EAST);
        inputPanel.add(inputHeader, BorderLayout.NORTH);
        inputPanel.add(new JScrollPane(input), BorderLayout.CENTER);

        // The "execute", "previous" and "next" names are bound to keys by setMultiLine.
        input.getActionMap().put("execute", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                runInput();
            }
        });
        input.getActionMap().put("previous", new PreviousCommandAction(this, "", null));
        input.getActionMap().put("next", new NextCommandAction(this, "", null));
        // Starts in single-line mode: ENTER runs, and UP and DOWN browse the history.
        setMultiLine(false);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outputPanel, inputPanel);
        // The console above gets 80% of any extra height, and the input below gets 20%.
        split.setResizeWeight(0.8);
        split.setOneTouchExpandable(true);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tools, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        setPreferredSize(new Dimension(500, 400));
    }

    // ENTER runs the input; in multi line mode SHIFT+ENTER does
    void setMultiLine(boolean on) {
        // Removing a key from the component's input map hands it back to the text area's own
        // bindings. In multi-line mode ENTER therefore inserts a newline and UP and DOWN move the
        // caret, while SHIFT+ENTER runs the input.
        InputMap keys = input.getInputMap();
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK);
        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        if (on) {
            keys.remove(enter);
            keys.remove(up);
            keys.remove(down);
            keys.put(shiftEnter, "execute");
            hintLabel.setText(getString("main007"));
        } else {
            keys.remove(shiftEnter);
            keys.put(enter, "execute");
            keys.put(up, "previous");
            keys.put(down, "next");
            hintLabel.setText(getString("main006"));
        }
    }

    /**
     * Looks up the key in this sheet's resource bundle through BrDriver.
     */
    String getString(String key) {
        return BrDriver.getString(resources, key);
    }

    public ResourceBundle getResourceBundle() {
        return resources;
    }

    // a new interpreter state holding only the built-in and application functions
    void resetInterpreter() {
        // Registering this sheet as output and adding the application library come after reset, so
        // the new state has both the sheet as its output and the application functions.
        interpreter.reset();
        interpreter.setOutput(this);
        interpreter.addLibrary(new ApplicationExtension(interpreter, driver));
    }

    // ---------------------------------------------------------------- output

    public void recordValue(String[] operandDescription, Object a, int line) {
        // Both runnables run on the event thread in order: the value is printed first, and then
        // the run state is checked. If the interpreter is still busy the indicators stay on;
        // otherwise the next pending command may start.
        SwingUtilities.invokeLater(new ValueOutput(this, a, operandDescription, line));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // a value of one statement while the rest of the command still runs
                if (interpreter.isBusy()) {
                    resumeRun();
                } else {
                    runPending();
                }
            }
        });
    }

    public void recordIndex(String[] operandDescription, int index, int line) {
        // Like the other record callbacks, the output is queued on the event thread, so console
        // writes happen there in the order the interpreter reported them.
        SwingUtilities.invokeLater(new LinesOutput(this, index, operandDescription));
    }

    public void recordError(String[] operandDescription, Exception exception, int line) {
        // Calls clearQueue, as stop does, before queuing the error output.
        interpreter.clearQueue();
        SwingUtilities.invokeLater(new ErrorOutput(this, operandDescription, line));
    }

    public void recordSource(String text, int type) {
        SwingUtilities.invokeLater(new TextOutput(this, text));
    }

    public void recordNode(PlotData g, int line) {
        SwingUtilities.invokeLater(new PlotOutput(this, g));
    }

    public void recordMessage(String text, int msgType) {
        SwingUtilities.invokeLater(new MessageOutput(this, text));
    }

    // ------------------------------------------------------------ evaluation

    void runInput() {
        // Blank or whitespace-only input is ignored and is not added to the history.
        String command = input.getText();
        if (command.trim().length() == 0) return;
        input.setText("");
        executeCommand(command);
    }

    // evaluates a command as if it had been typed in the input
    public void executeCommand(String command) {
        // history.add gives the command a new id, which the interpreter's callbacks report back.
        evaluate(command, history.add(command));
    }

    void evaluate(String command, int id) {
        // While a command runs, the new one waits by id. For example, A (id 1) runs and B is
        // entered as id 2: id 2 waits until finishRun calls runPending, which fetches B again with
        // getCommand(2).
        if (running) {
            pending.addElement(new Integer(id));
            return;
        }
        cancelled = false;
        currentId = id;
        resumeRun();
        // The watcher checks isBusy every 100 ms, and always sleeps once before the first check.
        // The final test on the event thread repeats the check, so finishRun is skipped if the run
        // already ended or the interpreter became busy again.
        interpreter.evaluate(command, id);
        // ends the run when the interpreter has nothing left to do
        Thread watcher = new Thread() {
            public void run() {
                try {
                    do {
                        Thread.sleep(100);
                    } while (interpreter.isBusy());
                } catch (InterruptedException e) {}
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (running && !interpreter.isBusy()) finishRun();
                    }
                });
            }
        };
        // A daemon thread does not keep the JVM alive when the application exits mid-run.
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Also called by recordValue while a command is still busy. After stop, cancelled keeps the
     * Stop button disabled.
     */
    void resumeRun() {
        running = true;
        stopButton.setEnabled(!cancelled);
        progress.start();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * running is cleared before runPending, which does nothing while running is set.
     */
    void finishRun() {
        stopButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        progress.stop();
        running = false;
        updateState();
        runPending();
    }

    void runPending() {
        // Ids start in first-in order. evaluate sets running again, so queued commands run one
        // after another.
        if (running || pending.isEmpty()) return;
        int id = ((Integer) pending.remove(0)).intValue();
        evaluate(history.getCommand(id), id);
    }

    // repeats the last command
    public void repeatLastCommand() {
        String command = history.getLast();
        if (command != null) executeCommand(command);
    }

    /**
     * Does not end the run itself. It empties both queues and sets tracing, and the watcher calls
     * finishRun once the interpreter reports it is idle.
     */
    void stop() {
        cancelled = true;
        pending.clear();
        interpreter.clearQueue();
        interpreter.setTracing(true);
    }

    public void updateState() {
        // Does nothing for an inactive sheet or before setActions was called, so inactive sheets
        // never touch the shared actions.
        if (active && undoAction != null) {
            undoAction.setEnabled(undoManager.canUndo());
            redoAction.setEnabled(undoManager.canRedo());
        }
    }

    // ------------------------------------------------------ window handling

    public void setActions(Action undoAction, Action redoAction) {
        this.undoAction = undoAction;
        this.redoAction = redoAction;
    }

    public String getMenuTitle() {
        return file.getName();
    }

    public void setMenuItem(JMenuItem item) {
        menuItem = item;
    }

    public JMenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * On activation the shared undo and redo actions are synced with this sheet and the focus
     * moves to the input.
     */
    public void setActiveState(boolean active) {
        this.active = active;
        if (active) {
            updateState();
            input.requestFocus();
        }
    }

    void updateTitle() {
        setTitle(getMenuTitle());
        if (menuItem != null) menuItem.setText(getMenuTitle());
    }

    String format(String key, String arg) {
        return I18nFormatter.formatMessage(getString(key), new Object[] {arg});
    }

    // asks to save a modified sheet, or to close it when wc is set
    public boolean confirmClose(boolean wc) {
        // For a modified sheet, YES saves and aborts if the save fails or is cancelled, NO goes
        // on, and CANCEL or closing the dialog aborts. When the sheet is unmodified, the question
        // is asked only when wc is set.
        if (modified) {
            int answer = JOptionPane.showConfirmDialog(this, format("main028", getMenuTitle()),
                    getString("main024"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                if (!saveFile()) return false;
            } else if (answer != JOptionPane.NO_OPTION) {
                return false;
            }
        } else if (wc) {
            if (JOptionPane.showConfirmDialog(this, format("main027", getMenuTitle()),
                    getString("main024"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return false;
        }
        if (running) stop();
        // Indexes 0 to 2 close the 2D plot, 3D plot and chart windows.
        for (int i = 0; i < 3; i++) closeWindow(i);
        return true;
    }

    // fresh: names a sheet just created; otherwise empties this sheet for a new document
    public boolean newDocument(boolean fresh) {
        // Clearing the sheet asks about saving first, then stops any run and resets console,
        // history and interpreter.
        if (!fresh) {
            if (modified) {
                int answer = JOptionPane.showConfirmDialog(this, getString("main025"),
                        getString("main024"), JOptionPane.YES_NO_CANCEL_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    if (!saveFile()) return false;
                } else if (answer != JOptionPane.NO_OPTION) {
                    return false;
                }
            }
            if (running) stop();
            console.setText("");
            history.clear();
            resetInterpreter();
        }
        String base = getString("main030");
        int n = 1;
        while (isTitleUsed(base + n)) n++;
        // The file is only a name here, not a saved path; untitled makes the next save ask for a
        // location.
        file = new File(base + n);
        untitled = true;
        updateTitle();
        modified = false;
        return true;
    }

    boolean isTitleUsed(String title) {
        // Each frame of the manager is cast to DialogHolder, and this sheet is skipped so it can
        // keep its own title.
        java.util.List frames = driver.getFrameManager().frames;
        for (int i = 0; i < frames.size(); i++) {
            DialogHolder f = (DialogHolder) frames.get(i);
            if (f != this && f.getMenuTitle().equals(title)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------- editing

    public void undo() {
        // UndoManager throws when nothing can be undone; that case is ignored, and the action
        // state is refreshed either way.
        try {
            undoManager.undo();
        } catch (Exception e) {}
        updateState();
    }

    public void redo() {
        try {
            undoManager.redo();
        } catch (Exception e) {}
        updateState();
    }

    public void cut() {
        // Acts on whichever of console or input had focus last, not on the focused component at
        // call time.
        lastFocused.cut();
    }

    public void copyContent() {
        lastFocused.copy();
    }

    public void pasteContent() {
        lastFocused.paste();
    }

    public void selectAll() {
        lastFocused.requestFocus();
        lastFocused.selectAll();
    }

    public void setWordWrap(boolean wrap) {
        // getScrollableTracksViewportWidth reads the flag, and revalidate lays the pane out again
        // with it.
        console.wordWrap = wrap;
        console.revalidate();
    }

    public void setBold(boolean bold) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setBold(a, bold);
        // Applies to the console's selection, merging with the existing attributes, since replace
        // is false.
        console.setCharacterAttributes(a, false);
    }

    public void setItalic(boolean italic) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setItalic(a, italic);
        console.setCharacterAttributes(a, false);
    }

    public void zoomIn() {
        // The size steps by 2 pt and is reapplied to all console text.
        console.setFontSize(console.fontSize + 2);
    }

    public void zoomOut() {
        // Shrinking stops at 6: from 12 it goes 12, 10, 8, 6 and then no further.
        if (console.fontSize > 6) console.setFontSize(console.fontSize - 2);
    }

    // selects the next occurrence of a text in the console
    public void find() {
        // The search is case-sensitive and starts after the current selection, wrapping to the
        // start. For example, in "ab ab" with the selection ending at 2, "ab" is found at 3; the
        // next search from 5 finds nothing and wraps to 0.
        String text = JOptionPane.showInputDialog(this, "");
        if (text == null || text.length() == 0) return;
        String content = console.getText();
        int at = content.indexOf(text, console.getSelectionEnd());
        if (at < 0) at = content.indexOf(text);
        if (at < 0) return;
        console.requestFocus();
        console.select(at, at + text.length());
    }

    // inserts an image file into the console
    public void insertImage() {
        File source = chooseAnyFile(this);
        if (source == null) return;
        try {
            Image image = ImageIO.read(source);
            // ImageIO.read returns null for a format it cannot decode; nothing is inserted then,
            // and no message is shown.
            if (image != null) console.appendImage(image);
        } catch (IOException e) {
            console.appendText(getString("exe_reading") + "\n", ERROR);
        }
    }

    public void refresh() {
        console.revalidate();
        console.repaint();
    }

    // gives the selected console text the plain style
    public void formatText() {
        // Replace is true, so bold, italic and the zoom size are removed from the selection and it
        // goes back to 12 pt black.
        console.getStyledDocument().setCharacterAttributes(console.getSelectionStart(),
                console.getSelectionEnd() - console.getSelectionStart(), plainStyle, true);
    }

    public void stepBack() {
        history.showPrevious();
    }

    // ------------------------------------------------------- sheet commands

    public void showVariables() {
        // Runs as an ordinary command, so it enters the history and is queued if another command
        // is running.
        executeCommand("show()");
    }

    public void clearResults() {
        if (JOptionPane.showConfirmDialog(this, getString("di_clea_con"), getString("di_clea_tit"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        // Only the output is cleared; variables and command history stay.
        console.setText("");
    }

    public void clearVariables() {
        if (JOptionPane.showConfirmDialog(this, getString("di_clen_con"), getString("di_clen_tit"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        // Stops a run, then clears the output and resets the interpreter; the command history is
        // kept.
        if (running) stop();
        console.setText("");
        resetInterpreter();
    }

    // evaluates every command of the sheet again, in order
    public void evaluateAll() {
        if (history.size() == 0) {
            // Both messages are appended without a trailing newline.
            console.appendText(getString("exe_ntbk_error"), ERROR);
            return;
        }
        console.appendText(getString("exe_ntbk"), infoStyle);
        // Every command is queued by its id; if a command is already running, they follow it.
        for (int i = 0; i < history.size(); i++)
            pending.addElement(new Integer(history.getId(i)));
        runPending();
    }

    // splits a text into commands; empty lines are separators
    static String[] splitCommands(String text) {
        Vector list = new Vector();
        // Splitting on \r?\n accepts both line-ending styles, and the limit of -1 keeps trailing
        // empty lines. For example, "a\nb\n\n\nc" gives ["a\nb", "c"]: lines with only whitespace
        // separate commands, and runs of them yield no empty command.
        String lines[] = text.split("\r?\n", -1);
        String command = "";
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() == 0) {
                if (command.length() > 0) list.addElement(command);
                command = "";
            } else {
                command = (command.length() == 0) ? lines[i] : command + "\n" + lines[i];
            }
        }
        if (command.length() > 0) list.addElement(command);
        String commands[] = new String[list.size()];
        list.copyInto(commands);
        return commands;
    }

    // edits the sheet's commands in a dialog
    public void editCommands() {
        // The dialog is modal, so setVisible blocks until OK or closing the window disposes it.
        final JDialog dialog = new JDialog(driver, getString("me_tools_editcmds_nam"), true);
        String commands[] = history.getCommands();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < commands.length; i++) {
            // Commands are joined with a blank line so that splitCommands splits them the same way
            // again; a command that itself contains a blank line comes back as two.
            if (i > 0) text.append("\n\n");
            text.append(commands[i]);
        }
        final JTextArea area = new JTextArea(text.toString(), 15, 40);
        area.setFont(input.getFont());
        // A one-element array lets the anonymous listener set a flag the method reads after the
        // modal dialog returns.
        final boolean accepted[] = {false};
        JButton ok = new JButton("OK");
        ok.setToolTipText(getString("exe_ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accepted[0] = true;
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        dialog.getContentPane().add(new JLabel(getString("edit_commands_note")), BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(driver);
        dialog.setVisible(true);
        if (accepted[0]) {
            // Only the list is replaced: the commands get new ids and are not run, and the console
            // keeps its content.
            history.setCommands(splitCommands(area.getText()));
            modified = true;
        }
    }

    public void inputData(boolean isArray) {
        EntryDialogController controller = new EntryDialogController(interpreter, driver, this);
        // The array toolbar button passes true and the matrix button passes false.
        controller.isArray = isArray;
        controller.run();
    }

    // reads a text file of commands and runs them in the sheet
    public void importAsciiFile() {
        File source = chooseAnyFile(this);
        if (source != null) importAsciiFile(source);
    }

    void importAsciiFile(File source) {
        // Each message line ends with a newline. A read failure stops the import before anything
        // is added to the history.
        console.appendText(getString("me_tools_read_ascii") + "\n", infoStyle);
        String text;
        try {
            text = readText(source);
        } catch (IOException e) {
            console.appendText(getString("exe_reading") + "\n", ERROR);
            return;
        }
        console.appendText(getString("me_tools_process_ascii") + "\n", infoStyle);
        String commands[] = splitCommands(text);
        for (int i = 0; i < commands.length; i++)
            pending.addElement(new Integer(history.add(commands[i])));
        runPending();
    }

    /**
     * Rebuilds the text with \n after every line, including the last, whatever line endings the
     * file used. The reader is closed even when reading fails.
     */
    static String readText(File source) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(source));
        StringBuffer text = new StringBuffer();
        String line;
        try {
            while ((line = in.readLine()) != null)
                text.append(line).append('\n');
        } finally {
            in.close();
        }
        return text.toString();
    }

    public void importAsciiMatrix() {
        AsciiMatrixDialog dialog = new AsciiMatrixDialog(driver, this);
        dialog.setLocationRelativeTo(driver);
        dialog.setVisible(true);
    }

    // stores the numbers as a matrix under the name and prints it
    void storeMatrix(String name, double data[][]) {
        // Assumes at least one row and that every row is as long as the first.
        int rows = data.length, cols = data[0].length;
        Matrix matrix = new Matrix(rows, cols);
        matrix.elements = new Value[rows * cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                matrix.elements[c + r * cols] = new Scalar(data[r][c]);
        interpreter.getScope().getOrCreateSymbol(name).setValue(matrix);
        // The stored matrix is then printed through an ordinary command, which also enters the
        // history.
        executeCommand("print(\"" + name + "\");" + name);
    }

    // ------------------------------------------------------- plots, images

    public ImagePrinter getImagePrinter() {
        return imagePrinter;
    }

    public Document getDocument() {
        return console.getDocument();
    }

    // closes the plot window of the given page: 0 2D plots, 1 3D plots, 2 charts
    public void closeWindow(int index) {
        // Page index i is window id i+1. Ids outside 1 to 3 yield null, so any index outside 0 to
        // 2 returns here.
        PlotDialog dialog = getPlotWindow(index + 1);
        if (dialog == null) return;
        dialog.setVisible(false);
        dialog.dispose();
        switch (index) {
        case 0:
            plot2DDialog = null;
            break;
        case 1:
            plot3DDialog = null;
            break;
        default:
            chartDialog = null;
            break;
        }
    }

    // 1 = 2D plots, 2 = 3D plots, 3 = charts
    PlotDialog getPlotWindow(int id) {
        // Returns null for any id other than 1, 2 or 3, and for a window that is not open.
        switch (id) {
        case 1:
            return plot2DDialog;
        case 2:
            return plot3DDialog;
        case 3:
            return chartDialog;
        }
        return null;
    }

    public void setPreviewImage(Image image) {
        console.appendImage(image);
    }

    public void showImage(BufferedImage image) {
        console.appendImage(image);
    }

    // copies the image of a plot window into the console
    public void grab(final int id, int flag) {
        final DialogHolder owner = this;
        // Runs on the event thread after output already queued. If no window of that id is open,
        // the localized "not_no_image" line is printed instead of an image.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                PlotDialog dialog = getPlotWindow(id);
                if (dialog == null)
                    new LinesOutput(owner, 0, new String[] {getString("not_no_image")}).run();
                else
                    new PlotImageOutput(owner, dialog).run();
            }
        });
    }

    public void clear() {
        // Queued like the interpreter's output, so it clears after any output queued before it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                console.setText("");
            }
        });
    }

    // -------------------------------------------------------------- printing

    public void print() {
        printer.printDocument(true);
    }

    public void printPreview() {
        printer.showPreview();
    }

    public void pageSetup() {
        printer.setupPage();
    }

    // ----------------------------------------------------------------- files

    static File chooseFile(java.awt.Component parent, String title, boolean save) {
        // Uses the shared chooser and returns null unless the user approved a file.
        JFileChooser chooser = createFileChooser();
        chooser.setDialogTitle(title);
        int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) return null;
        return chooser.getSelectedFile();
    }

    // a file of any type, from the folder of the sheet files
    static File chooseAnyFile(java.awt.Component parent) {
        // A separate chooser starts in the shared chooser's folder, so picking an image or text
        // file leaves the shared chooser unchanged.
        JFileChooser chooser = new JFileChooser(createFileChooser().getCurrentDirectory());
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        return chooser.getSelectedFile();
    }

    public boolean saveFile() {
        // A sheet never written or read has no real path yet, so it is saved through the Save As
        // dialog.
        if (untitled) return saveFileAs();
        return writeFile(file);
    }

    public boolean saveFileAs() {
        File target;
        while (true) {
            target = chooseFile(driver, getString("main017"), true);
            if (target == null) return false;
            // The suffix test ignores case: "notes" becomes "notes.cgt", while "notes.CGT" is kept
            // as it is.
            if (!target.getName().toLowerCase().endsWith(".cgt"))
                target = new File(target.getPath() + ".cgt");
            if (!target.exists()) break;
            // Declining to overwrite shows the chooser again; cancelling the chooser returns
            // false.
            if (JOptionPane.showConfirmDialog(this, format("di_over_con", target.getName()),
                    getString("di_over_tit"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                break;
        }
        return writeFile(target);
    }

    // newSheet: reads a file into a new sheet (this one if it is still empty); else merges it here
    public void openDocument(boolean newSheet) {
        File source = chooseFile(driver, getString("main016"), false);
        if (source == null) return;
        if (!newSheet) {
            readFile(source, false);
            return;
        }
        DialogHolder target = this;
        // A named or modified sheet is kept: the frame manager creates a new sheet and the file
        // goes into the now-active frame. If the active frame is still this one, no new sheet
        // appeared and the open is dropped.
        if (!untitled || modified) {
            driver.getFrameManager().newDocument(true);
            target = driver.getFrameManager().getActiveFrame();
            if (target == this) return;
        }
        target.readFile(source, true);
    }

    // writes the console text and images, the commands and the variables
    boolean writeFile(File target) {
        try {
            Document doc = console.getDocument();
            Vector leaves = new Vector();
            Element root = doc.getDefaultRootElement();
            // In the styled document each root child is a paragraph whose children are the leaves
            // holding the runs of text or the image.
            for (int i = 0; i < root.getElementCount(); i++) {
                Element paragraph = root.getElement(i);
                for (int j = 0; j < paragraph.getElementCount(); j++)
                    leaves.addElement(paragraph.getElement(j));
            }
            DataStream out = new DataStream(target, 0);
            try {
                // The layout is: magic, leaf count, then per leaf 1 with image data or 0 with a
                // style number and text. Then follow the command count, the commands, and the
                // interpreter state as one encoded string.
                out.writeInt(FILE_MAGIC);
                out.writeInt(leaves.size());
                for (int i = 0; i < leaves.size(); i++) {
                    Element leaf = (Element) leaves.elementAt(i);
                    AttributeSet attributes = leaf.getAttributes();
                    Icon icon = StyleConstants.getIcon(attributes);
                    if (icon instanceof ImageIcon) {
                        out.writeInt(1);
                        out.writeImage(((ImageIcon) icon).getImage());
                    } else {
                        // The last leaf ends one past the document length because of the
                        // document's closing newline; clamping keeps getText within bounds.
                        int end = Math.min(leaf.getEndOffset(), doc.getLength());
                        out.writeInt(0);
                        out.writeInt(styleOf(attributes));
                        out.writeString(doc.getText(leaf.getStartOffset(), Math.max(0, end - leaf.getStartOffset())));
                    }
                }
                String commands[] = history.getCommands();
                out.writeInt(commands.length);
                for (int i = 0; i < commands.length; i++)
                    out.writeString(commands[i]);
                out.writeString(ObjectStringCodec.encode(interpreter.saveState()));
            } finally {
                // The stream is closed even when writing fails.
                out.close();
            }
        } catch (Exception e) {
            // On any failure an error is shown, and the file, title and modified flag stay as they
            // were.
            JOptionPane.showMessageDialog(this, getString("main018"), getString("main017"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Only a successful write renames the sheet and clears modified.
        file = target;
        untitled = false;
        modified = false;
        updateTitle();
        return true;
    }

    static int styleOf(AttributeSet attributes) {
        // Only the foreground colour is matched, so bold, italic and size are not saved. Text
        // whose colour is in no style, such as green info text, is matched by colour; text in an
        // unknown colour gets 0, plain.
        Color color = StyleConstants.getForeground(attributes);
        for (int i = 0; i < styles.length; i++)
            if (color.equals(StyleConstants.getForeground(styles[i]))) return i;
        return 0;
    }

    // replace: the file becomes this sheet's document; else it is merged into it
    boolean readFile(File source, boolean replace) {
        // The whole file is parsed before the sheet changes, so a bad or truncated file leaves the
        // sheet as it was. items holds either an Image or a style Integer followed by its String.
        Vector items = new Vector();
        String commands[];
        Serializable state;
        try {
            DataStream in = new DataStream(source, 1);
            try {
                // A wrong magic becomes an IOException and goes to the same error dialog as any
                // read failure.
                if (in.readInt() != FILE_MAGIC) throw new IOException(source.getName());
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    if (in.readInt() == 1) {
                        items.addElement(in.readImage());
                    } else {
                        items.addElement(new Integer(in.readInt()));
                        items.addElement(in.readString());
                    }
                }
                commands = new String[in.readInt()];
                for (int i = 0; i < commands.length; i++)
                    commands[i] = in.readString();
                state = ObjectStringCodec.decode(in.readString(), 0);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, getString("exe_reading"), getString("main016"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Any run is stopped before the interpreter is reset or its state restored.
        if (running) stop();
        // loading keeps the appended content out of the undo history; the document listener still
        // sets modified, so modified is set explicitly at the end.
        loading = true;
        if (replace) {
            console.setText("");
            history.clear();
            resetInterpreter();
        } else {
            console.appendText(getString("exe_merge"), infoStyle);
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof Image) {
                console.appendImage((Image) item);
            } else {
                int style = ((Integer) item).intValue();
                // Moves past the string paired with this style number. Style numbers outside the
                // palette fall back to plain.
                i++;
                console.appendText((String) items.elementAt(i), styles[style < styles.length ? style : 0]);
            }
        }
        for (int i = 0; i < commands.length; i++)
            history.add(commands[i]);
        // The interpreter state is restored only when one was decoded.
        if (state != null) interpreter.restoreState(state, false);
        loading = false;
        if (replace) {
            file = source;
            untitled = false;
            modified = false;
            updateTitle();
        } else {
            // A merge keeps this sheet's file name and marks it modified.
            modified = true;
        }
        return true;
    }

    // ------------------------------------------------------- inner classes

    /** The output pane of the sheet. */
    static class Console extends JTextPane {
        JTextComponent input;
        boolean wordWrap = true;
        /**
         * True only while the console inserts or restyles text itself, so the undo listener
         * ignores those edits.
         */
        boolean appending = false;
        int fontSize = 12;

        public void appendText(String text, SimpleAttributeSet style) {
            // The shared style is copied before its size is changed, so the static styles stay at
            // 12 pt.
            SimpleAttributeSet a = new SimpleAttributeSet(style);
            StyleConstants.setFontSize(a, fontSize);
            insert(text, a);
        }

        // a failed command comes back into the input to be corrected
        public void returnToInput(String text, SimpleAttributeSet style) {
            input.setText(text);
            input.requestFocus();
        }

        void appendImage(Image image) {
            SimpleAttributeSet a = new SimpleAttributeSet();
            // The image travels as an icon attribute on a single space; writeFile recognizes image
            // leaves by that attribute. The newline that follows starts the next output on a new
            // line.
            StyleConstants.setIcon(a, new ImageIcon(image));
            insert(" ", a);
            appendText("\n", plainStyle);
        }

        private void insert(String text, AttributeSet a) {
            Document doc = getDocument();
            appending = true;
            try {
                // Always inserts at the end, whatever the caret or selection. A bad location is
                // ignored, and appending is cleared in finally.
                doc.insertString(doc.getLength(), text, a);
            } catch (BadLocationException e) {
            } finally {
                appending = false;
            }
            // Moving the caret to the end scrolls the view to the latest output.
            setCaretPosition(doc.getLength());
        }

        void setFontSize(int size) {
            fontSize = size;
            SimpleAttributeSet a = new SimpleAttributeSet();
            StyleConstants.setFontSize(a, size);
            appending = true;
            // The restyle is kept out of the undo history, but the document listener still marks
            // the sheet modified.
            getStyledDocument().setCharacterAttributes(0, getDocument().getLength(), a, false);
            appending = false;
        }

        public boolean getScrollableTracksViewportWidth() {
            if (wordWrap) return true;
            // Without wrapping, the pane fills the viewport only while its content fits; wider
            // content keeps its width and scrolls horizontally.
            return getParent() != null && getUI().getPreferredSize(this).width <= getParent().getSize().width;
        }
    }

    /** Shows that the sheet is evaluating. */
    static class BusyIndicator extends JProgressBar {
        BusyIndicator() {
            // The maximum size stops the toolbar from stretching the bar past 60×12.
            setPreferredSize(new Dimension(60, 12));
            setMaximumSize(new Dimension(60, 12));
        }

        void start() {
            // Indeterminate mode animates the bar without a value; stop returns it to the static
            // display.
            setIndeterminate(true);
        }

        void stop() {
            setIndeterminate(false);
        }
    }
}
