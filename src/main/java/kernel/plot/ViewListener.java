/*
 * Callback interface through which views ask to be redrawn and report messages tagged with a
 * severity code.
 */
package kernel.plot;

public interface ViewListener {
    public final static int MESSAGE_NONE = 0;
    public final static int MESSAGE_INFO = 1;
    public final static int ERROR = 2;
    public final static int MESSAGE_WARNING = 3;
    public final static int MESSAGE_DETAIL = 4;

    public void refresh();

    /**
     * messageType takes one of the constants above, from 0 for none to 4 for detail.
     */
    public void showMessage(int messageType, String text);
}
