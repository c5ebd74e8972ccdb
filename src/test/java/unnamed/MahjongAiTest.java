package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * MahjongAi.decide's action codes: 4 win, 3 kong, 2 pong, 1 chow, 0 discard, -1 pass.
 */
public class MahjongAiTest {

	private static final byte[] NONE = null;

	private static byte[] decide(int[] hand, int tile, boolean selfTurn) {
		return new MahjongAi(0).decide(Rig.bytes(hand), NONE, NONE, (byte) tile, selfTurn);
	}

	@Test
	public void onThePlayersDiscard() {
		int[] hand = { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 };
		assertEquals(4, decide(hand, 20, true)[0]);
		assertEquals(14, decide(hand, 20, true).length - 1);
		assertArrayEquals(new byte[] { 3, 5, 5, 5, 5 }, decide(new int[] { 1, 5, 5, 5, 9 }, 5, true));

		byte[] pong = decide(new int[] { 1, 7, 7, 12, 26 }, 7, true);
		assertEquals(2, pong[0]);
		assertEquals(7, pong[3]);
		assertTrue(pong[4] != 7);

		byte[] chow = decide(new int[] { 1, 12, 13, 22, 26 }, 11, true);
		assertEquals(1, chow[0]);
		assertEquals("the run and a discard", 5, chow.length);
		assertArrayEquals(new byte[] { -1 }, decide(new int[] { 1, 12, 14, 22, 26 }, 8, true));
	}

	@Test
	public void onItsOwnDrawTheLastTileIsTheOneDrawn() {
		// The drawn 20 completes the hand.
		assertEquals(4, decide(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19, 20 }, -1, false)[0]);
		byte[] discard = decide(new int[] { 1, 12, 14, 22, 26 }, -1, false);
		assertEquals(0, discard[0]);
		assertEquals(2, discard.length);
	}
}
