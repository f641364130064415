package kernel.i18n;

import java.util.ListResourceBundle;

/**
 * <p>Title: Internationalization of BrCalc strings. </p>
 *
 */

public class BrResCal
    extends ListResourceBundle
{
  /**
   * Array of messages. First index is the message number,
   * second index is 0 for the message key and 1 for the
   * message text.
   */
  static final Object[][] messages = {
    {"symbo001", "Symbol \"{0}\" is not a function."},
  };

  /**
   * Returns a two dimentional array with message catalog names,
   * and message definitions.
   *
   * @return An array of messages.
   */
  public Object[][] getContents()
  {
    return messages;
  }
}
