/*
 * Supplies the English texts for the calculator's error messages, type names and graphics labels
 * as a standard ListResourceBundle. Everything lives in one static table of three-column rows: a
 * description or section name, a lookup key, and the text. Section rows use "*" for both key and
 * text, and many texts carry numbered placeholders such as {0} and {1} for the caller to fill in.
 * getContents reduces the table to the key and text pairs that ListResourceBundle looks up by key.
 * getMessages hands out the full table, descriptions included.
 */
package kernel.i18n;

import java.util.ListResourceBundle;

/**
 * Internationalization of BrCalc in English.
 *
 */

public class BrResCal_en extends ListResourceBundle
{
  /**
   * Array of messages. First index is the message number,
   * second index is 0 for a description or section name,
   * 1 for the message key and 2 for the message text.
   */
  static final Object[][] messages = {
//------------------------------------------------------------------------
// Parser
//------------------------------------------------------------------------
    {   "Parser", "*", "*"},

//symbol table
    {"", "symbo001", "Symbol \"{0}\" is not a function."},
    {"", "symbo002", "Wrong number of parameters in function \"{0}\"."},
    {"", "symbo003", "Parameter \"{0}\" is not a function."},
    {"", "symbo007", "Parameter number {0} passed to function \"{1}\" is of type \"{2}\".\nIt must be of type \"{3}\"."},
    {"", "symbo008", "Wrong type of parameter for property \"{0}\"."},
    {"", "symbo009", "Property \"{0}\" was set to {1}."},
    {"", "symbo010", "Unknown property \"{0}\"."},
    {"", "symbo011", " Name      Type                Value"},
    {"", "symbo012", "Second parameter must be an integer."},
    {"", "symbo013", "Function \"{0}\" is not differentiable."},
    {"", "symbo014", "Can not differentiate with respect to a function."},
    {"", "symbo015", "Differentiation of function \"{0}\" is not implemented yet."},
    {"", "symbo016", "Library function"},
    {"", "symbo017", "Parameter number {0} passed to function \"{1}\" must be an array or a row or a column matrix."},
    {"", "symbo022", "Can not use plot function. Use plot3D instead?"},
    {"", "symbo023", "Function returns a type that can not be plotted."},
    {"H stands for Heads when you flip a coin.", "symbo024", "H"},
    {"T stands for Tails when you flip a coin.", "symbo025", "T"},
    {"T stands for True in a logic truth table.", "symbo026", "T"},
    {"F stands for False in a logic truth table.", "symbo027", "F"},
    {"message", "symbo028", "No info on this identifier was set by the user."},
    {"message", "symbo029", "Can not set info to a reference or a constant."},

//value
    {"", "value001", "Binary operator \"{0}\" of a \"{1}\" and a \"{2}\" is not implemented"},
    {"", "value002", "Unary operator \"{0}\" of a \"{1}\" is not implemented."},
    {"", "value003", "Function \"{0}\" of \"{1}\" is not implemented."},
    {"", "value004", "Function \"{0}\" of a \"{1}\" and a \"{2}\" is not implemented."},
    {"", "value005", "One operand (or both) is not integer in function \"{0}\"."},
    {"", "value006", "Second operand is zero in function \"{0}\"."},
    {"", "value007", "boolean"},
    {"", "value008", "scalar"},
    {"", "value009", "array"},
    {"", "value010", "string"},
    {"", "value011", "matrix"},
    {"", "value012", "function"},
    {"", "value013", "complex"},
    {"", "value014", "real"},
    {"", "value015", "integer"},
    {"", "value016", "rational"},
    {"", "value017", "Wrong return type of function \"{0}\", return type must be \"{1}\""},
    {"", "value018", "Can not plot function \"{0}\", please read reference."},
    {"", "value019", "void"},

    {"", "value020", "infinite"},

    {"", "parse001", "Wrong token found, a \"&\" is expected."},
    {"", "parse002", "Wrong token found, a \"|\" is expected."},
    {"", "parse003", "Unknown token."},
    {"", "parse004", "End of string not found."},

    {"", "input001", "Misplaced period."},
    {"", "input002", "Wrong real syntax."},
    {"", "input003", "Wrong integer syntax or wrong value for an integer."},
    {"", "input004", "Argument(s) \"{0}\" must hold \"{1}\"."},

    {"", "nodes001", "Index of array or matrix is not an integer."},
    {"", "nodes002", "Can not assign a \"{0}\" to an array or matrix entry."},
    {"", "nodes003", "Test expression is not boolean in \"{0}\" statement."},
    {"", "nodes004", "Execution stopped by user."},
    {"", "nodes005", "Execution stopped."},
    {"", "nodes006", "Can not copy object of class \"{0}\"."},
    {"", "nodes007", "Can not differentiate function or expression."},
    {"", "nodes008", "A function (or method) is expected after the \".\"."},
//------------------------------------------------------------------------
// Linear Algebra     ----------   matri
//------------------------------------------------------------------------
    {"Linear Algebra", "*", "*"},
    {"", "matri001", "Matrix is not symmetric."},
    {"", "matri002", "Matrices are not of same size."},
    {"", "matri003", "Can not perform operation. Inner dimensions do not match."},
    {"", "matri004", "Matrix is not square."},
    {"", "matri005", "Matrix is singular, (tolerance used was {0})."},
    {"", "matri006", "Matrices do not have the same number of rows."},
    {"", "matri007", "Matrix size must be bigger than 1."},
    {"", "matri008", "Matrix is not real (complex or no numeric entries found)."},
    {"", "matri009", "Number of rows is smaller than the number of columns."},
    {"", "matri010", "Matrix is rank defficient."},
    {"", "matri011", "Entry {0}[{1}, {2}] is not of type {3}, or entry does not exist."},
    {"", "matri012", "Matrix {0} has too few columns."},
    {"message", "matri013", "Matrix must be a single row or column."},
    {"message", "matri014", "System of equations is inconsistent."},
    {"message", "matri015", "Matrices do not have the same number of columns."},
    {"message", "matri016", "Matrix is not positive definite."},

//------------------------------------------------------------------------
// Arrays    ---------- array
//------------------------------------------------------------------------
    {"", "array001", "Value of integer or index is out of bounds."},
    {"", "array002", "Can not assign a \"{0}\" to an array entry."},
    {"", "array003", "Arrays are not of same size."},
    {"", "array004", "An array (or vector) has a size different than 3."},
    {"message", "array005", "Array has the wrong size."},
    {"message", "array006", "An array or a matrix is expected."},
//------------------------------------------------------------------------
// Calculator ----------   calcu
//------------------------------------------------------------------------
    {"Calculator",      "*", "*"},
    {"", "calcu001", "Identifier \"{0}\" is not defined."},
    {"", "calcu002", "Missing a \";\" or a \"}\" or a \"(\"? Or maybe missing an operator?"},
    {"", "calcu003", "Identifier \"{0}\" is a function, missing a \"(\"."},
    {"", "calcu004", "Wrong position of token."},
    {"", "calcu005", "Missing a \";\" before a \"}\", or maybe there is a missing closing \"}\" in a block statement."},
    {"", "calcu006", "A variable, a number or a \"(\" is expected."},
    {"", "calcu007", "Missing a \"(\" after \"{0}\"."},
    {"", "calcu008", "Missing a \")\" after test expression in \"{0}\" statement."},
    {"", "calcu009", "Missing a closing \")\"."},
    {"", "calcu010", "Problem in Java implementation. Try reducing number of format digits."},
    {"", "calcu011", "Identifier \"{0}\" is a constant. It can not be redefined."},
    {"", "calcu012", "Maybe a \"]\" or a \",\" is expected here."},
    {"", "calcu013", "Wrong number of indeces. Only two indeces are allowed for matrices."},
    {"", "calcu014", "Identifier \"{0}\" is not an array."},
    {"", "calcu015", "Identifier \"{0}\" is not a matrix."},
    {"", "calcu016", "Maybe a \")\" or a \",\" is expected."},
    {"", "calcu017", "Function \"{0}\" is not defined."},
    {"", "calcu018", "An array is expected."},
    {"", "calcu019", "Missing an 'n' or 't' or '\\' or a '\"' after a '\\'."},
    {"", "calcu020", "Missing a \"{0}\" in \"{1}\" statement."},
    {"", "calcu021", "Can not use \"{0}\" with an empty \"{1}\"."},
    {"message", "calcu022", "Wrong usage of the ++ or -- operators."},
//------------------------------------------------------------------------
// Internal runtime errors ----------   inter
//------------------------------------------------------------------------
    {"", "inter001", "In function {0}, line {1}."},
    {"", "inter002", "In line {0}."},
//------------------------------------------------------------------------
//Core Graphics  --------- graph
//------------------------------------------------------------------------
    {"Core Graphics", "*", "*"},
    {"", "graph009", "Close"},
    {"", "graph010", "Clear"},
    {"", "graph011", "Auto"},
    {"", "graph012", "Stretch"},
    {"", "graph013", "No data to plot"},
    {"", "graph014", "Keep pressing Z, S, P, E, T, L or R and drag the mouse"},
    {"", "graph015", "E: Drag a slice to explode it"},
    {"", "graph016", "T: Drag down to tilt the pie"},
    {"", "graph017", "L: Drag to move the legend"},
    {"", "graph018", "Perspective"},
    {"", "graph019", "Parallel"},
    {"", "graph020", "Keep pressing Z, S or P and drag the mouse"},
    {"", "graph021", "Z: Drag to zoom"},
    {"", "graph022", "S: Drag to select"},
    {"", "graph023", "P: Drag to move"},
    {"", "graph024", "Press Z, S, P, C or R"},
    {"", "graph025", "R: Drag to rotate xy"},
    {"", "graph026", "C: Drag to rotate z"},

    {"", "graph001", " Calcugator-graph plot"},
    {"", "graph002", "Standard"},
    {"", "graph003", "Front"},
    {"", "graph004", "Right"},
    {"", "graph005", "Top"},
    {"", "graph006", "Legend"},
    {"", "graph007", "Total"},
    {"", "graph008", "The sizes of the x and y arrays must match the rows and columns of the z matrix."},

    {"message", "deprecated", "This function has been deprecated."},
//------------------------------------------------------------------------
// Family printf tools ----------   pf
//------------------------------------------------------------------------

    {"Family printf", "*", "*"},
    {"message", "wrong_type", "The type of parameter {0} can not be used with this function."},
    {"message", "pf_too_big", "Parameter number {0} is not an integer or it is too big."},
    {"message", "pf_postv", "Parameter number {0} must be positive."},
    {"message", "pf_nan", "Parameter number {0} is not a number."},
    {"message", "pf_nas", "Parameter number {0} is not a string."},
    {"message", "pf_unsup", "Unsupported formatting option \"{0}\"."},
    {"message", "pf_excess", "Excesive number of parameters passed to function {0}."},
    {"message", "pf_few", "Too few parameters passed to function {0}."},

//------------------------------------------------------------------------
// Statistics package
//------------------------------------------------------------------------

    {"Statistics package", "*", "*"},

    {"message", "random01", "Area must be bigger than 0 and smaller than 1."},
    {"message", "random02", "Probability must be bigger than 0 and smaller than 1."},
    {"message", "random03", "Parameter {0} must be {1}."},
    {"message", "random04", "Failed to find the value corresponding to the given area."},
    {"message", "random05", "Method \"{0}\" has not been implemented for this distribution."},
    {"message", "random06", "Method \"{0}\" has not been implemented for the case {1}."},
    {"message", "random20", "Distribution {0} is not known or is not implemented."},
    {"message", "random21", "distribution"},
    {"warning", "random22", "Argument for pdf(), cdf() of this distribution must be integer. Rounding to closest integer."},

    {"message", "sample01", "Null double[] is not allowed"},
    {"message", "sample02", "Lag is too big."},
    {"message", "sample03", "Sample arrays don't have the same size."},
    {"message", "sample04", "Sample array must have at least two entries."},
    {"message", "sample05", "A negative value was found."},
    {"message", "sample06", "k-statistics number {0} is not implemented."},
    {"message", "sample07", "Wrong values used to find trimmed mean."},
    {"message", "sample08", "Percent value must be in the range [0,1]."},
    {"message", "sample09", "Values are real, specify a class width."},
    {"message", "sample10", "Class width must be bigger than zero."},
    {"message", "sample11", "Entry of array or matrix is not real nor integer nor rational."},
    {"message", "sample12", "Size of sample is less than 1 or it exceeds the size of data."},
  };

