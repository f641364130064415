/*
 * Lists each symbol in scope whose value is not empty, under a translated heading. Each symbol
 * gets a row with its name padded to 11 columns, its type name padded to 26, and the first text
 * line of its value. Any further lines of the value are indented 26 spaces.
 */
package kernel.interpreter;

import kernel.i18n.I18nFormatter;
import kernel.expr.EmptyValue;
import kernel.expr.Value;

/**
 * Prints the name, type and value of every non-empty symbol in scope.
 * Lines longer than 50 characters are cut off.
 */
class ShowFunction extends BuiltinFunction {
  BrInterpreter output;

  public ShowFunction(SymbolTable scope, BrInterpreter output) {
    super("show", 0, 0, scope);
    this.output = output;
  }

  /**
   * Appends spaces until the text is length characters long, e.g. padText(11, " x") adds nine
   * spaces.
   */
  private String padText(int length, String text) {
    int start = text.length();
    if (start > length) {
      return text.substring(0, length + 1);
    }

    for (int i = start + 1; i <= length; i++) {
      text = text + " ";
    }
    return text;
  }

  public Value evaluate(Operand self, Expression args[]) {
    Operand symbols[] = domain.getSymbols();
    output.printText(I18nFormatter.getMessage("symbo011") + "\n");
    for (int ii = 0; ii < symbols.length; ii++) {
      Operand m = symbols[ii];
      Value a = m.getValue();
      if (!a.isEmpty()) {
        String nameField = " " + m.getName();
        String headerString = padText(11, nameField) + m.getValueTypeName();
        headerString = padText(26, headerString);

        String lines[] = a.toStringArray();
        String header = headerString;
        for (int i = 0; i < lines.length; i++) {
          String s = header + lines[i];
          // Rows over 50 characters keep their first 51 characters and then end in "...".
          if (s.length() > 50) {
            s = s.substring(0, 51) + "...";
          }
          output.printText(s + "\n");
          header = "                          ";
        }
      }
    }
    return new EmptyValue();
  }
}
