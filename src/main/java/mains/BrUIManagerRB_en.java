package mains;

import java.util.ListResourceBundle;

/**
 A class that provides the resources needed in some call of <CODE>UIManager.put()</CODE>.
 Each entry has the form 
	<DIR>{"description", "key", "value"}</DIR>
<P>
description: the kind of component the text is shown on, for example "label" or "tooltip"<BR>
key: the resource key, for example <CODE>FC_list_tt</CODE><BR>
value: the value of the entry, for example "List"
*/
public class BrUIManagerRB_en extends ListResourceBundle
{
	static final Object[][] contents =
	{
		{"Basic Look & Feel", "*", "*"},
		{"window name", "FC_cancel", "Cancel"},
		{"message", "FC_cancel_tt", "Close this window" },
		{"tootip", "FC_details_tt", "Details"},
		{"message", "FC_dirdes", "Description" },
		{"button", "FC_enter", "Enter" },
		{"label", "FC_descrip", "File description"},
		{"label", "FC_filename", "File name"},
		{"window name", "FC_files", "Files"},
		{"label", "FC_files_type", "Files of type" },
		{"label", "FC_filter", "Filter"},
		{"label", "FC_folders","Folders"},
		{"label", "FC_help", "Help"},
		{"label", "FC_help_tt", "Help"},
		{"tooltip", "FC_home_tt","Go home directory"},
		{"tooltip", "FC_list_tt", "List"},
		{"label", "FC_current", "Current" }, // look in
		{"message", "FC_errornew", "Error creating directory"},
		{"tooltip", "FC_newdir", "New folder"},
		{"button", "FC_open", "Open"},
		{"window name", "FC_open_tt", "Open file"},
		{"tooltip", "FC_path", "Path" },
		{"accelerator", "FC_save_m", new Integer(1)},
		{"button", "FC_save", "Save" },
		{"button", "FC_save_tt", "Save file" },
		{"tooltip", "FC_updir","Go up"},
		{"tooltip", "FC_update","Update" },
		{"tooltip", "FC_update_tt", "Update folder" },
		{"button", "OP_cancel", "Cancel"},
		{"button", "OP_no", "No"},
		{"button", "OP_ok", "OK"},
		{"button", "OP_yes","Yes"}
	};

	/**
	 Returns all entries with their three fields.
	*/
	public Object[][] getRawContents()
	{
		return contents;
	}

	/**
	 Returns the key and value of each entry; the description field is left out.
	*/
	public Object[][] getContents()
	{
		int length = contents.length;
		Object[][] newContents = new Object[length][2];
		
		for(int i = 0; i < length; i++)
		{
			newContents[i][0] = contents[i][1];
			newContents[i][1] = contents[i][2];
		} // for
		return newContents;
	} // getContents
}
