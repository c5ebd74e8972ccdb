/*
 * Tracks the player's tiles for one round: the concealed hand, discards, exposed pongs, kongs and
 * chows, plus a score that lasts across rounds. Tile arrays start null, are grown and shrunk by
 * value through TileUtils, and the results are stored back. Each meld method takes tiles out of
 * handCards and records the meld. Pongs and kongs are stored as one tile each, and chows as three
 * tiles each.
 */
package unnamed;

public class PlayerHand {

	/**
	 * addHandCards rejects more than this many tiles in a single call.
	 */
	public static byte maxHandSize = 13;
	private byte[] handCards;
	private byte[] discards;
	private byte[] pongCards;
	private byte[] kongCards;
	private byte[] chowCards;
	private byte lastCard;
	private byte lastDiscard;
	private boolean selfDraw;
	/**
	 * reset leaves this alone, so the score carries over between rounds.
	 */
	private int score = 3000;
	/**
	 * Holds the amount of the most recent addScore call.
	 */
	private int delta = 0;
	private byte[] claimed;

	public void reset() {
		handCards = null;
		pongCards = null;
		chowCards = null;
		kongCards = null;
		discards = null;
		// -1 means nothing has been drawn or discarded yet this round.
		lastCard = lastDiscard = -1;
		selfDraw = false;
		claimed = null;
	}

	public void addHandCards(byte[] cards)
			throws IllegalArgumentException {
		if (cards.length > maxHandSize) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < cards.length; ++i) {
			handCards = TileUtils.appendTile(handCards, cards[i]);
		}
	}

	/**
	 * Records selfDraw for later isSelfDraw checks. The pair and triplet bits are tested only for
	 * another side's discard, while the win bit is tested in both cases. Example: two copies in
	 * hand, not a win, selfDraw false gives 0x1.
	 */
	public byte computeFlags(byte tile, boolean selfDraw) {
		byte flags = 0;

		this.selfDraw = selfDraw;
		if (!selfDraw) {
			if (TileUtils.hasPair(handCards, tile)) {
				flags = (byte) (flags | 0x1);
			}
			if (TileUtils.hasTriplet(handCards, tile)) {
				flags = (byte) (flags | 0x4);
			}
		}
		if (TileUtils.isWinningWith(handCards, tile)) {
			flags = (byte) (flags | 0x8);
		}

		return flags;
	}

	/**
	 * index is a hand position. claimed must be current from GameTable.drawTile: a position listed
	 * there upgrades an exposed pong by moving one copy out of the hand. Otherwise four copies
	 * leave the hand.
	 */
	public void kongFromHand(byte index) {
		byte tile = handCards[index];
		kongCards = TileUtils.appendTile(kongCards, tile);
		boolean fromPong = false;
		if (claimed != null) {
			fromPong = TileUtils.indexOf(claimed, index) != -1;
		}

		if (!fromPong) {
			for (byte i = 0; i < 4; i++) {
				handCards = TileUtils.removeTile(handCards, tile);
			}
		} else {
			// The tile completes an exposed pong, which becomes the kong.
			pongCards = TileUtils.removeTile(pongCards, tile);
			handCards = TileUtils.removeTile(handCards, tile);
		}
	}

	/**
	 * Kong on another side's discard: three copies come from the hand, and the fourth is the
	 * claimed tile.
	 */
	public void addKong(byte tile) {
		kongCards = TileUtils.appendTile(kongCards, tile);
		for (byte b = 0; b < 3; b++) {
			handCards = TileUtils.removeTile(handCards, tile);
		}
	}

	/**
	 * chowCards grows by three tiles per chow, in the order hand tile, hand tile, claimed tile.
	 */
	public void addChow(byte firstIndex, byte secondIndex, byte claimedTile) {
		byte[] chow = new byte[3];
		chow[0] = handCards[firstIndex];
		chow[1] = handCards[secondIndex];
		chow[2] = claimedTile;
		for (byte b = 0; b < 2; b++) {
			handCards = TileUtils.removeTile(handCards, chow[b]);
		}
		for (byte b = 0; b < 3; b++) {
			chowCards = TileUtils.appendTile(chowCards, chow[b]);
		}
	}

	/**
	 * Two copies leave the hand; together with the claimed tile they are recorded once in
	 * pongCards.
	 */
	public void addPong(byte tile) {
		pongCards = TileUtils.appendTile(pongCards, tile);
		for (byte b = 0; b < 2; b++) {
			handCards = TileUtils.removeTile(handCards, tile);
		}
	}

	public void addDrawnCard(byte drawnCard) {
		lastCard = drawnCard;
		handCards = TileUtils.appendTile(handCards, drawnCard);
	}

	/**
	 * Valid indices are 0..length-1; the tile at that position is discarded by value.
	 */
	public void removeCard(byte index) throws IllegalArgumentException {
		if ((index < 0) || (index > handCards.length - 1)) {
			System.err.println("arg location is " + index
					+ " and this.playerInhandCards.length is "
					+ handCards.length);
			throw new IllegalArgumentException();
		}
		discard(handCards[index]);
	}

	public byte getLastCard() {
		return lastCard;
	}

	public byte getLastDiscard() {
		return lastDiscard;
	}

	public byte[] getChowCards() {
		return chowCards;
	}

	public byte[] getHandCards() {
		return handCards;
	}

	public byte[] getPongCards() {
		return pongCards;
	}

	public byte[] getKongCards() {
		return kongCards;
	}

	public byte[] getDiscards() {
		return discards;
	}

	/**
	 * lastDiscard lets the opponent take this discard back off discards with removeLastDiscard.
	 */
	public void discard(byte tile) {
		lastDiscard = tile;
		discards = TileUtils.appendTile(discards, tile);
		handCards = TileUtils.removeTile(handCards, tile);
	}

	/**
	 * Drops only the newest entry of discards; lastDiscard keeps its value.
	 */
	public void removeLastDiscard() {
		discards = TileUtils.removeLast(discards);
	}

	public boolean isSelfDraw() {
		return selfDraw;
	}

	public int getDelta() {
		return delta;
	}

	public void addScore(int amount) {
		score += amount;
		delta = amount;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Returns every tile the opponent can see. Chows and discards are counted once, pongCards is
	 * repeated three times and kongCards four times. Example: pongs {5} add 5, 5, 5.
	 */
	public byte[] getKnownTiles() {
		byte[] tiles = TileUtils.concat(chowCards, discards);
		int i;
		if (pongCards != null)
			for (i = 0; i < 3; ++i)
				tiles = TileUtils.concat(tiles, pongCards);
		if (kongCards != null) {
			for (i = 0; i < 4; ++i)
				tiles = TileUtils.concat(tiles, kongCards);
		}

		return tiles;
	}

	/**
	 * Hand positions of tiles that can upgrade an exposed pong, as computed by GameTable.drawTile.
	 */
	public void setClaimed(byte[] claimedIndices) {
		claimed = claimedIndices;
	}

	public byte[] getClaimed() {
		return claimed;
	}
}
