/*
 * Swing action that, when fired, asks the driver to repaint and then passes a fixed web address to
 * BrowserLauncher.openURL.
 */
package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import mains.util.BrowserLauncher;

class BrDriverGoOptionsAction extends AbstractAction
{
	private final BrDriver driver;

	BrDriverGoOptionsAction(BrDriver driver, String name, Icon icon)
	{
		super(name, icon);
		this.driver = driver;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.driver.repaint();
			BrowserLauncher.openURL("http://www.mathtool.example/jump/gooptions.php");
		}
		catch (Exception ee)
		{
			// A failure in either call is only printed, so it never propagates out of
			// actionPerformed.
			ee.printStackTrace();
		}
	}
}
