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
	ViewListener d_parent;

	/** set to true while a mouse mode (zoom, arrow, pan or select) is active. */
	protected boolean d_bMouseMode = false;

	/** set to true if and only if a key is currently down. */
	protected boolean d_bKeyDown = false;

	/** the key code of the currently pressed key. */
	protected int d_iKeyCode;

	/** true when tracer can be activated. */
	protected boolean d_bTracerEnabled = true;

	/** true when derivatives traced simultaneously with graphs. */
	protected boolean d_bDerivativesEnabled = true;

	/**offscreen bitmap where graphics is rendered.*/
	Image d_imgOff = null;

	/**size of current rendering buffer.*/
	Dimension d_dmOff = new Dimension(0, 0);

	String d_sNoDataMessage = "";

	public boolean painted = false;

	/**
	 * constructor
	 */
	public PlotPanel(ViewListener parent) {
		super();
		d_parent = parent;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		d_sNoDataMessage = I18nFormatter.getMessage("graph013");
	}

	public abstract void applyCommand(PlotData graphdata);

	public abstract boolean isEmpty();

	ViewListener getViewListener() {
		return d_parent;
	}

	public boolean isAnimating() {
		return false;
	}

	public boolean isCompact() {
		//returns true to prevent features not suitable for small views.
		return false;
	}

	/**
	 * Returns the number of series in the plot.
	 * @return int the number of series in the plot.
	 */
	public int countSeries() {
		return 0;
	}

	/**
	 * is called each time a keyboard key goes down.
	 */
	public void keyPressed(KeyEvent evt) {
		if (d_bKeyDown || d_bMouseMode)
			return; //prevent auto repeat;
		//record the new keystroke and notify the derived class.
		d_iKeyCode = evt.getKeyCode();
		d_bKeyDown = true;
		fireChange();
	}

	/**
	 * Leaves an active mouse mode and notifies the parent.
	 */
	protected void resetKeys() {
		/* Adjust the key values */
		if (d_bMouseMode) {
			d_bMouseMode = false;
			d_bKeyDown = false;
			d_iKeyCode = 0;
		}

		/* Update main to remove distracting entries */
		d_parent.sendMessage(1, "");
	}

	/**
	 * Draw the message that the plot has no data.
	 * @param g the graphics context to draw to.
	 */
	protected void drawNoDataMessage(Graphics g) {
		g.setFont(new Font("Monospaced", Font.PLAIN, 14));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.white);
		g.fillRect(0, 0, (int)getSize().width, (int)getSize().height);
		g.setColor(Color.black);
		g.drawString(
			d_sNoDataMessage,
			(getSize().width - fm.stringWidth(d_sNoDataMessage)) / 2,
			(getSize().height - fm.getHeight()) / 2);
	}

	public void keyReleased(KeyEvent evt) {
		if (d_bMouseMode)
			return;
		d_iKeyCode = 0;
		d_bKeyDown = false;
		d_parent.sendMessage(1, "");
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

	public boolean isBusy() {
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
		ensureBuffer();
		g.drawImage(d_imgOff, 0, 0, null);
		painted = true;
	}
	
	/** 
	 * Create a rendering buffer if needed. 
	 */
	void ensureBuffer() {
		if (d_imgOff == null
			|| d_dmOff.width != getSize().width
			|| d_dmOff.height != getSize().height) {
			d_dmOff = getSize();
			d_imgOff = createImage(d_dmOff.width, d_dmOff.height);
			renderBuffer(d_imgOff);
		}
	}

	public void repaint() {
		renderBuffer(d_imgOff);
		super.repaint();
	}

	public Image createBuffer(int x, int y) {
		Image imgBuffer = createImage(x,y);
		renderBuffer(imgBuffer); 
		return imgBuffer;	
	}	

	public void setNeedsRedraw(boolean flag) {
		//dummy
	}

	public void setAnimated(boolean animated) {
	}
	public void resetState() {
	}

	public String[] getOptions() {
		return null;
	}

	public void setSelection(int selection) {
	}

	public void onUpdate() {
		// does nothing unless derived class overrides.
	}

	public int getMode() {
		return 0;
	}

	public void setViewAngles(float angleX, float angleY, float angleZ) {
	}

	public void setShowGrid(boolean set) {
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
		d_bMouseMode = false;

		if (command.equals("zoom")) {
			/* Emulate a Z keystroke */
			d_bMouseMode = true;
			d_iKeyCode = KeyEvent.VK_Z;
		} else if (command.equals("arrow")) {
			d_bMouseMode = true;
			/* Emulate a arrow action and break*/
			d_iKeyCode = 0;
		} else if (command.equals("trace")) {
			/* Tracer to on */
			d_bTracerEnabled = true;
		} else if (command.equals("notrace")) {
			/* Tracer to off */
			d_bTracerEnabled = false;
		} else if (command.equals("tracederivatives")) {
			/* Derivative tracing to on */
			d_bDerivativesEnabled = true;
		} else if (command.equals("notracederivatives")) {
			/* Derivative tracing to off */
			d_bDerivativesEnabled = false;
		} else if (command.equals("pan")) {
			/* Emulate a P keystroke */
			d_bMouseMode = true;
			d_iKeyCode = KeyEvent.VK_P;
		} else if (command.equals("select")) {
			/* Emulate a S keystroke */
			d_bMouseMode = true;
			d_iKeyCode = KeyEvent.VK_S;
		}

		/* If mouse pretend someone is pushing a key */
		if (d_bMouseMode) {
			d_bKeyDown = true;
			fireChange();
			return;
		}
	}
	
	protected void fireChange() {
		// does nothing unless derived class overrides:
	}
}
