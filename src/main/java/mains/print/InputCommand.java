package mains.print;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

import kernel.expr.Matrix;
import kernel.expr.Value;
import kernel.i18n.I18nFormatter;
import kernel.interpreter.BrInterpreter;
import kernel.interpreter.BuiltinFunction;
import kernel.interpreter.Expression;
import kernel.interpreter.InterpreterException;
import kernel.interpreter.Operand;
import kernel.interpreter.SymbolTable;

import mains.BrDriver;
import mains.plot.DataListener;
import mains.plot.MatrixInputDialog;
import mains.plot.StringInputDialog;

/**
 * Opens an input dialog and blocks the interpreter thread until the dialog reports back through
 * onDataChanged. Mode 0 edits a matrix, mode 1 an array and mode 2 reads a string.
 */
class InputCommand extends BuiltinFunction
    implements DataListener {

    BrInterpreter interpreter;
    Value result;
    BrDriver driver;
    int mode;
    /**
     * Set by the dialog callback and polled by the waiting interpreter thread, so it must be
     * volatile.
     */
    volatile boolean finished;

    public InputCommand(BrInterpreter interpreter, BrDriver driver, String name, int mode) {
        // The defaults of one to three arguments suit mode 0 (rows, columns, title). Mode 1 takes
        // one or two arguments and mode 2 takes zero or one (the prompt).
        super(name, 1, 3, null);
        this.interpreter = interpreter;
        this.driver = driver;
        this.mode = mode;

        // override default minimum and maximum argument number
        if (this.mode == 1) {
            this.maxArgs = 2;
        } else {
            if (this.mode == 2) {
                this.minArgs = 0;
                this.maxArgs = 1;
            }
        }
    }

    public Value evaluate(Operand in, Expression[] args) {
        Value varg;

        // evaluate function arguments
        bindArgs(args);
        // One instance serves every call, so the flag is cleared first or a true left from the
        // last call would end the wait at once.
        finished = false;

        // in input mode just ask for a string value
        if (this.mode == 2) {
            return this.inputString();
        }

        // get the first argument
        varg = getArg(this.args, 0);

        // depending on the mode and on the current argument type select 
        // the appropriate input box to use
        if (this.mode == 0) { // a matrix input function called
            // A matrix argument is opened for editing. Any other defined value is read as the row
            // count of a new matrix. An undefined value falls through to the type error.
            if (varg.isMatrix()) {
                return matrixResult();
            } else {
                if (varg.isDefined()) {
                    return inputMatrix();
                }
            }
        } else if (this.mode == 1) { // a vector (array) input function called

            // A vector is opened for editing. Any other defined value is the size of a new array.
            if (varg.isVector()) {
                return arrayResult();
            } else {
                if (varg.isDefined()) {
                    return inputArray();
                }
            }
        }

        // if the argument type does not fit the mode, throw an exception
        throw new InterpreterException(driver.getString("ex_badtyp_pt"));
    }

    public Value inputString() {
        String prompt = driver.getString("ex_entscl_pt");

        // display a message box that lets user enter a string value and wait 
        // for the result
        if (this.argCount == 1) {
            // An explicit prompt replaces the default message.
            prompt = getStringArg(args, 0);
        }
        StringInputDialog entbox = new StringInputDialog(driver, this, prompt);
        Dimension size = new Dimension(350, 200);

        entbox.setSize(size);
        return showDialogAndWait(entbox);
    }

    public Value inputMatrix() {
        // get matrix sizes
        int rows = (int) getLongArg(args, 0);
        // Both sizes are truncated to int, and every cell starts as the text "0".
        int cols = (int) getLongArg(args, 1);

        // create input matrix dialog box
        Object[][] elements = new Object[rows][cols];

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                elements[r][c] = "0";
            }
        }
        MatrixInputDialog entbox = new MatrixInputDialog(driver, elements, rows, cols, 50, 7, this);
        Dimension size = new Dimension(350, 250);

        entbox.setSize(size);

        // set up title
        if (this.argCount == 3) {
            entbox.showMessage(getStringArg(args, 2));
        } else {
            entbox.showMessage(driver.getString("nb_entmat_pt"));
        }

        // show dialog and wait until user closes it
        return showDialogAndWait(entbox);
    }

    public Value inputArray() {
        // get array size
        int size = (int) getLongArg(args, 0);

        // create the input dialog box
        Object[][] elements = new Object[size][1];

        for (int e = 0; e < size; e++) {
            elements[e][0] = "0";
        }
        MatrixInputDialog entbox = new MatrixInputDialog(driver, elements, size, -1, 100, 7, this);
        Dimension dim = new Dimension(250, 250);

        entbox.setSize(dim);

        // set up title
        if (this.argCount == 2) {
            entbox.showMessage(getStringArg(args, 1));
        } else {
            entbox.showMessage(driver.getString("nb_entarr_pt"));
        }

        // show dialog and wait until user closes it
        return showDialogAndWait(entbox);
    }

    /**
     * Polls once a second rather than blocking, so an interpreter interrupt is noticed within
     * about a second. The dialog is hidden and disposed on every exit path.
     */
    public Value showDialogAndWait(JDialog entbox) {
        // get screen dimension
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // set dialog position to the center of the screen
        entbox.setLocation((screen.width - entbox.getSize().width) / 2, (screen.height - entbox.getSize().height) / 2);

        // show dialog box
        entbox.setVisible(true);

        // wait The user SAVE/CANCEL
        SymbolTable symb = interpreter.getScope();

        try {
            while (!finished) {
                if (symb.isInterrupted()) {
                    // Marked handled and rethrown unchanged. Any other exception, such as an
                    // InterruptedException from sleep, becomes the abort message.
                    InterpreterException ex = new InterpreterException(I18nFormatter.getMessage("nodes004"));
                    ex.markHandled();
                    throw ex;
                }
                Thread.sleep(1000);
            }
        } catch (InterpreterException e) {
            throw e;
        } catch (Exception e) {
            throw new InterpreterException(driver.getString("ex_abort_ms"));
        } finally {
            // close the box
            if (entbox != null) {
                entbox.setVisible(false);
                entbox.dispose();
            }
        }

        // check result
        if (result == null) {
            // A null result means the dialog finished without data, and this is reported as an
            // abort.
            throw new InterpreterException(driver.getString("ex_abort_ms"));
        }
        return result;
    }

    public Value matrixResult() {
        // get current matrix value	
        Matrix mat = getMatrixArg(args, 0);
        int rows = mat.rows, cols = mat.cols;
        Object[][] elements = new Object[rows][cols];

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Elements are stored row-major in a flat array: row 1, column 2 of a 3-column
                // matrix is index 5.
                elements[r][c] = mat.elements[r * cols + c].toText();
            }
        }
        // create show/edit dialog box
        MatrixInputDialog entbox = new MatrixInputDialog(driver, elements, rows, cols, 50, 7, this);
        Dimension size = new Dimension(250, 250);

        entbox.setSize(size);

        // set up title
        if (this.argCount == 2) {
            // With a matrix argument the title is the second argument, not the third.
            entbox.showMessage(getStringArg(args, 1));
        } else {
            entbox.showMessage(driver.getString("nb_entmat_pt"));
        }

        // show dialog and wait until user closes it
        return showDialogAndWait(entbox);
    }

    public Value arrayResult() {
        // get current vector value	
        Matrix vect = getVectorArg(args, 0);
        int size = vect.size;
        Object[][] elements = new Object[size][1];

        for (int e = 0; e < size; e++) {
            elements[e][0] = vect.elements[e].toText();
        }
        // create show/edit dialog box
        MatrixInputDialog entbox = new MatrixInputDialog(driver, elements, size, -1, 100, 7, this);
        Dimension dim = new Dimension(250, 250);

        entbox.setSize(dim);

        // set up title
        if (this.argCount == 2) {
            entbox.showMessage(getStringArg(args, 1));
        } else {
            entbox.showMessage(driver.getString("nb_entarr_pt"));
        }

        // show dialog and wait until user closes it
        return showDialogAndWait(entbox);
    }

    /**
     * result is written before the volatile flag, so the waiting thread sees the value once it
     * sees finished.
     */
    public void onDataChanged(Value data) {
        result = data;
        finished = true;
    }
}
