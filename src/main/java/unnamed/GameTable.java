/*
 * Runs one round between the player's PlayerHand and the opponentHand that MahjongAi plays, on a
 * 108-tile TileDeck. newRound deals the tiles. The player's turn goes through drawTile,
 * checkClaims and the meld actions, and think plays one opponent turn and returns a code for the
 * caller. Both hands and the deck are shared state that every action changes, so calls must follow
 * turn order: whatever one side claims is taken off the top of the other side's discard pile.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Holds one round. playerHand is the player's side. opponentHand is the side that think() and
 * mahjongAi play.
 */
public class GameTable {
	public boolean autoPlay = true;
	private TileDeck tileDeck;
	/**
	 * Stays -1 until opponentWin sets it to 1; newRound puts it back to -1.
	 */
	private byte pendingAction = -1;
	/**
	 * Counts 1..5 over the first rounds, then jumps to a random 1..10; think derives the AI level
	 * from it.
	 */
	private byte round = 0;

	private PlayerHand playerHand = new PlayerHand();
	private Hand opponentHand = new Hand();

	private MahjongAi mahjongAi;
	/**
	 * Hand positions of tiles that can form a kong, recomputed by each drawTile.
	 */
	private byte[] kongIndices;
	/**
	 * Chow choices from the last checkClaims call, one Point per sequence that
	 * TileUtils.findSequences found.
	 */
	private Point[] claimOptions;

	public void newRound() {
		if (this.round < 5)
			this.round++;
		else {
			// Example: nextInt() % 10 = -7 gives abs 7, so round becomes 8. The range is 1..10.
			this.round = (byte) (1 + Math.abs(new Random().nextInt() % 10));
		}

		this.playerHand.reset();
		this.opponentHand.reset();
		this.tileDeck = new TileDeck();

		// Clearing the AI makes think build a new one at this round's level.
		this.mahjongAi = null;

		this.kongIndices = null;
		this.claimOptions = null;
		this.pendingAction = -1;

		// Deals 13 each, alternating from the front. The extra tile goes to opponentHand only
		// when autoPlay is set; otherwise it is simply used up.
		byte[] playerTiles = new byte[13];
		byte[] opponentTiles = new byte[13];

		// Tiles alternate between player and opponent, so after 13 passes the deck front stands at
		// 26 and the extra tile is the 27th from the front.
		for (byte i = 0; i < 13; i++) {
			playerTiles[i] = this.tileDeck.draw(true);
			opponentTiles[i] = this.tileDeck.draw(true);
		}

		this.playerHand.addHandCards(playerTiles);
		this.opponentHand.setHand(opponentTiles);

		byte extraTile = this.tileDeck.draw(true);
		if (this.autoPlay)
			this.opponentHand.drawTile(extraTile);
	}

	/**
	 * Draws from the front for the player, computes flags against the hand before the tile is
	 * added, then appends the tile. With selfDraw true only 0x8 can come from computeFlags, and
	 * 0x4 is added when a kong is possible. Throws IllegalStateException from TileDeck.draw once
	 * the deck is used up.
	 */
	public byte drawTile() {
		byte tile = this.tileDeck.draw(true);
		byte flags = this.playerHand.computeFlags(tile, true);

		this.playerHand.addDrawnCard(tile);

		this.kongIndices = TileUtils.findKongIndices(this.playerHand.getHandCards());
		// For each exposed pong tile, collects the position of its first copy in the hand.
		// kongFromHand uses these positions to upgrade that pong. The list is sorted once it holds
		// two or more entries.
		byte[] claimedIndices = null;
		if (this.playerHand.getPongCards() != null) {
			for (byte i = 0; i < this.playerHand.getPongCards().length; i++) {
				int index = TileUtils.indexOf(this.playerHand.getHandCards(), this.playerHand.getPongCards()[i]);
				if (index == -1)
					continue;
				claimedIndices = TileUtils.appendTile(claimedIndices, (byte) index);
				if (claimedIndices.length < 2)
					continue;
				TileUtils.sort(claimedIndices);
			}
		}

		this.playerHand.setClaimed(claimedIndices);
		if ((this.playerHand.getClaimed() != null) || (this.kongIndices != null))
			flags = (byte) (flags | 0x4);

		return flags;
	}

	public void sortHand() {
		TileUtils.sort(this.playerHand.getHandCards());
	}

	/**
	 * Kongs the hand tile at index, either four concealed copies or a pong upgrade, then draws the
	 * replacement through drawTile and returns its flags.
	 */
	public byte kongFromHand(byte index) {
		this.playerHand.kongFromHand(index);

		return drawTile();
	}

	/**
	 * index must lie inside the hand, or PlayerHand.removeCard throws IllegalArgumentException.
	 */
	public void discard(byte index) {
		this.playerHand.removeCard(index);
	}

