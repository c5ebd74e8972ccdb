/*
 * Exercises GameTable on its own. Each test deals a round, swaps in known hands through Rig, and
 * calls the round methods in the order the table scene uses them. It then checks tiles, melds,
 * scores and deltas.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * GameTable's round: the deal, the player's claims on the opponent's discard, the draw and the
 * opponent's turn, with the tiles and points they move.
 */
public class GameTableTest {

	/**
	 * A 14-tile opponent hand; table() overwrites its last tile with the discard under test.
	 */
	private static final int[] OPPONENT = { 7, 8, 12, 13, 14, 15, 16, 22, 22, 24, 26, 17, 23, 0 };

	/** A dealt round with the player's hand given, after the opponent discarded the tile. */
	private static GameTable table(int[] player, int discard) {
		GameTable table = new GameTable();
		table.newRound();
		// Cloned so the shared constant stays unchanged between calls.
		int[] opponent = (int[]) OPPONENT.clone();
		opponent[opponent.length - 1] = discard;
		// The last opponent tile counts as drawn, and playTile then throws it out as the discard.
		Rig.deal(table, player, opponent);
		Rig.opponent(table).playTile((byte) discard);
		return table;
	}

	@Test
	public void theDealGivesThirteenEachAndTheDealerAFourteenth() {
		GameTable table = new GameTable();
		table.newRound();
		assertEquals(13, table.getHandCards().length);
		assertEquals(14, table.getOpponentHand().length);
		assertNull(table.getDiscards());
		assertEquals(3000, table.getScore());
		assertEquals(3000, table.getOpponentScore());
	}

	@Test
	public void claimBitsOnTheOpponentsDiscard() {
		// Three 0s and the 1-2 pair let the discarded 0 be ponged, chowed and konged. Next, 20
		// completes the hand and runs with 18-19, while 26 fits nowhere.
		GameTable table = table(new int[] { 0, 0, 0, 1, 2, 9, 11, 13, 15, 18, 20, 22, 24 }, 0);
		assertEquals(0x1 | 0x2 | 0x4, table.checkClaims());
		table = table(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 }, 20);
		assertEquals(0x2 | 0x8, table.checkClaims());
		table = table(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 }, 26);
		assertEquals(0, table.checkClaims());
	}

	@Test
	public void pongChowAndKongTakeTheDiscardIntoAMeld() {
		int[] hand = { 0, 0, 0, 1, 2, 9, 11, 13, 15, 18, 20, 22, 24 };
		GameTable table = table(hand, 0);
		table.pong((byte) 0);
		assertArrayEquals(new byte[] { 0 }, table.getPongTiles());
		// Two of the three 0s leave the hand (13 - 2 = 11), and the claimed tile leaves the
		// opponent's discards.
		assertEquals(11, table.getHandCards().length);
		assertEquals(0, table.getOpponentDiscards().length);

		table = table(hand, 0);
		table.checkClaims();
		Point run = table.getClaimOptions()[0];
		table.chow((byte) run.x, (byte) run.y);
		// The pair taken from the hand comes first, then the claimed tile.
		assertArrayEquals(new byte[] { 1, 2, 0 }, table.getChowTiles());
		assertArrayEquals(new byte[] { 0, 0, 0, 9, 11, 13, 15, 18, 20, 22, 24 }, table.getHandCards());

		table = table(hand, 0);
		table.kongOnDiscard();
		assertArrayEquals(new byte[] { 0 }, table.getKongTiles());
		assertEquals("ten left and a replacement", 11, table.getHandCards().length);
	}

	@Test
	public void aWinOnTheDiscardMovesItAndAHundredPoints() {
		GameTable table = table(new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19 }, 20);
		table.checkClaims();
		table.ronClaim(table.getTopDiscard());
		assertEquals(14, table.getHandCards().length);
		assertEquals(20, table.getHandCards()[13]);
		assertEquals(0, table.getOpponentDiscards().length);
		// Both sides start at 3000, and the win moves 100 from the opponent to the player.
		assertEquals(3100, table.getScore());
		assertEquals(2900, table.getOpponentScore());
		assertEquals(100, table.getDelta());
		assertEquals(-100, table.getOpponentDelta());
	}

	@Test
	public void aDrawnFourthTileOffersAKongThatDrawsAReplacement() {
		GameTable table = new GameTable();
		table.newRound();
		Rig.deal(table, new int[] { 5, 5, 5, 5, 9, 11, 13, 15, 18, 20, 22, 24, 26 }, OPPONENT);
		assertTrue((table.drawTile() & 0x4) != 0);
		byte[][] groups = GameTable.groupTiles(table.getClaimedIndices(), table.getKongIndices());
		assertArrayEquals(new byte[] { 0, 1, 2, 3 }, groups[0]);
		table.kongFromHand(groups[0][0]);
		assertArrayEquals(new byte[] { 5 }, table.getKongTiles());
		// 13 tiles plus the draw, less the four 5s, plus the replacement gives 11.
		assertEquals(11, table.getHandCards().length);
	}

	@Test
	public void anOpponentsSelfDrawnWinIsItsPendingAction() {
		GameTable table = new GameTable();
		table.newRound();
		Rig.deal(table, new int[] { 1, 2, 4, 5, 9, 11, 13, 15, 18, 20, 22, 24, 26 },
				new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 18, 19, 20 });
		table.think();
		// The opponent holds the winning hand from the discard test, with 20 as its drawn tile.
		assertEquals(1, table.getPendingAction());
		assertEquals(3100, table.getOpponentScore());
		assertEquals(2900, table.getScore());
	}
}
