/*
 * Supplies one key-value pair for lookup through ListResourceBundle.
 */
package mains;

import java.util.ListResourceBundle;

public
class BrDriverRB extends ListResourceBundle
{
	static final Object[][] contents =
	{
		{"boo", "boo"}
	};
	public Object[][] getContents()
	{
		// Returns the shared static array itself, not a copy.
		return contents;
	}
}
