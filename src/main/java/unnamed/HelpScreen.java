/*
 * Draws six fixed help text lines, 20 pixels apart, and on key input closes itself and builds a
 * MainMenuScreen on the same canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HelpScreen extends BaseScene {
	private int pressCount = 0;

	public HelpScreen(GameCanvas canvas) {
		super(canvas);
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.drawString("上下键：选择操作", 0, 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("左右键：选择牌", 0, 25, Graphics.TOP | Graphics.LEFT);
		g.drawString("左软键：执行操作", 0, 45, Graphics.TOP | Graphics.LEFT);
		g.drawString("通话键：执行操作", 0, 65, Graphics.TOP | Graphics.LEFT);
		g.drawString("右软键：取消操作", 0, 85, Graphics.TOP | Graphics.LEFT);
		g.drawString("客服000000000000", 0, 105, Graphics.TOP | Graphics.LEFT);
	}

	public boolean dispatchKey(int key) {
		return true;
	}

	public boolean acceptKey(int key) {
		// The first key other than code -6 is only counted and reported as unhandled; the second
		// key, or -6 at any time, leaves the screen.
		if (key != -6 && this.pressCount < 1) {
			this.pressCount++;
			return false;
		}
		close();
		new MainMenuScreen(this.canvas);
		return true;
	}

	public void close() {
		this.canvas.setScene(null);
		TileView.reset();
	}
}
