/*
 * Non-resizable dialog owned by a frame showing a PreviewPane of the desktop; setTarget stores a
 * menu item and text, which closing writes back into the item, so setTarget must precede closing.
 */
package mains;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class PagerWindow extends JDialog
{
	JMenuItem menuItem;
	String text;
	public PagerWindow( final DesktopPane desktop, JFrame frame, String title)
	{
		super(frame, title);
		getContentPane().add(new PreviewPane( desktop, 100, 100 ), "Center");
		setResizable( false );
		pack();
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				menuItem.setText( text );
			} // windowClosing
		});
	}
	public void setTarget( JMenuItem item, String n )
	{
		menuItem = item;
		text = n;
	}
}
