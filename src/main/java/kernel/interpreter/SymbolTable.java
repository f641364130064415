/*
 * Name-keyed store of Operand symbols, plus an interrupt flag and an id counter. Lookups return
 * null for unknown names, while getOrCreateSymbol and defineSymbol add an entry on first use, so
 * repeated definitions reuse and overwrite the same Operand. The two listing methods filter
 * differently: getSymbols hides literals, ans and names containing '$', and getSymbolNames lists
 * only function symbols.
 */
package kernel.interpreter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 *  Symbol table - a symbol table indexed by name.
 *
 */
public class SymbolTable {

  private Hashtable symbols; 
  private boolean interrupted;
  /**
   * Starts at 0 and is pre-incremented, so the first id handed out is 1.
   */
  private int counter = 0;

  public SymbolTable() {
    symbols = new Hashtable();
  }

  /**
   * Polled by running loops such as while statements, which abort when it is true.
   */
  public void setInterrupted(boolean flag) { 
    interrupted = flag;
  }

  // returns the next value of an increasing counter
  public int nextId() { 
    return ++counter;
  }

  public boolean isInterrupted() { 
    return interrupted; 
  }

  public Operand getOrCreateSymbol(String name) { 
    Operand symbol = getSymbol(name);
    if (symbol != null) {
      return symbol;
    }
    symbol = new Operand(name);
    symbols.put(name, symbol);
    return symbol;
  }

  public Operand symbolFor(FunctionValue function) {
    return defineSymbol(function.getName(), function);
  }

  public Operand defineSymbol(String name, FunctionValue function) {
    Operand symbol = getOrCreateSymbol(name);
    // An existing symbol of the same name has its function replaced.
    symbol.setFunction(function); 
    // only non-user functions are marked literal
    if (!(function instanceof UserFunction)) { 
      symbol.markLiteral();
    }
    return symbol;
  }  

  // returns null if not present
  public Operand getSymbol(String name) { 
    if (symbols.containsKey(name)) {
      return (Operand)symbols.get(name);
    }
    return null;
  }

  public Operand[] getSymbols() {
    Stack list = new Stack();
    Enumeration e = symbols.elements();
    while (e.hasMoreElements()) {
      Operand symbol = (Operand)e.nextElement();
      String name = symbol.getName();
      // skip literals, "ans" and names containing '$'
      if (!symbol.isLiteral() &&
          !name.equals("ans") && name.indexOf('$') < 0) {
        list.push(symbol);
      }  // end if
    }
    int size = list.size();
    Operand[] result = new Operand[size];
    for (int i = 0; i < size; i++) { 
      // Popping reverses the push order, and the Hashtable enumeration order is itself
      // unspecified, so callers get no particular order.
      result[i] = (Operand)list.pop();
    }
    return result;
  }

  public String[] getSymbolNames() { 
    Stack list = new Stack();
    Enumeration e = symbols.elements();
    while (e.hasMoreElements()) {
      Operand symbol = (Operand)e.nextElement();
      if (!symbol.isFunction()) {
        continue;
      }
      FunctionValue function = (FunctionValue)symbol.getValue();
      if (function.hasLabel()) {
        // Labelled functions are listed as name@label, and any function whose hasLabel is true is
        // cast to StubFunction here.
        list.push(symbol.getName() + "@" + ((StubFunction)function).getLabel()); 
      } else {
        list.push(symbol.getName());
      }
    }
    int size = list.size();
    String[] result = new String[size];
    for (int i = 0; i < size; i++) { 
      result[i] = (String)list.pop();
    }
    return result;
  }

}