  /**
   * Returns a two dimentional array with descriptions, message keys,
   * and message definitions.
   *
   * @return An array of messages.
   */
  public Object[][] getMessages(){
    // Returns the shared static array itself rather than a copy, so any caller that writes into a
    // row also changes what getContents later reads. Rows keep their three-column layout here. For
    // example, {"H stands for Heads when you flip a coin.", "symbo024", "H"} still carries the
    // explanation that getContents drops.
    return messages;
  }

  /**
   * Implements the one abstract method of ListResourceBundle by building a fresh two-column array
   * on each call. Column 0 of a result row is the lookup key and column 1 is the text, the layout
   * that ListResourceBundle needs for getString and getObject to find a message by key. The
   * three-column table cannot be handed over directly, because its first column holds
   * descriptions, not keys.
   */
  public Object[][] getContents() {
    // The result has exactly one row per table row, section rows included. No rows are skipped or
    // filtered, so the output length always equals messages.length.
    int length = messages.length;
    // Sizes every result row at two elements, because only the key and the text are copied. The
    // description in column 0 of the table is meant for readers of the table, not for lookup, and
    // is left out.
    Object[][] messageList = new Object[length][2];
    // Walks the table in its written order, so result row i always comes from table row i. As a
    // result, a section row such as {"Parser", "*", "*"} becomes {"*", "*"} in the output. Every
    // section row maps "*" to "*", so the repeated key gives the same text no matter which of
    // those rows a lookup ends up using.
    for (int i = 0; i < length; i++){
      // Copies the key from column 1 of the table. Column 0 is skipped because it is the
      // description or section name. For example, the row {"", "symbo001", "Symbol \"{0}\" is not
      // a function."} gives "symbo001" here.
      messageList[i][0] = messages[i][1];
      // Copies the text unchanged, with its {0}-style placeholders still in place for the caller
      // to substitute. For the same symbo001 row this stores "Symbol \"{0}\" is not a function.".
      // Keys such as symbo026 and symbo025 both map to "T"; identical texts under different keys
      // are allowed, because lookup only goes from key to text.
      messageList[i][1] = messages[i][2];
    }
    // Returns the newly built array, which shares its key and text strings with the static table
    // but not its row arrays. Changing this result therefore leaves the table that getMessages
    // returns untouched.
    return messageList;
  }

}
