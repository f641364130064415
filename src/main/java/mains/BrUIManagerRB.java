package mains;

import java.util.ListResourceBundle;

/**
 A class that provides the resources needed in some call of <CODE>UIManager.put()</CODE>.
 A new resource is added with an entry like 
		<P>
			<DIR>{"key", "value"}</DIR>
		</P>
*/
public
class BrUIManagerRB extends ListResourceBundle
{
	static final Object[][] contents =
	{
		{"FC_cancel", "Cancel"},
	};
	public Object[][] getContents()
	{
		return contents;
	}
}
