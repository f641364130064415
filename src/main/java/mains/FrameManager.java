/*
 * Manages the sheet windows on the desktop pane. It creates and registers them, keeps one Window
 * menu item per sheet with a check icon on the active one, and lays them out by cascade, tile or
 * iconify placement. frames holds the open sheets in the order they were added, and activeFrame is
 * the sheet that menu and editing commands act on. The internal-frame listener callbacks keep
 * activeFrame in step with Swing's selection. Closing goes through closeFrame so the sheet can
 * confirm first, and the editing methods forward to activeFrame and do nothing when no sheet is
 * open.
 */
package mains;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import mains.plot.FormatDialog;

public class FrameManager implements VetoableChangeListener, InternalFrameListener, ActionListener {

	/**
	 * Open sheets in the order they were added; after a close, the last one here becomes active.
	 */
	ArrayList frames;

	/**
	 * Counts created sheets to number their file names. It is stepped back only when a creation
	 * fails, so numbers are not reused after a close.
	 */
	int frameCount = 0;
	/**
	 * lastActiveFrame is the sheet deactivated most recently; its menu check is cleared when
	 * another sheet activates.
	 */
	DialogHolder
		activeFrame, lastActiveFrame;
	BrDriver driver;
	DesktopManager desktopManager;
	ResourceBundle bundle;
	SplashScreen splash;
	String language, country, advert;
	DesktopPane desktop;
	JMenu windowMenu;
	Icon blankIcon, checkIcon;
	/**
	 * Number of sheets currently iconified, counted up and down by the iconify listener callbacks.
	 */
	int iconifiedCount = 0;

    /**
     * Layout constants in pixels, except tileRatio, the share of the visible area a placed sheet
     * covers; bottomMargin is left free below tiled sheets.
     */
    protected static final int offsetX = 30;
    protected static final int offsetY = 30;
    protected static final int minTileSize = 80;
    protected static final double tileRatio = 0.85;
	protected static final int bottomMargin = 20;


	Action undoAction, redoAction;

	public DialogHolder
		getActiveFrame() {
		return activeFrame;
	}


	public FrameManager(BrDriver driver, DesktopPane desktop, JMenu windowMenu, ResourceBundle bundle,
						SplashScreen sc, String language, String country, String advert) {

		this.driver = driver;
		this.desktop = desktop;
		this.windowMenu = windowMenu;
		this.bundle = bundle;
		splash = sc;
		this.language = language;
		this.country = country;
		this.advert = advert;

		if (splash != null) {
			splash.showMessage(BrDriver.getString(bundle, "splash_init"));
		}

		frames = new ArrayList();

		checkIcon = BrDriver.getIcon("images/check16.gif");
		blankIcon = BrDriver.getIcon("images/blank16.gif");

		lastActiveFrame = null;
		desktopManager = desktop.getDesktopManager();

	}


	public void createFrame() {

		File tf;
		// Kept so that a failure part way through can put the previously active sheet back.
		DialogHolder previous = activeFrame;

		frameCount++;
		try {
			tf = new File(BrDriver.getString(bundle, "main030") + frameCount);

			activeFrame = new DialogHolder(driver, bundle, splash, language, country, advert, tf);
			activeFrame.setActions(undoAction, redoAction);
			activeFrame.addVetoableChangeListener(this);

			addWindowMenuItem(activeFrame);

			activeFrame.addInternalFrameListener(this);

			// Passing frames.size() before the new sheet is added places it one cascade step past
			// the last existing sheet.
			placeFrame(activeFrame,
					   frames.size());
		} catch (Exception e) {
			e.printStackTrace();
			// If the new sheet already got a menu item, it is removed so the menu lists only
			// registered sheets; frameCount is stepped back so the next attempt reuses the number.
			if (activeFrame != previous && activeFrame.getMenuItem() != null)
				windowMenu.remove(activeFrame.getMenuItem());
			activeFrame = previous;
			frameCount--;
			return;
		}

		frames.add(activeFrame);

		desktop.add(activeFrame);
		try {
			activeFrame.setVisible(true);
			activeFrame.setSelected(true);
		} catch (PropertyVetoException pve) {}

		// Splash and advert go only to the first sheet created; later sheets get null and an empty
		// string.
		splash = null;
		advert = "";
		return;
	}



