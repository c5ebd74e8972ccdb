/*
 * Holds a scene's widgets in a Vector and renders them. paint draws the background, then each
 * visible top-level child in insertion order. Key dispatch walks the children from last added to
 * first until one consumes the key. invalidate forwards repaint regions to the canvas, or merges
 * them into one box while batching; mode 1 or a missing canvas blocks direct repaints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 舞台，负责渲染工作
 *
 */
public class Stage {

	public int backgroundColor = 0xffffff;
	public boolean fillBackground = true;
	public Image backgroundImage;
	
	private Widget modalWidget = null;
	public Vector children;
	
	
	private int dirtyX;
	private int dirtyY;
	private int dirtyRight;
	private int dirtyBottom;
	
	private boolean batching = false;
	private boolean hasDirty = false;
	
	private Canvas canvas;
	private int mode = 0;
	
	
	public Stage(int mode) {
		children = new Vector();
		this.mode = mode;
	}
	
	
	/**
	 * 设置 canvas.
	 * @param canvas
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	
	
	public void paint(Graphics g) {
		g.setColor(backgroundColor);

		// The fill covers only the current clip; a background image replaces it and is drawn at
		// the origin.
		if (backgroundImage == null) {
			if (fillBackground) {
				g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(),
						g.getClipHeight());
			}
		} else {
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		// An exception from any child ends the loop silently, so later children are skipped for
		// that frame.
		try {
			for (int i = 0, m = children.size(); i < m; i++) {
				Widget view = (Widget) children.elementAt(i);
				// Children with a parent are skipped because the parent paints them, as TileBar
				// does with its tiles.
				if (view.isVisible() && !view.hasParent()) {
					view.paint(g);
				}
			}
		} catch (Exception e) {
		}
		
	}
	

	public void addChild(Widget child) {
		children.addElement(child);
	}
	

	public void removeChild(Widget child) {
		children.removeElement(child);
	}

	
	public void dispatchGameKey(int keyCode) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget child = (Widget) children.elementAt(i);
			if (child.dispatchKey(keyCode)) {
				break;
			}
		}
	}
	
	
	public void dispatchKey(int keyCode) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget child = (Widget) children.elementAt(i);
			if (child.acceptKey(keyCode)) {
				break;
			}
		}
	}


	public void invalidate(int dx, int dy, int w, int h) {

		if (!batching) {
			repaintRegion(dx, dy, w, h);
		} else {
			if (!hasDirty) {
				this.dirtyX = dx;
				this.dirtyY = dy;
				this.dirtyRight = dx + w;
				this.dirtyBottom = dy + h;
				hasDirty = true;
			} else {
				// Grows the box to cover both regions: (10,10,20,20) then (5,25,10,10) gives x 5,
				// y 10, right 30, bottom 35.
				this.dirtyX = Math.min(this.dirtyX, dx);
				this.dirtyY = Math.min(this.dirtyY, dy);
				this.dirtyRight = Math.max(this.dirtyRight, dx + w);
				this.dirtyBottom = Math.max(this.dirtyBottom, dy + h);
			}
		}
	}
	
	
	public boolean isShown() {
		if (canvas == null) {
			return false;
		} else {
			return canvas.isShown();
		}
	}
	
	
	public int mapKey(int keyCode) {
		if (canvas == null) {
			// Without a canvas the raw key code is returned unmapped.
			return keyCode;
		} else {
			return canvas.getGameAction(keyCode);
		}
	}

	
	public void clear() {
		children.removeAllElements();
	}
	
	
	private void repaintRegion(int dx, int dy, int w, int h) {
		
		if (canRepaint()) {
			canvas.repaint(dx, dy, w, h);
		}
	}
	
	
	/**
	 * 判断是否可以刷新界面.
	 */
	private boolean canRepaint() {
		// mode 为 1 时不直接刷新 canvas
		if (mode == 1 
				|| canvas == null) {
			return false;
		}
		return true;
	}
}
