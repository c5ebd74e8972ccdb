/*
 * Calls MahjongAi.decide directly with fixed hands and checks the array it returns. The action
 * code comes first, followed by the tiles that action uses: 14 for a win, the four of a kong, or a
 * single discard.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * MahjongAi.decide's action codes: 4 win, 3 kong, 2 pong, 1 chow, 0 discard, -1 pass.
 */
public class MahjongAiTest {

	/**
	 * Null is passed for the two tile lists these tests leave empty.
	 */
	private static final byte[] NONE = null;

	private static byte[] decide(int[] hand, int tile, boolean onPlayerDiscard) {
		return new MahjongAi(0).decide(Rig.bytes(hand), NONE, NONE, (byte) tile, onPlayerDiscard);
	}

	@Test
	public void onThePlayersDiscard() {
		int[] hand = { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 };
		// The winning hand from GameTableTest; its 20 wins on the player's discard.
		assertEquals(4, decide(hand, 20, true)[0]);
		assertEquals(14, decide(hand, 20, true).length - 1);
		assertArrayEquals(new byte[] { 3, 5, 5, 5, 5 }, decide(new int[] { 1, 5, 5, 5, 9 }, 5, true));

		byte[] pong = decide(new int[] { 1, 7, 7, 12, 26 }, 7, true);
		assertEquals(2, pong[0]);
		// The code, the three 7s, and then a discard other than 7.
		assertEquals(7, pong[3]);
		assertTrue(pong[4] != 7);

		byte[] chow = decide(new int[] { 1, 12, 13, 22, 26 }, 11, true);
		assertEquals(1, chow[0]);
		assertEquals("the run and a discard", 5, chow.length);
		// 8 makes no pair or run with this hand, so decide passes.
		assertArrayEquals(new byte[] { -1 }, decide(new int[] { 1, 12, 14, 22, 26 }, 8, true));
	}

	@Test
	public void aPatternWinIsAFullHandOfUnseenTiles() {
		// Four of every code from 5 on are known, so only 0..4 are unseen.
		byte[] known = new byte[88];
		for (int i = 0; i < known.length; i++) {
			known[i] = (byte) (5 + i / 4);
		}
		MahjongAi ai = new MahjongAi(8);
		// Four discards take level 8 past its wait for the win-pattern search.
		for (int i = 0; i < 4; i++) {
			ai.decide(Rig.bytes(new int[] { 1, 12, 14, 22, 26 }), known, known, (byte) -1, false);
		}
		byte[] hand = Rig.bytes(new int[] { 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 26 });
		int wins = 0;
		// Only one win in 300 calls is required, and every win is checked to use 14 unseen tiles
		// with no code more than four times.
		for (int i = 0; i < 300; i++) {
			byte[] action = ai.decide(hand, known, NONE, (byte) 0, true);
			if (action[0] == 4) {
				wins++;
				assertEquals(14, action.length - 1);
				int[] counts = new int[5];
				for (int j = 1; j < action.length; j++) {
					assertTrue("unseen tiles, four of each at most", action[j] < 5 && ++counts[action[j]] <= 4);
				}
			}
		}
		assertTrue(wins > 0);
	}

	@Test
	public void onItsOwnDrawTheLastTileIsTheOneDrawn() {
		// The drawn 20 completes the hand.
		assertEquals(4, decide(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19, 20 }, -1, false)[0]);
		// A fourth 5 drawn to the sorted three makes a kong.
		assertArrayEquals(new byte[] { 3, 5, 5, 5, 5 }, decide(new int[] { 1, 5, 5, 5, 9, 5 }, -1, false));
		byte[] discard = decide(new int[] { 1, 12, 14, 22, 26 }, -1, false);
		assertEquals(0, discard[0]);
		// Code 0 followed by the discarded tile.
		assertEquals(2, discard.length);
	}
}