	private void addWindowMenuItem(DialogHolder
								   frame) {

		// The menu text is the sheet's title, which actionPerformed later matches to find the
		// sheet.
		JMenuItem item = new JMenuItem(frame.getMenuTitle());

		windowMenu.add(item);
		item.addActionListener(this);

		frame.setMenuItem(item);

	}


	public void actionPerformed(ActionEvent e) {

		// Finds the sheet by comparing the clicked item's text with each menu title; if two sheets
		// share a title, each is activated in turn and the later one ends up active.
		String s = ( (JMenuItem) e.getSource()).getText();
		int n = frames.size();

		for (int i = 0; i < n; i++) {
			DialogHolder f = (DialogHolder) frames.get(i);
			if (s.equals(f.getMenuTitle())) {
				activateFrame(f);
			}
		}

	}


	private void activateFrame(DialogHolder
							   frame) {

		// Un-iconifies or raises the sheet, selects it and scrolls the desktop so it is centred;
		// selection failures are ignored.
		activeFrame = frame;
        try {
            if (activeFrame.isIcon())
                activeFrame.setIcon(false);
            else
                activeFrame.toFront();
             activeFrame.setSelected(true);
        } catch (Exception e) {}
		centerFrame(activeFrame);

	}

	// vetoes closing and closes the sheet through closeFrame with confirmation instead
	public void vetoableChange (PropertyChangeEvent e) throws PropertyVetoException {
		if (e.getPropertyName().equals ("closed")) {
			boolean b = ((Boolean) e.getNewValue()).booleanValue();
			if (b){
				DialogHolder
					f = (DialogHolder) e.getSource();
				if (!f.isSelected()) // the sheet to close becomes the active one first
					activateFrame (f);
				closeFrame (true);
				// The veto blocks Swing's own close in every case, because closeFrame has already
				// removed the sheet or the user declined.
				throw new PropertyVetoException ("Cancelled", null);
			}
		}
	}

	public void showFormatDialog() {
		(new FormatDialog(driver)).show();
	}


	/**
	 * wc is passed to confirmClose: true for a user close, false from closeAllFrames. Returns
	 * false with nothing changed when no sheet is active or the close is not confirmed.
	 */
	public boolean closeFrame (boolean wc) {

                //with Confirmation

		if (activeFrame == null){
			return false;
		}

		// The sheet is restored and scrolled into view before confirmClose, so the user sees which
		// sheet the question is about.
		if (activeFrame.isIcon()) {
			try {
				activeFrame.setIcon(false);
			} catch(Exception e) {};
		}

		centerFrame (activeFrame);

		if (!activeFrame.confirmClose(wc))
			return false;

		if (activeFrame.getMenuItem() != null)
			windowMenu.remove(activeFrame.getMenuItem());

                desktop.remove(activeFrame);
		desktop.repaint();

		frames.remove(frames.indexOf(activeFrame));

		// The most recently added remaining sheet becomes active, restored and centred; with none
		// left, activeFrame becomes null, which turns every forwarding method into a no-op.
		if (frames.size() > 0) {
			activeFrame = (DialogHolder) frames.get(frames.size() - 1);
			activeFrame.toFront();
			try {
				if (activeFrame.isIcon()) {
					activeFrame.setIcon(false);
				}
				activeFrame.setSelected(true);
				centerFrame(activeFrame);
			} catch (Exception ve) {
				System.out.println(ve.toString());
			}
		} else {
			activeFrame = null;

			driver.getMainWindow().repaint();
		}


		return true;
	}