	/**
	 * Makes a kong from opponentHand's last tile, then draws a replacement.
	 */
	public byte kongOnDiscard() {
		this.playerHand.addKong(this.opponentHand.getLastDiscard());
		this.opponentHand.removeLastDiscard();

		return drawTile();
	}

	public void pong(byte tile) { // 碰牌
		// The caller passes the opponent's last discard as tile; two matching copies leave the
		// player's hand.
		this.playerHand.addPong(tile);
		this.opponentHand.removeLastDiscard();
	}

	/**
	 * The two indices point at hand tiles that form a sequence with the opponent's last discard.
	 * Both tiles are read before either is removed, so their order does not matter.
	 */
	public void chow(byte firstIndex, byte secondIndex) { // 吃牌
		byte lastDiscard = this.opponentHand.getLastDiscard();
		this.playerHand.addChow(firstIndex, secondIndex, lastDiscard);
		this.opponentHand.removeLastDiscard();
	}

	public byte getPendingAction() {
		return this.pendingAction;
	}

	/**
	 * The AI is built once per round at level round-1, capped at 9. Codes: 0 drew and replayed, 9
	 * discard, 4 chow, 2 pong, 1 kong and replay, 8 opponentWin. Replays ignore the inner result.
	 */
	public byte think() {
		if (this.mahjongAi == null) {
			if (this.round > 10) {
				this.round = 10;
			}
			this.mahjongAi = new MahjongAi(this.round - 1);
		}

		// options[0] selects the move, and the other entries carry the tiles each case reads.
		byte[] options = buildOptions();

		// Stays -1 when options[0] is outside -1..4.
		int result = -1;
		switch (options[0]) {
		case -1:
			result = 0;

			// This draw can throw IllegalStateException once the deck runs out.
			this.opponentHand.drawTile(this.tileDeck.draw(true));
			think();
			break;
		case 0:
			this.opponentHand.playTile(options[1]);
			result = 9;

			break;
		case 1: // 吃
			result = 4;

			// The chow uses the player's latest discard, which then leaves the player's discard
			// pile.
			this.opponentHand.chow(options, this.playerHand.getLastDiscard());
			this.playerHand.removeLastDiscard();

			break;
		case 2: // 碰牌
			result = 2;
			this.opponentHand.pong(options[1], options[4]);
			this.playerHand.removeLastDiscard();

			break;
		case 3:
			result = 1;
			opponentKong(options);
			think();

			break;
		case 4:
			result = 8;
			opponentWin(options);

			break;
		}

		return (byte) result;
	}

	/**
	 * Checks what the player can do with the opponent's last discard. computeFlags with selfDraw
	 * false sets 0x1 for a pair, 0x4 for a triplet and 0x8 for a win, and 0x2 is added when chow
	 * sequences exist. Example: two copies plus a winning hand give 0x9.
	 */
	public byte checkClaims() {
		Vector sequences = TileUtils.findSequences(this.playerHand.getHandCards(), this.opponentHand.getLastDiscard());
		byte flags = this.playerHand.computeFlags(this.opponentHand.getLastDiscard(), false);

		// When no sequence is found, claimOptions keeps its previous value, so it only matches
		// this check when 0x2 is set.
		if (sequences != null) {
			flags = (byte) (flags | 0x2);

			Enumeration options = sequences.elements();
			this.claimOptions = new Point[sequences.size()];

			for (byte index = 0; options.hasMoreElements(); index++)
				this.claimOptions[index] = ((Point) options.nextElement());

		}

		return flags;
	}

	public byte getTopDiscard() {
		return this.opponentHand.getLastDiscard();
	}

	public byte getLastCard() {
		return this.playerHand.getLastCard();
	}

	public byte[] getOpponentHand() {
		return this.opponentHand.getHand();
	}

	public byte[] getHandCards() {
		return this.playerHand.getHandCards();
	}

	public byte[] getDiscards() {
		return this.playerHand.getDiscards();
	}

	public byte[] getPongTiles() {
		return this.playerHand.getPongCards();
	}

	public byte[] getKongTiles() {
		return this.playerHand.getKongCards();
	}

	public byte[] getChowTiles() {
		return this.playerHand.getChowCards();
	}

	public byte[] getOpponentKongs() {
		return this.opponentHand.getKong();
	}

	public byte[] getOpponentDiscards() {
		return this.opponentHand.getDiscards();
	}

	public byte[] getOpponentPongs() {
		return this.opponentHand.getPong();
	}

	public byte[] getOpponentChows() {
		return this.opponentHand.getChow();
	}

	public int getDelta() {
		return this.playerHand.getDelta();
	}

	public int getScore() {
		return this.playerHand.getScore();
	}

	public int getOpponentScore() {
		return this.opponentHand.getPoints();
	}

	public int getOpponentDelta() {
		return this.opponentHand.getLastDelta();
	}

