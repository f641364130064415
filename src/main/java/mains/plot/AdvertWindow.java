/*
 * Dialog that shows the owner's advert text in a read-only, word-wrapped area on a pale yellow
 * background, with its title and locale taken from the owner and the given language. Closing the
 * window puts the given text back on the menu item that opened it.
 */
package mains.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import mains.BrDriver;

// The Sponsor window: shows the advert line fetched from the web site at start
public class AdvertWindow extends JDialog
{
    JMenuItem menuItem;
    String text;

    public AdvertWindow(BrDriver owner, JMenuItem item, String showText, String language)
    {
        super(owner, owner.getString("ADV_tit"));
        menuItem = item;
        text = showText;
        setLocale(new Locale(language));
        // The text is read once, so an advert that changes later is not shown in an already built
        // window.
        JTextArea area = new JTextArea(owner.getAdvert());
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBackground(new Color(255, 255, 230));
        area.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(area, BorderLayout.CENTER);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Puts back the menu item text passed to the constructor.
                menuItem.setText(text);
            }
        });
    }
}
