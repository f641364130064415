package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import kernel.i18n.I18nFormatter;

/**
 * this is the base class for all plots.
 *
 */
public abstract class PlotPanel extends Component implements
		MouseMotionListener, MouseListener, KeyListener {

	/** plot windows communicate to this parent when it has something to say */
	ViewListener host;

	/** set to true while a mouse mode (zoom, arrow, pan or select) is active. */
	protected boolean modeActive = false;

	/** set to true if and only if a key is currently down. */
	protected boolean keyHeld = false;

	/** the key code of the currently pressed key. */
	protected int keyCode;

	/** true when tracer can be activated. */
	protected boolean traceEnabled = true;

	/** true when derivatives traced simultaneously with graphs. */
	protected boolean derivativesEnabled = true;

	/**offscreen bitmap where graphics is rendered.*/
	Image offscreen = null;

	/**size of current rendering buffer.*/
	Dimension lastSize = new Dimension(0, 0);

	String d_sNoDataMessage = "";

	public boolean painted = false;

	/**
	 * constructor
	 */
	public PlotPanel(ViewListener parent) {
		super();
		host = parent;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		// The message is looked up once here; the nodata property can replace it later.
		d_sNoDataMessage = I18nFormatter.getMessage("graph013");
	}

	public abstract void applyCommand(PlotData graphdata);

	public abstract boolean isEmpty();

	public ViewListener getHost() {
		return host;
	}

	public boolean isStretched() {
		return false;
	}

	public boolean isAutoRange() {
		//returns true while the visible range is computed from the data.
		return false;
	}

	/**
	 * Returns the index of the selected series in the plot.
	 * @return int the index of the selected series in the plot.
	 */
	public int getSelection() {
		return 0;
	}

	/**
	 * is called each time a keyboard key goes down.
	 */
	public void keyPressed(KeyEvent evt) {
		// keyHeld suppresses auto-repeat; modeActive makes real keys ignored while a mode command
		// emulates one.
		if (keyHeld || modeActive)
			return; //prevent auto repeat;
		//record the new keystroke and notify the derived class.
		keyCode = evt.getKeyCode();
		keyHeld = true;
		fireChange();
	}

	/**
	 * Leaves an active mouse mode and notifies the parent.
	 */
	protected void resetKeys() {
		/* Adjust the key values */
		if (modeActive) {
			// Key state is cleared only when leaving a mode; a physically held key stays recorded.
			modeActive = false;
			keyHeld = false;
			keyCode = 0;
		}

		/* Update main to remove distracting entries */
		host.showMessage(ViewListener.MESSAGE_INFO, "");
	}

	/**
	 * Draw the message that the plot has no data.
	 * @param g the graphics context to draw to.
	 */
	protected void drawNoDataMessage(Graphics g) {
		g.setFont(new Font("Monospaced", Font.PLAIN, 14));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.white);
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		// Example: a width of 400 and a string width of 100 give x 150.
		g.drawString(
			d_sNoDataMessage,
			(getSize().width - fm.stringWidth(d_sNoDataMessage)) / 2,
			(getSize().height - fm.getHeight()) / 2);
	}

	public void keyReleased(KeyEvent evt) {
		// During a mode the emulated key stays held until resetKeys leaves the mode.
		if (modeActive)
			return;
		keyCode = 0;
		keyHeld = false;
		host.showMessage(ViewListener.MESSAGE_INFO, "");
	}

	public void keyTyped(KeyEvent evt) {
	}

	public void mouseEntered(java.awt.event.MouseEvent evt) {
	}

	public void mouseExited(java.awt.event.MouseEvent evt) {
	}

	public void mouseClicked(java.awt.event.MouseEvent evt) {
		//take the keyboard focus when the mouse is clicked.
		requestFocus();
	}

	public void mouseMoved(java.awt.event.MouseEvent evt) {
	}

	public void mouseDragged(java.awt.event.MouseEvent evt) {
	}

	public void mousePressed(java.awt.event.MouseEvent evt) {
	}

	public void mouseReleased(java.awt.event.MouseEvent evt) {
	}

	public boolean isParallel() {
		return false;
	}

	public void drawOverlay(Graphics g) {
		//dummy
	}

	void renderBuffer(Image imgOff) {
		// derived classes should override this method:
	}

	/**
	 * repaint the image.
	 * @param g drawing context.
	 */

	public void update(java.awt.Graphics g) {
		paint(g);
	}

	/**
	 * paint the panel onto the specified graphics context.
	 * Copy an image from the previously prepared buffer.
	 */
	public void paint(java.awt.Graphics g) {
		// The buffer is rebuilt and rendered before copying whenever the component size has
		// changed.
		ensureBuffer();
		g.drawImage(offscreen, 0, 0, null);
		painted = true;
	}
	
	/** 
	 * Create a rendering buffer if needed. 
	 */
	void ensureBuffer() {
		if (offscreen == null
			|| lastSize.width != getSize().width
			|| lastSize.height != getSize().height) {
			// lastSize is recorded first so the next paint at this size reuses the buffer.
			lastSize = getSize();
			offscreen = createImage(lastSize.width, lastSize.height);
			renderBuffer(offscreen);
		}
	}

	public void repaint() {
		// Renders into the current buffer, which is still null before the first paint; the size is
		// not checked here.
		renderBuffer(offscreen);
		super.repaint();
	}

	/**
	 * Renders into a separate image of the given size; offscreen is not replaced.
	 */
	public Image createBuffer(int x, int y) {
		Image imgBuffer = createImage(x,y);
		renderBuffer(imgBuffer); 
		return imgBuffer;	
	}	

	public void setAutoRange(boolean flag) {
		//dummy
	}

	public void setStretched(boolean stretched) {
	}
	public void resetState() {
	}

	public String[] getOptions() {
		return null;
	}

	public void setSelection(int selection) {
	}

	public void swapAxes() {
		// does nothing unless derived class overrides.
	}

	public int getKind() {
		return 0;
	}

	public void setViewAngles(float angleX, float angleY, float angleZ) {
	}

	public void setParallel(boolean parallel) {
	}

	public void applyProperty(String name, String value) {
		// method to allow inspector changes that do not have their own method.
		if (name.equals("nodata")) {
			d_sNoDataMessage = value;
		}
	}


	/**
	 Handles a mode command to the plot. 
	 */
	public void applyMode(String command) {

		/* Adjust the key values */
		resetKeys();

		// resetKeys above has already left any previous mode. Mode commands set modeActive and an
		// emulated keyCode; trace options leave modeActive false, and unknown commands only reset.
		if (command.equals("zoom")) {
			/* Emulate a Z keystroke */
			modeActive = true;
			keyCode = KeyEvent.VK_Z;
		} else if (command.equals("arrow")) {
			// Arrow mode is active with no key code.
			modeActive = true;
			/* Emulate a arrow action and break*/
			keyCode = 0;
		} else if (command.equals("trace")) {
			/* Tracer to on */
			traceEnabled = true;
		} else if (command.equals("notrace")) {
			/* Tracer to off */
			traceEnabled = false;
		} else if (command.equals("tracederivatives")) {
			/* Derivative tracing to on */
			derivativesEnabled = true;
		} else if (command.equals("notracederivatives")) {
			/* Derivative tracing to off */
			derivativesEnabled = false;
		} else if (command.equals("pan")) {
			/* Emulate a P keystroke */
			modeActive = true;
			keyCode = KeyEvent.VK_P;
		} else if (command.equals("select")) {
			/* Emulate a S keystroke */
			modeActive = true;
			keyCode = KeyEvent.VK_S;
		}

		/* If mouse pretend someone is pushing a key */
		if (modeActive) {
			// Mirrors keyPressed: marks the emulated key as held and notifies the derived class.
			keyHeld = true;
			fireChange();
			return;
		}
	}
	
	protected void fireChange() {
		// does nothing unless derived class overrides:
	}
}