	public byte[] getKongIndices() {
		return this.kongIndices;
	}

	public byte[] getClaimedIndices() {
		return this.playerHand.getClaimed();
	}

	public Point[] getClaimOptions() {
		return this.claimOptions;
	}

	/**
	 * Takes the tile only when the player's last check was not a self-draw and the tile is
	 * opponentHand's last. 100 points move either way.
	 */
	public void ronClaim(byte tile) {
		if ((!this.playerHand.isSelfDraw()) && (tile == this.opponentHand.getLastDiscard())) {
			this.opponentHand.removeLastDiscard();
			this.playerHand.addDrawnCard(tile);
		}

		// After a self-draw the tile is already in the hand from drawTile, so only the score
		// moves.
		this.playerHand.addScore(100);
		this.opponentHand.addPoints(-100);
	}

	/**
	 * knownTiles joins both sides' melds, expanded, and discards.
	 */
	private byte[] buildOptions() { // 建议
		byte[] opponentTiles = this.opponentHand.buildKnownTiles();

		byte[] knownTiles = TileUtils.concat(opponentTiles, this.playerHand.getKnownTiles());
		byte lastDiscard = this.playerHand.getLastDiscard();

		// Passes the player's latest discard, which cases 1..4 of think may then take off the
		// player's pile.
		byte[] decision = this.mahjongAi.decide(this.opponentHand.getHand(), knownTiles, this.playerHand.getHandCards(), lastDiscard, !this.opponentHand.selfDraw);

		return decision;
	}

	/**
	 * If the kong used the player's latest discard, it leaves the player's discards. The
	 * replacement comes from the back of the deck.
	 */
	private void opponentKong(byte[] options) {	 //明杠
		// options[1] is the kong tile.
		this.opponentHand.kong(options[1], this.playerHand.getLastDiscard());

		if (options[1] == this.playerHand.getLastDiscard()) {
			this.playerHand.removeLastDiscard();
		}
		// Drawing from the back leaves the front order used by normal draws unchanged.
		this.opponentHand.drawTile(this.tileDeck.draw(false));
	}

	/**
	 * Rebuilds opponentHand from options[1..]. At most one copy of the player's latest
	 * discard is removed. Sets pendingAction to 1 and moves 100 points to opponentHand.
	 */
	private void opponentWin(byte[] options) {
		this.opponentHand.setHandArray(null);
		byte removed = 0;
		// options[0] holds the decision code, so the hand is rebuilt starting at index 1.
		for (byte i = 1; i < options.length; i++) {
			if ((options[i] == this.playerHand.getLastDiscard()) && (removed < 1)) {
				this.playerHand.removeLastDiscard();
				removed++;
			}
			this.opponentHand.drawTile(options[i]);
		}

		// The tiles were added in decision order, so the rebuilt hand is sorted.
		TileUtils.sort(this.opponentHand.getHand());

		this.pendingAction = 1;
		this.opponentHand.addPoints(100);
		this.playerHand.addScore(-100);
	}

	/**
	 * Groups tiles for display. Each run of four in quads, read in steps of 4, becomes one group
	 * and each single becomes its own group. Order comes from sorting the quad heads together with
	 * the singles. At least one argument must be non-null; with only one array given, its order is
	 * kept.
	 */
	public static byte[][] groupTiles(byte[] singles, byte[] quads) {
		byte[][] groups = null;
		if (singles == null) {
			groups = new byte[quads.length / 4][4];
			for (int i = 0; i < groups.length; i++)
				for (int j = 0; j < 4; j++) {
					groups[i][j] = quads[(i * 4 + j)];
				}
			return groups;
		}
		if (quads == null) {
			groups = new byte[singles.length][1];
			for (int i = 0; i < groups.length; i++) {
				groups[i][0] = singles[i];
			}
			return groups;
		}

		int k;
		groups = new byte[quads.length / 4 + singles.length][];

		byte[] quadHeads = new byte[quads.length / 4];
		for (k = 0; k < quadHeads.length; k++) {
			quadHeads[k] = quads[(k * 4)];
		}
		// Example: singles {3, 9} and quads {5,5,5,5} merge to {3, 5, 9}, giving groups {3},
		// {5,5,5,5}, {9}.
		byte[] merged = TileUtils.concat(quadHeads, singles);
		TileUtils.sort(merged);
		for (k = 0; k < merged.length; k++) {
			int quadIndex = TileUtils.indexOf(quads, merged[k]);
			if (quadIndex != -1) {
				groups[k] = new byte[4];
				for (byte b = 0; b < 4; b++) {
					groups[k][b] = quads[(quadIndex + b)];
				}
			} else {
				int singleIndex = TileUtils.indexOf(singles, merged[k]);
				groups[k] = new byte[1];
				groups[k][0] = singles[singleIndex];
			}
		}
		return groups;
	}
}
