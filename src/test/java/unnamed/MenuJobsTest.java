/*
 * Drives the MIDlet through Phone from its main menu. Each test presses keys as the device sends
 * them. It then reads the scene on the stage, the painted text and images, or the record store.
 * The splash, help, high-score, game-over and start paths are covered, with their timings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The menu's jobs, each from the MIDlet's start, driven by its keys.
 */
public class MenuJobsTest {

	/**
	 * Phone.start returns once the menu is up, starting or restarting the MIDlet, so each test
	 * begins on entry 0.
	 */
	@Before
	public void startGame() {
		Phone.start();
	}

	private static MainMenuScreen menu() {
		return (MainMenuScreen) Phone.scene();
	}

	@Test
	public void splashShowsBothLogosForAboutASecondThenTheMenu() throws Exception {
		// Started on its own thread so the loop can sample the splash while start waits for the
		// menu.
		Thread start = new Thread(new Runnable() {
			public void run() {
				Phone.start();
			}
		});
		start.start();
		long logo1 = 0, logo2 = 0, end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !(Phone.scene() instanceof MainMenuScreen && logo2 > 0)) {
			if (Phone.scene() instanceof ImageLabel) {
				Phone.Screen screen = Phone.paint();
				// The centre pixel tells the two logos apart by colour, and each time is noted
				// only once.
				int color = screen.pixel(64, 64);
				if (color == 0xc03030 && logo1 == 0) {
					logo1 = System.currentTimeMillis();
				} else if (color == 0x3050c0 && logo2 == 0) {
					logo2 = System.currentTimeMillis();
				}
			}
			Thread.sleep(20);
		}
		long menu = System.currentTimeMillis();
		start.join();
		assertTrue("logo1 first", logo1 > 0 && logo2 > logo1);
		// Each logo must stay up between 700 and 1600 ms.
		assertTrue("logo1 about a second: " + (logo2 - logo1), logo2 - logo1 > 700 && logo2 - logo1 < 1600);
		assertTrue("logo2 about a second: " + (menu - logo2), menu - logo2 > 700 && menu - logo2 < 1600);
		assertTrue(Phone.paint().images.contains(Phone.stage().backgroundImage));
	}

	@Test
	public void menuChoiceMovesAndWraps() {
		assertEquals(0, menu().menu.getSelected());
		Phone.press(Phone.UP);
		// The menu has four entries: UP from the first wraps to the last, RIGHT steps down and
		// wraps back to 0, and LEFT steps up.
		assertEquals(3, menu().menu.getSelected());
		Phone.press(Phone.RIGHT);
		assertEquals(0, menu().menu.getSelected());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.DOWN);
		assertEquals(1, menu().menu.getSelected());
	}

	@Test
	public void helpShowsItsTextAndGoesBack() throws Exception {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.scene() instanceof HelpScreen);
		assertTrue(Phone.paint().text.toString().indexOf("左右键：选择牌") >= 0);
		// FIRE's own release was the first other key, so -6 or any next key leaves.
		Phone.press(Phone.SOFT1);
		Phone.await(MainMenuScreen.class, 1000);

		// Taken with the soft key, help swallows one other key and leaves on the second.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT1);
		assertTrue(Phone.scene() instanceof HelpScreen);
		Phone.press(Phone.UP);
		assertTrue(Phone.scene() instanceof HelpScreen);
		Phone.press(Phone.UP);
		Phone.await(MainMenuScreen.class, 1000);
	}

	@Test
	public void highScoreShowsTheBestScoreAndGoesBack() throws Exception {
		// Adding 1234 makes the value larger than the stored one, so writeIntRecord replaces it.
		int best = Utils.readIntRecord(BaseScene.highScoreKey) + 1234;
		Utils.writeIntRecord(best, BaseScene.highScoreKey);
		// Two UPs from entry 0 land on entry 2, the high-score screen.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.SOFT1);
		assertTrue(Phone.scene() instanceof HighScoreScene);
		assertTrue(Phone.paint().text.toString().indexOf("最高分\n" + best) >= 0);
		Phone.press(Phone.SOFT1);
		Phone.await(MainMenuScreen.class, 1000);
	}

	@Test
	public void exitEntryShowsGameOverForTwoSecondsThenEndsTheMidlet() throws Exception {
		// One UP lands on the last entry.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		long shown = System.currentTimeMillis();
		assertTrue(Phone.scene() instanceof GameOverScene);
		Image zero = Utils.buildNumberImage(0, BaseScene.imagePath + "no");
		// The background, the best score, this score (0) and the timer's blank sprite.
		assertEquals(4, Phone.paint().images.size());
		// Element 2 is this game's score, as wide as the image of 0.
		assertEquals(zero.getWidth(), ((Image) Phone.paint().images.elementAt(2)).getWidth());
		while (Phone.midletRunning() && System.currentTimeMillis() - shown < 5000) {
			Thread.sleep(20);
		}
		long ended = System.currentTimeMillis() - shown;
		assertFalse(Phone.midletRunning());
		// The game-over screen must stay up about two seconds before the MIDlet ends.
		assertTrue("ended after " + ended, ended >= 1900);
	}

	@Test
	public void rightSoftKeyInTheMenuShowsGameOver() {
		Phone.press(Phone.SOFT2);
		assertTrue(Phone.scene() instanceof GameOverScene);
	}

	@Test
	public void startPlaysTheDiceThenOpensTheTable() throws Exception {
		Phone.press(Phone.FIRE);
		long started = System.currentTimeMillis();
		assertTrue(Phone.scene() instanceof StartScene);
		CardAtlas table = (CardAtlas) Phone.await(CardAtlas.class, 3000);
		// The dice take at least 450 ms before the table opens.
		assertTrue(System.currentTimeMillis() - started >= 450);
		assertTrue(table.gameData.getHandCards().length >= 13);
	}
}
