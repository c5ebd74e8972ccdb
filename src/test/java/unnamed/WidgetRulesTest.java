package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The widget kit and Utils rules that the menu's jobs rest on. Images need the device, so the
 * MIDlet runs.
 */
public class WidgetRulesTest {

	@BeforeClass
	public static void device() {
		Phone.start();
	}

	private static TileBar bar(Stage stage) {
		// Four entries of 10x5, as the menu's sheet holds them: selected row first.
		return new TileBar(0, 0, 10, 40, stage, null, new SpriteAnimation(Image.createImage(40, 10), 10, 5), null);
	}

	@Test
	public void tileBarWrapsAroundAndSkipsHiddenEntries() {
		// A stage with no canvas hands the key codes on as game actions.
		TileBar bar = bar(new Stage(1));
		bar.dispatchKey(Canvas.UP);
		assertEquals(3, bar.getSelected());
		bar.dispatchKey(Canvas.DOWN);
		assertEquals(0, bar.getSelected());

		Widget fourth = (Widget) bar.children.elementAt(3);
		int y = fourth.posY;
		int pitch = y - ((Widget) bar.children.elementAt(2)).posY;
		bar.setTileState(2, false);
		assertEquals("later entries move up", y - pitch, fourth.posY);
		bar.setTileState(2, false);
		bar.dispatchKey(Canvas.RIGHT);
		bar.dispatchKey(Canvas.RIGHT);
		assertEquals(3, bar.getSelected());
		bar.dispatchKey(Canvas.LEFT);
		assertEquals(1, bar.getSelected());
		bar.setTileState(2, true);
		assertEquals(y, fourth.posY);
	}

	@Test
	public void aWidgetThatASceneAddsLaterTakesKeys() {
		// As a BaseScene joins its stage: the four-argument constructor, then setScene.
		Stage stage = new Stage(1);
		Widget widget = new Widget(0, 0, 10, 10) {
		};
		widget.setScene(stage);
		stage.dispatchGameKey(Canvas.FIRE);
		assertFalse(widget.dispatchKey(Canvas.FIRE));
	}

	@Test
	public void theRecordStoreKeepsTheBestScore() {
		String store = "widgetrulestest";
		assertEquals(0, Utils.readIntRecord(store));
		Utils.writeIntRecord(500, store);
		Utils.writeIntRecord(300, store);
		assertEquals(500, Utils.readIntRecord(store));
		Utils.writeIntRecord(900, store);
		assertEquals(900, Utils.readIntRecord(store));
	}

	private static int[] column(Image image, int x) {
		int[] rgb = new int[image.getHeight()];
		image.getRGB(rgb, 0, 1, x, 0, 1, image.getHeight());
		return rgb;
	}

	@Test
	public void numberImagesShowTheDigitsMostSignificantFirst() {
		Image digits = Utils.loadImage(BaseScene.imagePath + "no");
		int w = digits.getWidth() / 10;
		Image number = Utils.buildNumberImage(305, BaseScene.imagePath + "no");
		assertEquals(3 * w, number.getWidth());
		int[] order = { 3, 0, 5 };
		for (int slot = 0; slot < 3; slot++) {
			for (int x = 0; x < w; x++) {
				assertArrayEquals(column(digits, order[slot] * w + x), column(number, slot * w + x));
			}
		}
	}

	/** A three-frame task with no delay; returns how often it fired in ten paints. */
	private static int run(TimedTask task) {
		final int[] fired = new int[1];
		task.setDelayMs(0);
		task.setListener(new ActionListener() {
			public void onAction(Widget widget) {
				fired[0]++;
			}
		});
		for (int tick = 0; tick < 10; tick++) {
			task.updateFrame();
		}
		return fired[0];
	}

	private static TimedTask task() {
		return new TimedTask(0, 0, new Stage(1), null, new SpriteAnimation(Image.createImage(30, 10), 10, 10));
	}

	@Test
	public void aTimedTaskRunsItsFramesOnceThenFiresOnce() {
		TimedTask task = task();
		task.setRepeat(false);
		task.setKeepOrder(true);
		assertEquals(1, run(task));
		assertFalse(task.running);
		assertEquals(2, task.sprite.getCurrentFrame());

		// Switched off, it runs nothing; a pending action is sent once.
		TimedTask off = task();
		off.setEnabled(false);
		off.setPending(true);
		assertEquals(1, run(off));
		assertEquals(0, off.sprite.getCurrentFrame());
	}
}