	public boolean closeAllFrames () {

		// Each successful closeFrame removes the active sheet and activates another, so frames
		// shrinks; the loop stops with false at the first declined close and leaves the rest open.
		while (frames.size() > 0) {
			if (! closeFrame (false)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * With createIfEmpty, or when no sheet is open, a new sheet on file TEMP is registered as in
	 * createFrame, but only if its newDocument(true) succeeds; otherwise the active sheet starts a
	 * new document in place.
	 */
	public void newDocument(boolean createIfEmpty) {

		DialogHolder f;
		File tf;
		DialogHolder previous = activeFrame;

		if (activeFrame == null) {
			createIfEmpty = true;
		}

		if (createIfEmpty) {

			try {

				tf = new File("TEMP");
				f = new DialogHolder(driver, bundle, splash, language, country, advert, tf);
				f.setActions(undoAction, redoAction);

				// When the new sheet's document setup reports false, the sheet is disposed before
				// any listener, menu item or list entry refers to it.
				if (!f.newDocument(true)) {
					f.dispose();
					return;
				}

				activeFrame = f;
				activeFrame.addVetoableChangeListener(this);
				activeFrame.addInternalFrameListener(this);

				addWindowMenuItem(activeFrame);

				placeFrame(activeFrame,
						   frames.size());
			} catch (Exception e) {
                                e.printStackTrace();
				// If the failure came after f became active, its menu item is removed and the
				// previous sheet restored; an earlier failure leaves activeFrame untouched.
				if (activeFrame != previous && activeFrame.getMenuItem() != null)
					windowMenu.remove(activeFrame.getMenuItem());
				activeFrame = previous;
				return;
			}

			frames.add(activeFrame);

			desktop.add(activeFrame);

                        try {
                           activeFrame.setVisible(true);
                           activeFrame.setSelected(true);
                        } catch (PropertyVetoException pve) {
                          System.out.println("Error!!!!");
                        }

		} else{
			activeFrame.newDocument(false);
		}
	}


	/**
	 * This method and the other forwarding methods below act on the active sheet and return
	 * quietly when no sheet is open.
	 */
	public void undo() {
		if (activeFrame == null) return;
		activeFrame.undo();
	}


	public void redo() {
		if (activeFrame == null) return;
		activeFrame.redo();
	}


	public void setWordWrap(boolean ww) {
		if (activeFrame == null) return;
		activeFrame.setWordWrap(ww);
	}


	public void selectAll() {
		if (activeFrame == null) return;
		activeFrame.selectAll();
	}


	public void cut() {
		if (activeFrame == null) return;
		activeFrame.cut();
	}

	public void setBold(boolean bold) {
		if (activeFrame == null) return;
		activeFrame.setBold(bold);
	}

	public void zoomIn() {
		if (activeFrame == null) return;
		activeFrame.zoomIn();
	}

	public void zoomOut() {
		if (activeFrame == null) return;
		activeFrame.zoomOut();
	}

	public void find() {
		if (activeFrame == null) return;
		activeFrame.find();
	}


	public void insertImage() {
		if (activeFrame == null) return;
		activeFrame.insertImage();
	}

	public void print() {
		if (activeFrame == null) return;
		activeFrame.print();
	}

	public void internalFrameClosing (InternalFrameEvent e) {}

	public void internalFrameClosed (InternalFrameEvent e) {}

	public void internalFrameOpened (InternalFrameEvent e) {}

	public void internalFrameIconified (InternalFrameEvent e) {

		// Moves the new desktop icon to the first free slot along the bottom of the visible area,
		// filling each row left to right and then the rows upward.
		JInternalFrame frame = (DialogHolder)e.getSource();
		JViewport view = desktop.getViewport();

	        iconifiedCount++;

		JInternalFrame.JDesktopIcon icon = frame.getDesktopIcon();

		int w = view.getExtentSize().width;
		int iw = icon.getSize().width;
		int ih = icon.getSize().height;
		int x = view.getViewPosition().x;
		// applying "bottom" view offset
		int y = view.getViewPosition().y + view.getExtentSize().height - ih;

		Rectangle r = new Rectangle(x, y, iw, ih);

		//checking for various icons positions available
		Component[] c = desktop.getComponents();
		boolean frameOver;


		// Example: visible width 600 from x 0, icon 160 by 30, view height 400. It tries (0,370);
		// if that is taken, (160,370) and then (320,370). At 320, 320+320 exceeds 600, so the next
		// try is (0,340). The loop ends only when a spot overlaps no icon.
		while (true) {
			frameOver = true;
			for (int i = c.length - 1; i > -1; i--) {
				if (!(c[i] instanceof JInternalFrame.JDesktopIcon)) continue;
				//overlapping check
				if (c[i].getBounds().intersects(r)){
					frameOver = false;
					break;
				}
			}

			if (frameOver){
				desktopManager.setBoundsForFrame(icon, r.x, r.y, r.width, r.height);
				break;
			} else{
				//adjusting the coordinates
				if (r.x + 2*r.width > w){
					y = y - ih; x = view.getViewPosition().x;
					r.setLocation (x, y);
				} else {
					r.setLocation (r.x + r.width, r.y);
				}
			}

		}

	}

	public void internalFrameDeiconified (InternalFrameEvent e) {
		// The deiconified sheet is scrolled to the centre and the iconify count undone.
		centerFrame((DialogHolder)e.getSource());
	        iconifiedCount--;
	}

	public void internalFrameActivated (InternalFrameEvent e) {

		// Moves the check icon from the last deactivated sheet's menu item to this one, and makes
		// this the sheet that forwarded commands reach.
		if (lastActiveFrame != null) {
			lastActiveFrame.getMenuItem().setIcon (blankIcon);
		}

		activeFrame = (DialogHolder) e.getSource();
		activeFrame.setActiveState (true);

		activeFrame.getMenuItem().setIcon (checkIcon);
		activeFrame.updateState();
	}

	public void internalFrameDeactivated (InternalFrameEvent e) {

		DialogHolder
			f = (DialogHolder) e.getSource();

		lastActiveFrame = f;
		f.setActiveState (false);

		// the check mark stays while this is the only sheet that is not iconified
		if ((frames.size()-iconifiedCount) > 1)
			f.getMenuItem().setIcon (blankIcon);

	}


	public void cascadeFrames() {

		DialogHolder f;

		int n = frames.size();
		if (n == 0) {
			return;
		}

		// Restoring all sheets also scrolls the view to the origin; each sheet is then placed by
		// its list index, so sheets step down and right in the order they were added, and the last
		// one is selected.
		restoreAllFrames();

		for (int i = 0; i < n; i++) {
			f = (DialogHolder) frames.get(i);

			placeFrame(f,
					   i);
		}
		try {

			activeFrame = (DialogHolder) frames.get(n - 1);

			activeFrame.setSelected(true);
		} catch (Exception ve) {}
	}


	public void restoreAllFrames() {

		DialogHolder f;

		int n = frames.size();

		for (int i = 0; i < n; i++) {
			f = (DialogHolder) frames.get(i);
			restoreFrame(f);

		}

		// Scrolling to the origin makes placement offsets, which add the view position, start at
		// the desktop's top-left corner.
		desktop.getViewport().setViewPosition(new Point(0, 0));

	}

	// scrolls the desktop so that the frame is centered in the visible area
	public void centerFrame(DialogHolder f) {
		JViewport view = desktop.getViewport();

		// Example: view 800 by 600, frame at (1000,500) with size 400 by 300 gives x 1000-200=800
		// and y 500-150=350. Each is then clamped to 0 and to desktop size minus view size, so the
		// view never scrolls past the desktop.
		int x = f.getX() - (view.getExtentSize().width - f.getSize().width) / 2;
		int y = f.getY() - (view.getExtentSize().height - f.getSize().height) / 2;

		if (x < 0)
			x = 0;
		else if (x > desktop.getSize().width - view.getExtentSize().width)
			x = desktop.getSize().width - view.getExtentSize().width;

		if (y < 0)
			y = 0;
		else if (y > desktop.getSize().height - view.getExtentSize().height)
			y = desktop.getSize().height - view.getExtentSize().height;

		view.setViewPosition(new Point(x, y));
	}

	public void placeFrame(DialogHolder f,
						   int frameNumber) {

		DesktopManager dtm;

		JViewport view = desktop.getViewport();
		// The sheet gets 85% of the visible width and height and is offset by frameNumber steps of
		// offsetX; x wraps after numChunksX steps, while y keeps growing. Example: view 1000 by
		// 800 gives 850 by 680 and numChunksX (1000-850)/30=5, so frame 7 goes to x 30*(7%5)=60
		// and y 7*30=210, both plus the view position.
		int w = (int) (view.getExtentSize().width * tileRatio);
		int h = (int) (view.getExtentSize().height * tileRatio);

		int availX = view.getExtentSize().width;
		// Kept at least 1 so the modulo below never divides by zero, which would otherwise happen
		// for views narrower than 200 px.
		int numChunksX = Math.max(1, (availX - w) / offsetX);
		dtm = desktop.getDesktopManager();
		// Without a desktop manager, the sheet is left as it is.
		if (dtm == null) return;


		restoreFrame(f);

		int x = offsetX * (frameNumber % numChunksX);
		int y = frameNumber * offsetX;


		x += view.getViewPosition().x;
		y += view.getViewPosition().y;

		
		dtm.setBoundsForFrame(f, x, y, w, h);

		f.toFront();

			
	}


	public void restoreFrame(DialogHolder f) {

		// A vetoed un-iconify or un-maximize is ignored and leaves the sheet as it was.
		try {
			if (f.isIcon()) {
				f.setIcon(false);
			}
			if (f.isMaximum()) {
				f.setMaximum(false);
			}
		} catch (Exception ve) {}
	}


	public void tileFrames() {

		DialogHolder f;

		int n = frames.size();
		if (n == 0) {
			return;
		}

		restoreAllFrames();

		JViewport view = desktop.getViewport();
		// Sheets fill nRow columns of equal width. nCol, the integer square root of n and at least
		// 1, is the sheet count of a normal column, and the lastRow remainder adds one sheet to
		// each of the last columns, which use the shorter height hh2. Example: n 5, view 1000 by
		// 820 gives nCol 2, nRow 2, lastRow 1 and width 500; column one holds 2 sheets 400 high,
		// column two 3 sheets 266 high.
		int nCol = (int) Math.sqrt(n);
		int nRow = n / nCol;
		int lastRow = n - nRow * nCol;

		Dimension size = view.getExtentSize();

		int width = size.width / nRow;
		int height = size.height - bottomMargin;

		height /= nCol;

		int hh = size.height - bottomMargin;
		int hh2 = hh / (nCol + 1);

		int x = view.getViewPosition().x;
		int y = view.getViewPosition().y;

		int nc = nCol;
		// nr counts the columns still to fill with nCol sheets before columns switch to nCol+1
		// sheets.
		int nr = nRow - lastRow;

		for (int i = 0; i < n; i++) {
			f = (DialogHolder) frames.get(i);
			restoreFrame(f);
				desktopManager.setBoundsForFrame(f, x, y, width, height);
			y += height;
			nc--;
			if (nc == 0) {
				// column full: start the next one, the last columns hold one frame more
				y = view.getViewPosition().y;
				x += width;
				nr--;

				if (nr <= 0) {
					nc = nCol + 1;
					height = hh2;
				} else {
					nc = nCol;
				}
			}
		}
	}


	public void deactivateFrame() {
		if (activeFrame == null) return;
		activeFrame.setActiveState (false);
	}


	public void activateCurrent() {
		if (activeFrame == null) return;
		activeFrame.setActiveState (true);
	}


	public void copyContent() {
		if (activeFrame == null) return;
		activeFrame.copyContent();
	}

	public void printPreview() {
		if (activeFrame == null) return;
		activeFrame.printPreview();
	}

	public void saveFile() {
		if (activeFrame == null) return;
		activeFrame.saveFile();
	}

	/**
	 * Stored so every sheet created afterwards gets the same undo and redo actions; sheets created
	 * earlier keep the ones they were given.
	 */
	public void setActions(Action undoAction, Action redoAction) {
		this.undoAction = undoAction;
		this.redoAction = redoAction;
	}

	public void pasteContent() {
		if (activeFrame == null) return;
		activeFrame.pasteContent();
	}

	public void refresh() {
		if (activeFrame == null) return;
		activeFrame.refresh();
	}

	public void setItalic(boolean italic) {
		if (activeFrame == null) return;
		activeFrame.setItalic(italic);
	}

	public void formatText() {
		if (activeFrame == null) return;
		activeFrame.formatText();
	}

	public void stepBack() {
		if (activeFrame == null) return;
		activeFrame.stepBack();
	}

	public void openDocument(boolean newSheet) {
		// A sheet is made first when none is open; the second check covers a creation that failed
		// or was declined, in which case nothing is opened.
		if (activeFrame == null) newDocument(true);
		if (activeFrame == null) return;
		activeFrame.openDocument(newSheet);
	}

	public void saveFileAs() {
		if (activeFrame == null) return;
		activeFrame.saveFileAs();
	}

	public void pageSetup() {
		if (activeFrame == null) return;
		activeFrame.pageSetup();
	}

	public void showVariables() {
		if (activeFrame == null) return;
		activeFrame.showVariables();
	}

	public void clearResults() {
		if (activeFrame == null) return;
		activeFrame.clearResults();
	}

	public void clearVariables() {
		if (activeFrame == null) return;
		activeFrame.clearVariables();
	}

	public void evaluateAll() {
		if (activeFrame == null) return;
		activeFrame.evaluateAll();
	}

	public void editCommands() {
		if (activeFrame == null) return;
		activeFrame.editCommands();
	}

	public void inputData(boolean isArray) {
		if (activeFrame == null) return;
		activeFrame.inputData(isArray);
	}

	public void importAsciiFile() {
		if (activeFrame == null) return;
		activeFrame.importAsciiFile();
	}

	public void importAsciiMatrix() {
		if (activeFrame == null) return;
		activeFrame.importAsciiMatrix();
	}

}
