/*
 * Opens a grid dialog for typing a matrix or an array, then stores the result as a variable in the
 * interpreter's scope and echoes it on the sheet. run builds and shows the dialog and keeps it in
 * entryDialog. The dialog reports back through onDataChanged, which reads the variable name from
 * that same dialog, so run must come first. isArray is false after construction and must be set
 * before run.
 */
package mains;

import java.awt.Dimension;
import java.awt.Toolkit;

import kernel.interpreter.BrInterpreter;
import kernel.interpreter.SymbolTable;
import kernel.expr.Value;

import mains.plot.DataListener;
import mains.plot.MatrixInputDialog;

class EntryDialogController implements DataListener, Runnable {

    public EntryDialogController(BrInterpreter interpreter, BrDriver driver, DialogHolder frame) {
        entryDialog = null;
        this.interpreter = interpreter;
        this.driver = driver;
        this.frame = frame;
        isArray = false;
    }

    public void run() {
        // An array starts as a 10 by 1 column and a matrix as 3 by 3, with every cell holding "0".
        int rows = isArray ? 10 : 3;
        int cols = isArray ? 1 : 3;
        Object cells[][] = new Object[rows][cols];
        for (int k = 0; k < rows; k++) {
            for (int l = 0; l < cols; l++)
                cells[k][l] = "0";

        }

        entryDialog = new MatrixInputDialog(driver, cells, rows, isArray ? -1 : cols, 50, 7, this);
        entryDialog.setSize(new Dimension(isArray ? 250 : 350, 250));
        String s = isArray ? driver.getString("nb_entarr_pt") : driver.getString("nb_entmat_pt");
        entryDialog.showMessage(s);
        entryDialog.showNameInput();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        entryDialog.setLocation((dimension.width - entryDialog.getSize().width) / 2, (dimension.height - entryDialog.getSize().height) / 2);
        entryDialog.setVisible(true);
    }

    // stores the entered value under the dialog's name and prints it
    public void onDataChanged(Value value) {
        if (value != null) {
            SymbolTable scope = interpreter.getScope();
            String name = entryDialog.getName();
            scope.getOrCreateSymbol(name).setValue(value);
            // For the name A the command is print("A");A, so the name is printed and the variable
            // is then evaluated on the sheet.
            frame.executeCommand("print(\"" + name + "\");" + name);
        }
        // This is reached for null too, so the dialog closes whether or not a value came back.
        entryDialog.setVisible(false);
        entryDialog.dispose();
    }

    BrInterpreter interpreter;
    BrDriver driver;
    DialogHolder frame;
    MatrixInputDialog entryDialog;
    boolean isArray;
}
