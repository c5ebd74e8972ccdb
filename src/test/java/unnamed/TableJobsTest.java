/*
 * Plays the table scene through Phone's keys. The table is either dealt by the menu or is a
 * RiggedTable handed to StartScene, which deals fixed hands and has the opponent's first turn
 * discard a chosen tile. The tests check claims, choices and cancels, the end of a round and what
 * the next key does, and the score saved on leaving.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.zalribex.mobile.game.majiang.n3300.Main;

/**
 * The game table, opened from the menu's start (or by StartScene with a given table) and driven
 * by its keys.
 */
public class TableJobsTest {

	@Before
	public void startGame() {
		Phone.start();
	}

	private static CardAtlas openTable() throws Exception {
		Phone.press(Phone.FIRE);
		return (CardAtlas) Phone.await(CardAtlas.class, 3000);
	}

	/** StartScene opens the table with this GameTable, as the menu does with its own. */
	private static CardAtlas openTable(final GameTable table) throws Exception {
		Phone.run(new Runnable() {
			public void run() {
				// Runs on the event thread, as the menu would.
				new StartScene(Main.instance.gameCanvas, table);
			}
		});
		return (CardAtlas) Phone.await(CardAtlas.class, 3000);
	}

	private static TileBar actions() {
		// The scene is the stage's first child and its action bar the second.
		return (TileBar) Phone.stage().children.elementAt(1);
	}

	/** Deals the given hands; the opponent's first turn discards the given tile. */
	static class RiggedTable extends GameTable {
		int[] player;
		int[] opponent;
		int discard;

		RiggedTable(int[] player, int[] opponent, int discard) {
			this.player = player;
			this.opponent = opponent;
			this.discard = discard;
		}

		public void newRound() {
			super.newRound();
			// Rig replaces only the hands; the wall is still dealt by GameTable.
			Rig.deal(this, player, opponent);
		}

		/**
		 * The first call only discards the given tile; later calls play real turns. The returned 9
		 * is not read by CardAtlas, which checks getPendingAction instead.
		 */
		public byte think() {
			if (discard < 0) {
				return super.think();
			}
			Rig.opponent(this).playTile((byte) discard);
			discard = -1;
			return 9;
		}
	}

	@Test
	public void aRoundIsPlayedToItsEndThenTheNextKeyDealsAgain() throws Exception {
		CardAtlas table = openTable();
		String text = "";
		// FIRE takes the first action on offer, or discards the marked (drawn) tile.
		for (int i = 0; i < 300 && text.length() == 0; i++) {
			Phone.press(Phone.FIRE);
			text = Phone.paint().text.toString();
		}
		GameTable game = table.gameData;
		// Points only move between the two sides.
		assertEquals(6000, game.getScore() + game.getOpponentScore());
		if (text.indexOf("流局") >= 0) {
			assertEquals(3000, game.getScore());
		} else if (text.indexOf("和了 +100") >= 0) {
			assertEquals(3100, game.getScore());
		} else {
			assertTrue(text, text.indexOf("输了 -100") >= 0 && text.indexOf("+100") >= 0);
			assertEquals(2900, game.getScore());
		}

		// The next key after the result deals again on the same scene.
		Phone.press(Phone.FIRE);
		assertTrue(Phone.scene() == table);
		assertEquals("", Phone.paint().text.toString());
		assertNull("a new deal", game.getDiscards());
		assertTrue(game.getHandCards().length >= 13);
	}

	@Test
	public void leavingTheTableSavesTheScoreAndTheMenuShowsIt() throws Exception {
		try {
			// A fresh store makes the saved value this game's score rather than an older maximum.
			RecordStore.deleteRecordStore(BaseScene.highScoreKey);
		} catch (Exception e) {
		}
		CardAtlas table = openTable();
		// The right soft key passes an offer, and with nothing left to cancel leaves the table.
		for (int i = 0; i < 5 && Phone.scene() == table; i++) {
			Phone.press(Phone.SOFT2);
		}
		assertTrue(Phone.scene() instanceof GameOverScene);
		int score = table.gameData.getScore();
		assertEquals(score, Utils.readIntRecord(BaseScene.highScoreKey));
		long shown = System.currentTimeMillis();
		while (Phone.midletRunning() && System.currentTimeMillis() - shown < 5000) {
			Thread.sleep(20);
		}
		assertFalse(Phone.midletRunning());

		Phone.start();
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		// UP twice and then FIRE opens the high-score screen.
		Phone.press(Phone.FIRE);
		assertTrue(Phone.paint().text.toString().indexOf("最高分\n" + score) >= 0);
	}

