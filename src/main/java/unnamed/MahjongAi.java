/*
 * Chooses the computer player's move in a three-suit mahjong game. decide takes the hand, the seen
 * tiles and the player's tiles, and returns an action array. Now and then that array is a win
 * assembled from unseen tiles by tryWinPattern and its random set builders; otherwise it is a
 * plain win, kong, pong, chow, pass or discard, tested through TileUtils. Every pong, chow and
 * single discard picks its tile through chooseDiscard, which bumps the shared turn counter and
 * draws a search strategy from the level tables. turn also gates the pattern win in lookupLimit.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Tiles are codes 0..26, nine per suit (suit = code / 9); count maps have 27 entries indexed by
 * code. Every action array starts with a kind byte: 4 win, 3 kong, 2 pong, 1 chow, 0
 * single discard, -1 pass.
 */
public class MahjongAi {
	/**
	 * level / 2 picks the table row in lookupByLevel and lookupLimit, so levels 0-1 share rows A
	 * and F, and 8-9 share rows E and J; 10 or more takes the default branches.
	 */
	private int level = 0;
	/**
	 * Counts chooseDiscard calls; it sends the first three discards to pickFallback and delays
	 * pattern wins in lookupLimit.
	 */
	private int turn = 0;
	private Random random = new Random();

	/**
	 * Discard strategies for lookupByLevel, each entry drawn one time in ten: -2 fallback, -3 to
	 * -6 a hand tile passing the sequence, pair, triplet or win test against playerTiles, -7 one
	 * passing none. Row E gives -7 eight times in ten.
	 */
	private static final byte[] tableA = new byte[] { -3, -2, -4, -5, -5, -6, -7, -2, -2, -6 };
	private static final byte[] tableB = new byte[] { -3, -4, -5, -6, -3, -2, -2, -2, -2, -2 };
	private static final byte[] tableC = new byte[] { -3, -4, -5, -2, -2, -2, -2, -2, -7, -7 };
	private static final byte[] tableD = new byte[] { -3, -4, -2, -2, -7, -7, -7, -7, -7, -7 };
	private static final byte[] tableE = new byte[] { -2, -2, -7, -7, -7, -7, -7, -7, -7, -7 };
	/**
	 * Rows for lookupLimit, where -8 lets decide try a pattern win: row F gives it three times in
	 * ten, one more per row, up to seven in J.
	 */
	private static final byte[] tableF = new byte[] { -8, -8, -8, -9, -9, -9, -9, -9, -9, -9 };
	private static final byte[] tableG = new byte[] { -8, -8, -8, -8, -9, -9, -9, -9, -9, -9 };
	private static final byte[] tableH = new byte[] { -8, -8, -8, -8, -8, -9, -9, -9, -9, -9 };
	private static final byte[] tableI = new byte[] { -8, -8, -8, -8, -8, -8, -9, -9, -9, -9 };
	private static final byte[] tableJ = new byte[] { -8, -8, -8, -8, -8, -8, -8, -9, -9, -9 };

	public MahjongAi(int level) {
		this.level = level;
	}

	/**
	 * When onPlayerDiscard is false, the tile argument is ignored and the last tile of hand is
	 * taken out as t. Checks run in fixed priority: pattern, plain win, kong, then pong, chow or
	 * pass on onPlayerDiscard, otherwise a discard.
	 */
	public byte[] decide(byte[] hand, byte[] knownTiles, byte[] playerTiles, byte tile, boolean onPlayerDiscard) {
		byte t = tile;
		byte[] h = hand;
		if (!onPlayerDiscard) {
			t = h[h.length - 1];
			h = TileUtils.removeLast(h);
		}

		// lookupLimit draws a fresh random index on every call, so past the turn threshold this
		// gate varies from one decision to the next.
		if (lookupLimit(this.turn, this.level) == -8) {
			byte[] pattern = tryWinPattern(h, knownTiles, playerTiles, t);
			if (pattern != null) {
				return encodeWin(pattern);
			}
		}

		if (TileUtils.isWinningWith(h, t)) {
			return encodeWin(TileUtils.concat(h, new byte[] { t }));
		}

		// Checked before the onPlayerDiscard branch, so a drawn tile can also make a kong; the
		// kong array carries no discard.
		if (TileUtils.hasTriplet(h, t)) {
			return encodeKong(t);
		}

		if (onPlayerDiscard) {
			if (TileUtils.hasPair(h, t)) {
				return encodePong(h, playerTiles, t);
			}

			if (TileUtils.hasSequences(h, t)) {
				return encodeChow(h, playerTiles, t);
			}

			return encodePass();
		}

		return encodeSingle(h, playerTiles, t);
	}

