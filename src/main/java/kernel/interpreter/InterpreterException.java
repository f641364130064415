package kernel.interpreter;

/**
 * An Exception that is thrown when something went wrong during the
 * evaluation of the program. The exception contains information
 * about the location of the error (source name and line number) and
 * a textual description of the error.
 */

public class InterpreterException extends RuntimeException {
   private String source,detail;
   private int line;
   boolean located,handled=false;

   public InterpreterException(String message, String source, int line, boolean located) {
      super(message);
      this.source = source;
      this.line = line;
      this.located = located;
      detail = "";
   }

   public InterpreterException(String message) {
      super(message);
      source="Assertion in BrException(). Error not cought.";
      line=0;
      located=false;
   }
   
   public boolean isLocated() { return located; }
   public boolean isHandled() { return handled; }
   public void markHandled() { handled=true; }
   public String getSource() { return source; }
   public int getLine() { return line; }
   public void setDetail(String detail) { this.detail=detail; }
   public String getDetail() { return detail; }
}
