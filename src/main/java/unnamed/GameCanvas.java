/*
 * Full-screen canvas that passes key events and painting to the current Stage, then to an optional
 * InputRenderer. It also runs a repaint thread while it is shown. showNotify starts that thread
 * and hideNotify stops it, and setScene detaches the old stage before attaching the new one.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

	private Stage scene;
	private Thread thread;
	private InputRenderer listener;
	private Display display;

	public void setDisplay(Display display) {
		this.display = display;
	}

	public void keyPressed(int keyCode) {
		InputRenderer listener1 = listener;

		// A scene must be set before any key arrives: pressed keys go to dispatchGameKey and
		// released keys to dispatchKey.
		scene.dispatchGameKey(keyCode);

		// Runs garbage collection after a key press when less than 100 KB is free.
		if (Runtime.getRuntime().freeMemory() < 100 * 1024) {
			System.gc();
		}

		if (listener1 != null) {
			listener1.onKeyPressed(keyCode);
		}
	}

	public void keyRepeated(int keyCode) {
		if (listener != null) {
			listener.onKeyRepeated(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		scene.dispatchKey(keyCode);

		if (listener != null) {
			listener.onKeyReleased(keyCode);
		}
	}

	public void run() {
		// hideNotify clears thread, which ends this loop, and so does the fresh one that showNotify
		// starts. Repaints every 100 ms, about ten per second.
		while (thread == Thread.currentThread()) {
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	public void setScene(Stage stage) {
		// Clearing the old stage's canvas first means only one stage refers to this canvas at a
		// time.
		if (scene != null) {
			scene.setCanvas(null);
		}
		scene = stage;
		if (scene != null) {
			scene.setCanvas(this);
		}
	}

	public void paint(Graphics g) {
		scene.paint(g);
		if (listener != null) {
			listener.onPaint(g);
		}

		System.gc();
	}

	public void hideNotify() {
		thread = null;
	}

	public void showNotify() {
		thread = new Thread(this);
		thread.start();
	}
}