	private byte chooseDiscard(byte[] hand, byte[] playerTiles) {
		this.turn++;
		// turn counts from 1 here, so calls 1 to 3 always use pickFallback.
		if (this.turn < 4) {
			return pickFallback(hand);
		}

		byte result = -1;
		int strategy = lookupByLevel(this.turn, this.level);
		switch (strategy) {
			case -2:
				return pickFallback(hand);
			case -3:
				result = findSequenceTile(hand, playerTiles);
				break;
			case -4:
				result = findPairTile(hand, playerTiles);
				break;
			case -5:
				result = findTripletTile(hand, playerTiles);
				break;
			case -6:
				result = findWinningTile(hand, playerTiles);
				break;
			case -7:
				result = findLoneTile(hand, playerTiles);
				break;
		}

		// -1 is no tile code, so it marks a search that found nothing, and the fallback takes
		// over.
		return result == -1 ? pickFallback(hand) : result;
	}

	private int lookupByLevel(int turn, int level) {
		int r = randomIndex(10);
		switch (level / 2) {
			case 0:
				return tableA[r];
			case 1:
				return tableB[r];
			case 2:
				return tableC[r];
			case 3:
				return tableD[r];
			case 4:
				return tableE[r];
			default:
				return -2;
		}
	}

	private int lookupLimit(int turn, int level) {
		int r = randomIndex(10);
		// Until turn passes (4 - level / 2) * 3 + 3 the answer is -9: 15 for levels 0-1, 3 for
		// levels 8-9. From level 10 the bound is 0 and the default also gives -9, so only levels 0
		// to 9 can get -8.
		if (turn <= (4 - level / 2) * 3 + 3) {
			return -9;
		}

		switch (level / 2) {
			case 0:
				return tableF[r];
			case 1:
				return tableG[r];
			case 2:
				return tableH[r];
			case 3:
				return tableI[r];
			case 4:
				return tableJ[r];
			default:
				return -9;
		}
	}

	/**
	 * Preference order is a lone edge tile, then findIsolatedTile, then findSingleTile, else
	 * hand[0], so hand must not be empty.
	 */
	private byte pickFallback(byte[] hand) {
		byte res = findEdgeTile(hand);
		if (res != -1) {
			return res;
		}

		res = findIsolatedTile(hand);
		if (res != -1) {
			return res;
		}

		res = findSingleTile(hand);
		if (res != -1) {
			return res;
		}

		return hand[0];
	}

	private byte findSingleTile(byte[] hand) {
		byte[] counts = TileUtils.countTiles(hand);
		Vector suits = TileUtils.splitSuits(counts);

		// Each part holds one suit's nine counts, so the in-suit index is shifted by suit * 9:
		// index 4 in suit 2 is code 22.
		for (int suit = 0; suit < 3; ++suit) {
			byte[] part = (byte[]) suits.elementAt(suit);
			byte idx = TileUtils.findIsolatedNear(part);
			if (idx != -1) {
				return (byte) (idx + suit * 9);
			}
		}

		return -1;
	}

	private byte findIsolatedTile(byte[] hand) {
		byte[] counts = TileUtils.countTiles(hand);
		Vector suits = TileUtils.splitSuits(counts);

		for (int suit = 0; suit < 3; ++suit) {
			byte[] part = (byte[]) suits.elementAt(suit);
			byte idx = TileUtils.findIsolatedTile(part);
			if (idx != -1) {
				return (byte) (idx + suit * 9);
			}
		}

		return -1;
	}

	private byte findEdgeTile(byte[] hand) {
		// First and last rank of each suit. The scan starts at a random entry and wraps, so start
		// 3 checks 17, 18, 26, 0, 8, 9 and takes the first held exactly once.
		byte[] edges = new byte[] { 0, 8, 9, 17, 18, 26 };
		int start = randomIndex(edges.length);
		byte[] counts = TileUtils.countTiles(hand);

		for (int i = 0; i < edges.length; ++i) {
			if (counts[edges[start]] == 1) {
				return edges[start];
			}

			start = (start + 1) % edges.length;
		}

		return -1;
	}

	/**
	 * This and the next three return the first hand tile, in hand order, whose test against the
	 * player's tiles passes, or -1.
	 */
	private byte findSequenceTile(byte[] hand, byte[] playerTiles) {
		for (int i = 0; i < hand.length; ++i) {
			if (TileUtils.hasSequences(playerTiles, hand[i])) {
				return hand[i];
			}
		}

		return -1;
	}

