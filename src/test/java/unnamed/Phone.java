package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.zalribex.mobile.game.majiang.n3300.Main;

/**
 * Test helper: runs the MIDlet in headless MicroEmulator, presses its keys and reads its screen.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	private static boolean started;

	/** Starts the MIDlet as the phone does; returns once its main menu is up. */
	public static synchronized void start() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128",
					Main.class.getName() });
		} else {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
	}

	public static boolean midletRunning() {
		return MIDletBridge.getCurrentMIDlet() == Main.instance;
	}

	/** A key pressed and released, as the device sends it; returns once the MIDlet has handled it. */
	public static void press(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		settle();
	}

	/** Waits for the events already queued, a scene being built among them. */
	public static void settle() {
		run(new Runnable() {
			public void run() {
			}
		});
	}

	/** Runs on the MIDlet's event thread, as key and paint events do. */
	public static void run(Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		final Runnable job = task;
		Main.instance.display.callSerially(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The stage the canvas shows. */
	public static Stage stage() {
		try {
			Field f = GameCanvas.class.getDeclaredField("scene");
			f.setAccessible(true);
			return (Stage) f.get(Main.instance.gameCanvas);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The first widget of the shown stage: the scene itself, or the splash logo. */
	public static Widget scene() {
		Stage stage = stage();
		Vector children = stage == null ? null : stage.children;
		return children == null || children.isEmpty() ? null : (Widget) children.elementAt(0);
	}

	public static Widget await(Class sceneClass, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Widget scene = scene();
			if (sceneClass.isInstance(scene)) {
				settle();
				return scene;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + sceneClass.getSimpleName() + " within " + ms + " ms, but " + scene());
	}

	/** Paints the canvas on the event thread; returns what it drew. */
	public static Screen paint() {
		final Screen screen = new Screen();
		run(new Runnable() {
			public void run() {
				Main.instance.gameCanvas.paint(screen);
			}
		});
		return screen;
	}

	/** A Graphics that draws on a 128x128 image and notes the strings and images drawn. */
	public static class Screen extends Graphics {
		public final Image image = Image.createImage(128, 128);
		public final StringBuffer text = new StringBuffer();
		public final Vector images = new Vector();
		private final Graphics g = image.getGraphics();

		public int pixel(int x, int y) {
			int[] rgb = new int[1];
			image.getRGB(rgb, 0, 1, x, y, 1, 1);
			return rgb[0] & 0xffffff;
		}

		public void drawString(String s, int x, int y, int anchor) {
			text.append(s).append('\n');
			g.drawString(s, x, y, anchor);
		}

		public void drawImage(Image img, int x, int y, int anchor) {
			images.addElement(img);
			g.drawImage(img, x, y, anchor);
		}

		public void setColor(int rgb) {
			g.setColor(rgb);
		}

		public void fillRect(int x, int y, int w, int h) {
			g.fillRect(x, y, w, h);
		}

		public void drawRect(int x, int y, int w, int h) {
			g.drawRect(x, y, w, h);
		}

		public void setClip(int x, int y, int w, int h) {
			g.setClip(x, y, w, h);
		}

		public int getClipX() {
			return g.getClipX();
		}

		public int getClipY() {
			return g.getClipY();
		}

		public int getClipWidth() {
			return g.getClipWidth();
		}

		public int getClipHeight() {
			return g.getClipHeight();
		}
	}
}
