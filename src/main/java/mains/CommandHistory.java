package mains;

import java.util.Vector;

import javax.swing.text.JTextComponent;

/**
 * The commands of a notebook sheet, in the order they were entered. Each
 * command keeps the id its evaluation reports back with; the previous and
 * next commands are shown in the sheet's input.
 */
class CommandHistory {

    /**
     * commands and ids are parallel: entry i of ids is the id of command i.
     */
    Vector commands = new Vector();
    Vector ids = new Vector();
    /**
     * Index of the command shown in the input; equal to size() when browsing has gone past the
     * newest command.
     */
    int position;
    /**
     * Ids only grow. clear() leaves lastId as it is, so an id from before a clear never names a
     * new command.
     */
    int lastId;
    JTextComponent input;

    CommandHistory(JTextComponent input) {
        this.input = input;
    }

    // adds a command and returns its id
    int add(String command) {
        lastId++;
        commands.addElement(command);
        ids.addElement(new Integer(lastId));
        // A new command resets browsing, so showPrevious shows this command next.
        position = commands.size();
        return lastId;
    }

    public void showPrevious() {
        if (position > 0) {
            position--;
            input.setText((String) commands.elementAt(position));
        }
        input.requestFocus();
    }

    public void showNext() {
        if (position < commands.size() - 1) {
            position++;
            input.setText((String) commands.elementAt(position));
        } else {
            position = commands.size();
            input.setText("");
        }
        input.requestFocus();
    }

    // empties the input and starts browsing again from the last command
    public void clearInput() {
        input.setText("");
        position = commands.size();
        input.requestFocus();
    }

    // the command that was evaluated under the given id
    public String getCommand(int id) {
        // An unknown id gives an empty string, not null.
        int i = ids.indexOf(new Integer(id));
        return (i < 0) ? "" : (String) commands.elementAt(i);
    }

    // the command of the given id is back in the input: browsing goes on from it
    public void browseFrom(int id) {
        int i = ids.indexOf(new Integer(id));
        position = (i < 0) ? commands.size() : i;
    }

    String getLast() {
        return commands.isEmpty() ? null : (String) commands.lastElement();
    }

    int size() {
        return commands.size();
    }

    /**
     * Takes a position in entry order, not an id.
     */
    int getId(int index) {
        return ((Integer) ids.elementAt(index)).intValue();
    }

    String[] getCommands() {
        String list[] = new String[commands.size()];
        commands.copyInto(list);
        return list;
    }

    void setCommands(String list[]) {
        clear();
        for (int i = 0; i < list.length; i++)
            add(list[i]);
    }

    void clear() {
        commands.removeAllElements();
        ids.removeAllElements();
        position = 0;
    }
}