	private byte findPairTile(byte[] hand, byte[] playerTiles) {
		for (int i = 0; i < hand.length; ++i) {
			if (TileUtils.hasPair(playerTiles, hand[i])) {
				return hand[i];
			}
		}

		return -1;
	}

	private byte findTripletTile(byte[] hand, byte[] playerTiles) {
		for (int i = 0; i < hand.length; ++i) {
			if (TileUtils.hasTriplet(playerTiles, hand[i])) {
				return hand[i];
			}
		}

		return -1;
	}

	private byte findWinningTile(byte[] hand, byte[] playerTiles) {
		for (int i = 0; i < hand.length; ++i) {
			if (TileUtils.isWinningWith(playerTiles, hand[i])) {
				return hand[i];
			}
		}

		return -1;
	}

	private byte findLoneTile(byte[] hand, byte[] playerTiles) {
		for (int i = 0; i < hand.length; ++i) {
			if (!TileUtils.hasSequences(playerTiles, hand[i])
					&& !TileUtils.hasPair(playerTiles, hand[i])
					&& !TileUtils.hasTriplet(playerTiles, hand[i])
					&& !TileUtils.isWinningWith(playerTiles, hand[i])) {
				return hand[i];
			}
		}

		return -1;
	}

	private byte[] eatByAi(byte[] hand, byte tile) {
		byte[] counts = TileUtils.countTiles(hand);
		byte[] seq = sequenceIfAvailable(tile, counts);
		if (seq == null) {
			// Here the map is the hand's own counts, so the run uses two tiles the hand holds;
			// when none fits, the exception propagates out of decide.
			throw new IllegalArgumentException("cannot eat by AI");
		}

		return seq;
	}

	private byte[] encodeWin(byte[] melds) {
		return TileUtils.concat(new byte[] { 4 }, melds);
	}

	private byte[] encodeKong(byte tile) {
		return new byte[] { 3, tile, tile, tile, tile };
	}

	private byte[] encodePong(byte[] hand, byte[] playerTiles, byte tile) {
		// Two copies leave the hand to join the claimed tile, and the discard is chosen from what
		// remains: {2, t, t, t, discard}.
		byte[] pong = TileUtils.removeTiles(hand, new byte[] { tile, tile });
		return new byte[] { 2, tile, tile, tile, chooseDiscard(pong, playerTiles) };
	}

	private byte[] encodeChow(byte[] hand, byte[] playerTiles, byte tile) {
		byte[] seq = new byte[] { 1 };
		byte[] eaten = eatByAi(hand, tile);
		byte[] meld = TileUtils.concat(seq, eaten);
		// eaten ends with tile, so removing it leaves the run's two hand tiles; those leave the
		// hand, giving {1, a, b, tile, discard}.
		byte[] left = TileUtils.removeTiles(eaten, new byte[] { tile });
		byte[] rest = TileUtils.removeTiles(hand, left);
		return TileUtils.concat(meld, new byte[] { chooseDiscard(rest, playerTiles) });
	}

	private byte[] encodePass() {
		return new byte[] { -1 };
	}

	private byte[] encodeSingle(byte[] hand, byte[] playerTiles, byte tile) {
		// The drawn tile is put back first, so the AI may discard the very tile it drew.
		return new byte[] { 0, chooseDiscard(TileUtils.concat(hand, new byte[] { tile }), playerTiles) };
	}

	private byte[] invertCounts(byte[] tiles) {
		byte[] counts = TileUtils.countTiles(tiles);
		byte[] inv = new byte[27];

		for (int i = 0; i < 27; ++i) {
			// Unseen copies per code, four minus those listed: a code listed three times leaves 1.
			inv[i] = (byte) (4 - counts[i]);
		}

		return inv;
	}

	private byte[] tryWinPattern(byte[] hand, byte[] knownTiles, byte[] playerTiles, byte tile) {
		// Only 3k+1 hands qualify: 13 tiles give setCount 5 and a 14-tile target, 10 tiles give 4.
		if (hand.length % 3 != 1) {
			return null;
		}

		byte[] all = TileUtils.concat(knownTiles, playerTiles);
		// From here the map counts copies not in knownTiles or playerTiles; the hand itself is not
		// subtracted.
		all = invertCounts(all);
		// Every set is taken from the unseen-copy map and always includes tile; the hand supplies
		// only its length. Only a 13-tile hand tries the special shapes, and the ordinary search
		// follows if that shape fails.
		int setCount = hand.length / 3 + 1;
		byte[] result;
		if (setCount == 5) {
			result = buildPattern(tile, all);
			if (result != null) {
				return result;
			}
		}

		result = searchPattern(setCount, tile, false, all);
		return result;
	}

