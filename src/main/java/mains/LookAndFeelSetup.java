/*
 * Loads localized texts for Swing's file chooser and option pane from a resource bundle and
 * installs them as UIManager defaults, and separately sets the system Look and Feel with shared
 * fonts, colors, slider sizes and dialog icons. installLocale stores the bundle in a static field,
 * then walks keyMappings, asking lookupResource for each bundle key and putting the result under
 * the paired UIManager key.
 */
package mains;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 A class that contains methods for setting up Java Look and Feel and internationalizing it
 */
public
class LookAndFeelSetup
{
	/**
	 * Set by installLocale and read by lookupResource, so lookupResource only works after that
	 * assignment.
	 */
	static ResourceBundle bundle;
	/**
	 * Each row pairs a UIManager key with a bundle key; the second column must match keys defined
	 * in the mains.BrUIManagerRB family. FC_save_m yields an Integer, not a String.
	 */
	static String[][] keyMappings = {
		{ "FileChooser.cancelButtonText", "FC_cancel" },
		{ "FileChooser.cancelButtonToolTipText", "FC_cancel_tt" },
		{ "FileChooser.detailsViewButtonToolTipText", "FC_details_tt" },
		{ "FileChooser.directoryDescriptionText", "FC_dirdes" },
		{ "FileChooser.enterFileNameLabelText" , "FC_enter" }, 
		{ "FileChooser.fileDescriptionText", "FC_descrip" }, 
		{ "FileChooser.fileNameLabelText", "FC_filename" },
		{ "FileChooser.filesLabelText", "FC_files" },
		{ "FileChooser.filesOfTypeLabelText", "FC_files_type" }, 
		{ "FileChooser.filterLabelText", "FC_filter" },	 
		{ "FileChooser.foldersLabelText","FC_folders" },
		{ "FileChooser.helpButtonText", "FC_help" },
		{ "FileChooser.helpButtonToolTipText", "FC_help_tt" },
		{ "FileChooser.homeFolderToolTipText","FC_home_tt" },
		{ "FileChooser.listViewButtonToolTipText", "FC_list_tt" },
		{ "FileChooser.lookInLabelText", "FC_current" }, // look in
		{ "FileChooser.newFolderErrorText", "FC_errornew" },
		{ "FileChooser.newFolderToolTipText", "FC_newdir" },
		{ "FileChooser.openButtonText", "FC_open" },
		{ "FileChooser.openButtonToolTipText", "FC_open_tt" },
		{ "FileChooser.pathLabelText", "FC_path" },
		{ "FileChooser.saveButtonMnemonic", "FC_save_m" },
		{ "FileChooser.saveButtonText", "FC_save" },
		{ "FileChooser.saveButtonToolTipText", "FC_save_tt" },
		{ "FileChooser.upFolderToolTipText", "FC_updir" },
		{ "FileChooser.updateButtonText", "FC_update" }, // update files display
		{ "FileChooser.updateButtonToolTipText", "FC_update_tt" },
		{ "OptionPane.cancelButtonText", "OP_cancel" },
		{ "OptionPane.noButtonText", "OP_no" },
		{ "OptionPane.okButtonText", "OP_ok" },
		{ "OptionPane.yesButtonText", "OP_yes" }
	};
	/**
	 Find the resource for a given locale and install it in the UIManager system
	*/
	public static void installLocale(Locale locale)
	{
		// For an English locale this picks mains.BrUIManagerRB_en with mains.BrUIManagerRB as
		// parent; if no class of the family is found, getBundle throws MissingResourceException
		// and nothing is installed.
		bundle = ResourceBundle.getBundle("mains.BrUIManagerRB", locale);
		for(int i = 0; i < keyMappings.length; i++)
		{
			Object resource = lookupResource(keyMappings[i][1]);
			// A missing key leaves the Look and Feel's own value in place and is only reported on
			// standard output.
			if(resource != null)
				UIManager.put(keyMappings[i][0], resource);
			else
				System.out.println("Can't find resource for " + keyMappings[i][0]);
		} // for
	}

	/**
	 Returns the bundle's object for the key, or null if the bundle has none
	*/
	private static Object lookupResource(String key)
	{
		try
		{
			// getObject also searches parent bundles, so a key absent from the locale bundle can
			// still come from the base one, which holds only FC_cancel.
			return bundle.getObject(key);
		}
		catch(MissingResourceException mre)
		{
			// Turning the exception into null lets installLocale go on with the remaining keys.
			return null;
		}
	}

	/**
	 Install the system Look and Feel and set the default fonts, colors and dialog icons
	*/
	public static void installDefaults()
	{
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
        }		// keeps the current Look and Feel if the system one cannot be set
		// One plain 14-point font is shared by every font key below; as a FontUIResource it counts
		// as a Look and Feel default rather than a font set on a component.
		FontUIResource m = new FontUIResource("Arial", Font.PLAIN, 14);
		UIManager.put("ToolTip.background", new Color(255, 255, 200));
		UIManager.put("ToolTip.font", m);
		UIManager.put("Menu.font", m);
		UIManager.put("Button.font", m);
		UIManager.put("MenuBar.font", m);
		UIManager.put("MenuItem.font", m);
		UIManager.put("RadioButton.font", m);
		UIManager.put("CheckBox.font", m);
		UIManager.put("TextArea.font", m);
		UIManager.put("TextField.font", m);
		UIManager.put("TextPane.font", m);
		UIManager.put("EditorPane.font", m);
		UIManager.put("ToggleButton.font", m);
		UIManager.put("Slider.trackWidth", new Integer(6));
		UIManager.put("Slider.majorTickLength", new Integer(6));
		UIManager.put("ComboBox.font", m);
		UIManager.put("InternalFrame.font", m);
		UIManager.put("DesktopIcon.font", m);
		UIManager.put("TitledBorder.font", m);
		UIManager.put("Label.font", m);
		UIManager.put("TabbedPane.font", m);
		UIManager.put("TabbedPane.background", new Color(204, 204, 204));	// unselected tabs
		UIManager.put("TabbedPane.selected", new Color(153, 153, 204));	// selected tab
		UIManager.put("CheckBoxMenuItem.font", m);
		UIManager.put("RadioButtonMenuItem.font", m);
		UIManager.put("ToolBar.font", m);

		// Only the error and question icons are replaced; other option pane message types keep the
		// Look and Feel's icons.
		UIManager.put("OptionPane.errorIcon", BrDriver.getIcon("images/error.gif"));
		UIManager.put("OptionPane.questionIcon", BrDriver.getIcon("images/question.gif"));
	} // installDefaults
}
