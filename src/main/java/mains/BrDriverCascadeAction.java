/*
 * Swing action that forwards each firing to cascadeFrames on the controller of the driver it was
 * built with.
 */
package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class BrDriverCascadeAction extends AbstractAction
{
	private final BrDriver driver;

	/**
	 * AbstractAction keeps the name and icon as this action's name and small icon values.
	 */
	BrDriverCascadeAction(BrDriver driver, String name, Icon icon)
	{
		super(name, icon);
		this.driver = driver;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		this.driver.controller.cascadeFrames();
	}
}