	private byte[] searchPattern(int setCount, byte tile, boolean oneSuit, byte[] map) {

		// first always contains tile, and its copies are taken out of clone so later sets cannot
		// reuse them.
		byte[] first = buildAnySet(tile, map);
		if (first == null) {
			return null;
		}

		boolean needsPair = first.length == 3;
		byte[] clone = TileUtils.concat(map, null);

		for (int i = 0; i < first.length; ++i) {
			--clone[first[i]];
		}

		// searchSets adds setCount - 1 triples or runs: with 5, a triple first, a pair and three
		// more sets make 3+2+9 = 14 tiles; a pair first is followed by four sets, 2+12.
		byte[] rest = searchSets(needsPair ? setCount - 1 : setCount, needsPair, tile, oneSuit, clone);
		if (rest == null) {
			return null;
		}

		return TileUtils.concat(rest, first);
	}

	private byte[] buildPattern(byte tile, byte[] map) {
		// Picks one of three shapes with equal chance: seven pairs, tile with four triplets and a
		// pair, or a one-suit search.
		switch (randomIndex(3)) {
			case 0:
				return buildPairPattern(tile, map);
			case 1:
				return buildMixedPattern(tile, map);
			case 2:
				return searchOneSuit(tile, map);
			default:
				return null;
		}
	}

	private byte[] searchOneSuit(byte tile, byte[] map) {
		return searchPattern(5, tile, true, map);
	}

	private byte[] buildMixedPattern(byte tile, byte[] map) {
		// tile needs two unseen copies. A coin flip makes it the pair, or the triplet if three
		// remain; in that case another pair comes from codes still holding two.
		if (map[tile] < 2) {
			return null;
		}

		byte[] chosen = null;
		if (randomIndex(2) == 0) {
			chosen = new byte[] { tile, tile };
		} else if (map[tile] > 2) {
			chosen = new byte[] { tile, tile, tile };
		} else {
			chosen = new byte[] { tile, tile };
		}

		byte[] clone = TileUtils.concat(map, null);
		clone[tile] -= chosen.length;
		boolean hasPair = chosen.length == 2;
		if (!hasPair) {
			byte[] pairCodes = collectAtLeast(2, clone);
			if (pairCodes.length < 4) {
				return null;
			}

			int pick = randomIndex(pairCodes.length);
			chosen = TileUtils.concat(new byte[] { pairCodes[pick], pairCodes[pick] }, chosen);
			clone[pairCodes[pick]] -= 2;
		}

		// The rest are triplets of distinct codes, each dropped from cands once used: 2 + 12 or 3
		// + 2 + 9 makes 14 tiles.
		int needMore = hasPair ? 4 : 3;
		byte[] cands = collectAtLeast(3, clone);
		if (cands.length < needMore) {
			return null;
		}

		for (int i = 0; i < needMore; ++i) {
			int pick = randomIndex(cands.length);
			byte[] part = new byte[] { cands[pick], cands[pick], cands[pick] };
			cands = TileUtils.removeTiles(cands, new byte[] { cands[pick] });
			chosen = TileUtils.concat(part, chosen);
		}

		return chosen;
	}

	private byte[] buildPairPattern(byte tile, byte[] map) {
		if (map[tile] < 2) {
			return null;
		}

		byte[] chosen = new byte[] { tile, tile };
		byte[] clone = TileUtils.concat(map, null);
		// After its pair is taken, tile stays a candidate only if four copies were unseen; six
		// more distinct pairs make 7 × 2 = 14 tiles.
		--clone[tile];
		--clone[tile];
		byte[] cands = collectAtLeast(2, clone);
		if (cands.length < 6) {
			return null;
		}

		for (int i = 0; i < 6; ++i) {
			int pick = randomIndex(cands.length);
			byte[] part = new byte[] { cands[pick], cands[pick] };
			cands = TileUtils.removeTiles(cands, new byte[] { cands[pick] });
			chosen = TileUtils.concat(part, chosen);
		}

		return chosen;
	}

	private byte[] collectAtLeast(int min, byte[] map) {
		// Stays null, not empty, when no code reaches min.
		byte[] out = null;

		for (int i = 0; i < 27; ++i) {
			if (map[i] >= min) {
				out = TileUtils.concat(out, new byte[] { (byte) i });
			}
		}

		return out;
	}

