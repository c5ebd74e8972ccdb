package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Callbacks the canvas calls after the current scene has handled each key or paint.
 */
public interface InputRenderer {
	public abstract void onKeyPressed(int keyCode);

	public abstract void onKeyReleased(int keyCode);

	public abstract void onKeyRepeated(int keyCode);

	public abstract void onPaint(Graphics g);
}
