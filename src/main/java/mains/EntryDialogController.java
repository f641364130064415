package mains;

import java.awt.Dimension;
import java.awt.Toolkit;

import kernel.interpreter.BrInterpreter;
import kernel.interpreter.SymbolTable;
import kernel.expr.Value;

import mains.plot.DataListener;
import mains.plot.MatrixInputDialog;

class EntryDialogController implements DataListener, Runnable {

    public EntryDialogController(BrInterpreter brinterpreter, BrDriver brdriver, DialogHolder inputframe) {
        entryDialog = null;
        interpreter = brinterpreter;
        driver = brdriver;
        frame = inputframe;
        isArray = false;
    }

    public void run() {
        int i = isArray ? 10 : 3;
        int j = isArray ? 1 : 3;
        Object aobj[][] = new Object[i][j];
        for (int k = 0; k < i; k++) {
            for (int l = 0; l < j; l++)
                aobj[k][l] = "0";

        }

        entryDialog = new MatrixInputDialog(driver, aobj, i, isArray ? -1 : j, 50, 7, this);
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
            SymbolTable symboltable = interpreter.getScope();
            String s = entryDialog.getName();
            symboltable.getOrCreateSymbol(s).setValue(value);
            frame.executeCommand("print(\"" + s + "\");" + s);
        }
        entryDialog.setVisible(false);
        entryDialog.dispose();
    }

    BrInterpreter interpreter;
    BrDriver driver;
    DialogHolder frame;
    MatrixInputDialog entryDialog;
    boolean isArray;
}