	private byte[] buildAnySet(byte tile, byte[] map) {
		byte[] set = null;
		// Tries triple, pair and sequence in rotation from a random start; start 2 means sequence,
		// then triple, then pair.
		int order = randomIndex(3);

		for (int i = 0; i < 3; ++i) {
			switch (order) {
				case 0:
					set = tripleIfAvailable(tile, map);
					break;
				case 1:
					set = pairIfAvailable(tile, map);
					break;
				case 2:
					set = sequenceIfAvailable(tile, map);
			}

			if (set != null) {
				break;
			}

			order = (order + 1) % 3;
		}

		return set;
	}

	private byte[] pairIfAvailable(byte tile, byte[] map) {
		return map[tile] >= 2 ? new byte[] { tile, tile } : null;
	}

	private byte[] tripleIfAvailable(byte tile, byte[] map) {
		return map[tile] >= 3 ? new byte[] { tile, tile, tile } : null;
	}

	private byte[] sequenceIfAvailable(byte tile, byte[] map) {
		// Tries tile-2, tile-1, then tile-1, tile+1, then tile+1, tile+2, each kept inside tile's
		// suit, with tile placed last. Tile 9 begins suit 1, so only {10, 11, 9} can fit.
		if (tile - 2 >= tile / 9 * 9 && map[tile - 2] >= 1 && map[tile - 1] >= 1) {
			return new byte[] { (byte) (tile - 2), (byte) (tile - 1), tile };
		} else if (tile - 1 >= tile / 9 * 9 && tile + 1 < (tile / 9 + 1) * 9 && map[tile - 1] >= 1 && map[tile + 1] >= 1) {
			return new byte[] { (byte) (tile - 1), (byte) (tile + 1), tile };
		} else {
			return tile + 2 < (tile / 9 + 1) * 9 && map[tile + 1] >= 1 && map[tile + 2] >= 1
					? new byte[] { (byte) (tile + 1), (byte) (tile + 2), tile }
					: null;
		}
	}

	/**
	 * With oneSuit the scans cover only tile's suit, nine codes from its first; otherwise the
	 * whole map.
	 */
	private byte[] searchSets(int setCount, boolean needsPair, byte tile, boolean oneSuit, byte[] map) {
		byte[] result = null;
		byte[] clone = TileUtils.concat(null, map);
		int span = map.length;
		byte offset = 0;
		if (oneSuit) {
			span = 9;
			offset = (byte) (tile / 9 * 9);
		}

		if (needsPair) {
			byte[] pair = null;
			byte start = (byte) randomIndex(span);

			for (int scan = 0; scan < span; ++scan) {
				pair = pairIfAvailable((byte) (offset + start), map);
				if (pair != null) {
					break;
				}

				start = (byte) ((start + 1) % span);
			}

			if (pair == null) {
				return null;
			}

			result = TileUtils.concat(null, pair);
			clone[pair[0]] = (byte) (clone[pair[0]] - 2);
		}

		// The decrement leaves room for the caller's first set: 5 with no pair needed builds four
		// sets.
		setCount--;
		for (int scan = 0; scan < setCount; ++scan) {
			// Each set starts at a random code with a coin flip between triplet and run; if no
			// code in span fits the first kind, the other kind is scanned.
			int order = randomIndex(2);
			byte[] item = null;
			byte start = (byte) randomIndex(span);

			for (int j = 0; j < 2; ++j) {
				for (int k = 0; k < span; ++k) {
					byte idx = (byte) (start + offset);
					switch (order) {
						case 0:
							item = tripleIfAvailable(idx, clone);
							break;
						case 1:
							// A run starts only at a code still unseen itself, since
							// sequenceIfAvailable checks only the other two.
							item = clone[idx] >= 1 ? sequenceIfAvailable(idx, clone) : null;
					}

					if (item != null) {
						break;
					}

					start = (byte) ((start + 1) % span);
				}

				if (item != null) {
					break;
				}

				order = (order + 1) % 2;
			}

			if (item == null) {
				return null;
			}

			result = TileUtils.concat(result, item);
			--clone[item[0]];
			--clone[item[1]];
			--clone[item[2]];
		}

		return result;
	}

	private int randomIndex(int n) {
		if (n < 1) {
			throw new IllegalArgumentException();
		}

		// The remainder lies in -(n-1)..n-1 before abs, so the result is 0..n-1 even when nextInt
		// returns Integer.MIN_VALUE.
		return Math.abs(random.nextInt() % n);
	}

}
