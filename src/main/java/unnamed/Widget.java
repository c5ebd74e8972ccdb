/*
 * Base of a tree of UI elements attached to a Stage. The full constructor adds the widget to its
 * parent, or to the stage when there is no parent. Keys travel down the tree through dispatchKey
 * until a widget whose keyCode matches fires its ActionListener, and painting goes down the same
 * way over visible children. Positions are relative to the parent, and toAbsolute adds up the
 * chain to get screen coordinates for drawing and invalidation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
	public boolean locked = false;
	/**
	 * Set only by the constructor that takes a stage.
	 */
	public int initX;
	public int initY;
	public int initWidth;
	public int initHeight;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public boolean enabled = true;
	public boolean visible = true;
	public Image image;
	public Stage scene = null;
	/**
	 * The key code that fires this widget's action; it stays 65535 until setKeyCode changes it.
	 */
	public int keyCode = 65535;
	private boolean dirty = false;
	/**
	 * toAbsolute reuses this point on every call, so a returned Point is overwritten by the next
	 * call on the same widget.
	 */
	private Point tmpPoint = new Point(0, 0);
	private Widget parent = null;
	public Vector children;
	private ActionListener listener = null;
	private boolean repaintOnChange = true;

	public Widget(int x, int y, int w, int h, Stage stage, Widget parent) {
		posX = x;
		posY = y;
		width = w;
		height = h;
		scene = stage;
		this.parent = parent;
		children = new Vector();

		// A null parent requires a non-null stage.
		if (this.parent == null) {
			scene.addChild(this);
		} else {
			this.parent.addChild(this);
		}

		initX = x;
		initY = y;
		initWidth = w;
		initHeight = h;
	}

	/**
	 * Registers nowhere; setScene adds it to a stage later.
	 */
	public Widget(int x, int y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
		children = new Vector();
	}

	public void setScene(Stage stage) {
		scene = stage;
		scene.addChild(this);
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * A disabled or hidden widget claims no key, and neither does any of its children. The
	 * widget's own keyCode is checked before its children, which are tried in insertion order, and
	 * the first true stops the search.
	 */
	public boolean dispatchKey(int key) {
		if ((enabled) && (visible)) {
			int count;
			Widget widget;
			if (keyCode == key) {
				fireAction();
				return true;
			}

			count = children.size();
			for (int j = 0; j < count; j++) {
				widget = (Widget) children.elementAt(j);
				if (widget.dispatchKey(key)) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public void fireAction() {
		if (listener != null) {
			listener.onAction(this);
		}
	}

	/**
	 * Returns the replaced listener so the caller can put it back later.
	 */
	public ActionListener setListener(ActionListener newListener) {
		ActionListener previous = listener;
		listener = newListener;
		return previous;
	}

	/**
	 * Invalidates only while the scene reports isShown.
	 */
	public void repaint() {
		if (scene.isShown()) {
			repaintRect(0, 0, width, height);
		}
	}

	public void repaintRect(int x, int y, int w, int h) {
		Point point = toAbsolute(x, y);
		scene.invalidate(point.x, point.y, w, h);
	}

	/**
	 * Repaints only when the value actually changes; show and hide work the same way.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			repaint();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Point getPosition() {
		return toAbsolute(0, 0);
	}

	/**
	 * Recursion: the parent turns this widget's offset into screen space, then x and y are added.
	 * Example: a parent at (10,20) on the stage with a child at (5,5) gives toAbsolute(1,1) =
	 * (16,26).
	 */
	public Point toAbsolute(int x, int y) {
		if (parent != null) {
			Point point = parent.toAbsolute(posX, posY);
			tmpPoint.x = x + point.x;
			tmpPoint.y = y + point.y;
			return tmpPoint;
		} else {
			tmpPoint.x = x + posX;
			tmpPoint.y = y + posY;
			return tmpPoint;
		}
	}

	public void setRepaintOnChange(boolean repaintOnChange) {
		this.repaintOnChange = repaintOnChange;
	}

	public void show() {
		if (!visible) {
			visible = true;
			repaint();
		}
	}

	public void hide() {
		if (visible) {
			visible = false;
			repaint();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public void addChild(Widget widget) {
		children.addElement(widget);
	}

	public void removeChild(Widget widget) {
		children.removeElement(widget);
	}

	/**
	 * Detaches from the parent or the stage, then marks the widget hidden and invalidates its area
	 * so it gets cleared. The parent field is left as it was.
	 */
	public void remove() {
		if (parent != null) {
			parent.removeChild(this);
		} else {
			scene.removeChild(this);
		}

		visible = false;
		repaint();
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public boolean acceptKey(int key) {
		return false;
	}

	/**
	 * Draws the image at the Graphics origin, then paints visible children in insertion order, so
	 * later children end up on top.
	 */
	public void paint(Graphics graphics) {
		if (!visible) {
			return;
		}
		if (image != null) {
			graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		int count = children.size();
		for (int i = 0; i < count; i++) {
			Widget widget = (Widget) children.elementAt(i);
			if (widget.isVisible()) {
				widget.paint(graphics);
			}
		}

	}

	/**
	 * Compares the widget's absolute box with the current clip rectangle.
	 */
	public boolean isInClip(Graphics graphics) {
		Point point = getPosition();
		return overlaps(graphics.getClipX(), graphics.getClipY(),
				graphics.getClipWidth(), graphics.getClipHeight(), point.x,
				point.y, width, height);
	}

	/**
	 * The right and bottom edges are excluded: point (10,5) is outside rect (0,0,10,10), while
	 * (9,9) is inside.
	 */
	public static boolean contains(int px, int py, int rx, int ry, int rw, int rh) {
		return !(px < rx || py < ry || px >= rx + rw || py >= ry + rh);
	}

	// Two rectangles overlap when they share a pixel, also when they cross with no corner inside.
	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2,
			int w2, int h2) {
		// Rectangles that only touch do not overlap: (0,0,10,10) and (10,0,5,5) give false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}