	@Test
	public void chowChoiceCanBeCancelledAndChosenAmongSeveral() throws Exception {
		// The opponent's 2 makes a run with 0-1, 1-3 and 3-4.
		CardAtlas table = openTable(new RiggedTable(new int[] { 0, 1, 3, 4, 9, 9, 11, 13, 18, 19, 21, 23, 25 },
				new int[] { 2, 5, 6, 7, 14, 15, 16, 22, 22, 24, 26, 8, 17, 10 }, 2));
		assertTrue(actions().isVisible());
		// Only chow is offered, so entry 1 is selected.
		assertEquals(1, actions().getSelected());
		// Three options open the chooser and hide the bar.
		Phone.press(Phone.FIRE);
		assertFalse(actions().isVisible());
		Phone.press(Phone.SOFT2);
		assertTrue("cancel goes back to the offer", actions().isVisible());
		assertNull(table.gameData.getChowTiles());

		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		// RIGHT picks the second option, 1-3, and SOFT1 claims it: the pair and then the 2,
		// leaving 13 - 2 = 11 tiles.
		Phone.press(Phone.SOFT1);
		assertArrayEquals(new byte[] { 1, 3, 2 }, table.gameData.getChowTiles());
		assertEquals(11, table.gameData.getHandCards().length);
	}

	@Test
	public void rightSoftKeyOnAnOfferPasses() throws Exception {
		CardAtlas table = openTable(new RiggedTable(new int[] { 0, 1, 3, 4, 9, 9, 11, 13, 18, 19, 21, 23, 25 },
				new int[] { 2, 5, 6, 7, 14, 15, 16, 22, 22, 24, 26, 8, 17, 10 }, 2));
		// Passing moves to the player's draw, giving 14 tiles.
		Phone.press(Phone.SOFT2);
		assertNull(table.gameData.getChowTiles());
		assertEquals("the player drew", 14, table.gameData.getHandCards().length);
		assertTrue(Phone.scene() == table);
	}

	@Test
	public void anEmptyWallEndsTheRoundDrawn() throws Exception {
		// The discard 26 offers nothing, so the player draws at once from an emptied wall. The
		// round ends drawn with 13 tiles and no points moved.
		GameTable game = new RiggedTable(new int[] { 0, 1, 3, 4, 9, 9, 11, 13, 18, 19, 21, 23, 25 },
				new int[] { 2, 5, 6, 7, 14, 15, 16, 22, 22, 24, 26, 8, 17, 10 }, 26) {
			public void newRound() {
				super.newRound();
				try {
					Field f = GameTable.class.getDeclaredField("tileDeck");
					f.setAccessible(true);
					TileDeck deck = (TileDeck) f.get(this);
					while (true) {
						// Draws until the wall throws.
						deck.draw(true);
					}
				} catch (IllegalStateException e) {
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		openTable(game);
		assertTrue(Phone.paint().text.toString().indexOf("流局 0") >= 0);
		assertEquals(3000, game.getScore());
		assertEquals(13, game.getHandCards().length);
	}

	@Test
	public void aWinThatLeavesTheOpponentNoPointsEndsTheGame() throws Exception {
		// The opponent's 20 wins, and also makes a run with 18-19: chow is offered first.
		GameTable game = new RiggedTable(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 },
				new int[] { 20, 7, 8, 12, 13, 14, 15, 16, 22, 22, 24, 26, 17, 23 }, 20);
		CardAtlas table = openTable(game);
		// The opponent keeps 100 points, which the 100 it loses takes to 0.
		Rig.opponent(game).addPoints(-2900);
		// Win is offered together with chow, and chow, the lower bit, is selected.
		assertEquals(1, actions().getSelected());
		// Down skips the hidden kong entry.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.paint().text.toString().indexOf("和了 +100") >= 0);
		assertEquals(3100, game.getScore());
		assertEquals(0, game.getOpponentScore());
		assertEquals(14, game.getHandCards().length);

		// With the opponent at 0, any key after the result ends the game.
		Phone.press(Phone.LEFT);
		assertTrue(Phone.scene() instanceof GameOverScene);
	}
}
