package mains;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class BrDriverClosure26 extends AbstractAction
{
	private final BrDriver driver;

	BrDriverClosure26(BrDriver driver, String name, Icon icon)
	{
		super(name, icon);
		this.driver = driver;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		this.driver.controller.importAsciiMatrix();
	}
}
