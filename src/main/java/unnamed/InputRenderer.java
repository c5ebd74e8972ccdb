/*
 * Optional hook that a GameCanvas calls after the scene, for each key event and after each scene
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface InputRenderer {
	public void onKeyPressed(int keyCode);

	public void onKeyReleased(int keyCode);

	public void onKeyRepeated(int keyCode);

	public void onPaint(Graphics g);
}
