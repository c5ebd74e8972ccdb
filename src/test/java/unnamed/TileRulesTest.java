/*
 * Checks the hand analysis in TileUtils and the wall dealt by TileDeck, using 27 tile kinds
 * numbered 0 to 26 in three suits of nine: 0-8, 9-17 and 18-26. Each hand is written as int
 * literals through the tiles helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/**
 * TileUtils' hand analysis and TileDeck's wall.
 */
public class TileRulesTest {

	private static byte[] tiles(int... t) {
		return Rig.bytes(t);
	}

	@Test
	public void winningHands() {
		// Sets and a pair, in every suit.
		assertTrue(TileUtils.isWinningHand(tiles(0, 0, 1, 2, 3, 4, 5, 6, 9, 9, 9, 18, 19, 20)));
		assertTrue(TileUtils.isWinningHand(tiles(4, 4)));
		// The pair is not always the first one: 1 1 1 2 3 must take 2 3 with a 1, then 1 1.
		assertTrue(TileUtils.isWinningHand(tiles(1, 1, 1, 2, 3)));
		assertTrue("seven pairs", TileUtils.isWinningHand(tiles(0, 0, 3, 3, 5, 5, 9, 9, 12, 12, 20, 20, 26, 26)));
		// These are the tiles of the first hand, with 20 held out and 19 moved to the front.
		assertTrue(TileUtils.isWinningWith(tiles(19, 0, 0, 1, 2, 3, 4, 5, 6, 9, 9, 9, 18), (byte) 20));

		// Swapping 3 for 7 leaves 1 2 without a 3 and a stray 7.
		assertFalse(TileUtils.isWinningHand(tiles(0, 0, 1, 2, 4, 5, 6, 7, 9, 9, 9, 18, 19, 20)));
		assertFalse("a run does not cross suits", TileUtils.isWinningHand(tiles(7, 8, 9, 22, 22)));
		// Six tiles is not of the form 3n+2, so it fails even though 0 0 and 1 2 3 could form
		// sets.
		assertFalse("3n+2 tiles only", TileUtils.isWinningHand(tiles(0, 0, 1, 2, 3, 4)));
		assertFalse(TileUtils.isWinningWith(tiles(0, 0, 1, 2, 3, 4, 5, 6, 9, 9, 9, 18), (byte) 26));
	}

	@Test
	public void sequencesForATileAreIndexPairsInItsSuit() {
		byte[] hand = tiles(3, 4, 4, 6, 12, 13);
		// Runs through 5 are 3-4 and 4-6. Each Point holds the hand indices of the two partner
		// tiles, so the run 4-6 takes the first 4, at index 1.
		Vector runs = TileUtils.findSequences(hand, (byte) 5);
		assertEquals(2, runs.size());
		Point first = (Point) runs.elementAt(0);
		Point second = (Point) runs.elementAt(1);
		assertEquals(0, first.x);
		assertEquals(1, first.y);
		assertEquals(1, second.x);
		assertEquals(3, second.y);
		assertNull("9 and 10 are another suit", TileUtils.findSequences(tiles(6, 9, 10), (byte) 8));
		// With no run, the result is null rather than an empty Vector.
		assertNull(TileUtils.findSequences(tiles(5, 5), (byte) 6));
	}

	@Test
	public void pairsTripletsAndKongsInASortedHand() {
		byte[] hand = tiles(1, 2, 2, 2, 7, 7, 7, 7);
		assertTrue(TileUtils.hasPair(hand, (byte) 2));
		assertTrue(TileUtils.hasTriplet(hand, (byte) 2));
		assertFalse(TileUtils.hasPair(hand, (byte) 1));
		// The four 7s sit at indices 4 to 7.
		assertEquals(4, TileUtils.findKongIndices(hand)[0]);
		assertEquals(4, TileUtils.findKongIndices(hand).length);
		assertNull(TileUtils.findKongIndices(tiles(1, 2, 2, 2)));
	}

	@Test
	public void theWallHoldsFourOfEachOfTheTwentySevenTilesThenRunsOut() {
		TileDeck deck = new TileDeck();
		int[] counts = new int[27];
		// 108 = 27 kinds × 4 copies, so the wall is empty after this loop and the next draw must
		// throw.
		for (int i = 0; i < 108; i++) {
			counts[deck.draw(i % 2 == 0)]++;
		}
		for (int kind = 0; kind < 27; kind++) {
			assertEquals(4, counts[kind]);
		}
		try {
			deck.draw(true);
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
