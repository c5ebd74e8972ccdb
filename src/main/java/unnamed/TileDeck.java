/*
 * Builds a shuffled 108-tile wall of 27 kinds with four of each, and hands tiles out from both
 * ends. Front draws count up from 0 and back draws count down from 107.
 */
package unnamed;

import java.util.Random;

public class TileDeck {
	private byte[] counts = new byte[27];

	private byte frontIndex;
	private byte backIndex;
	private byte[] tiles = new byte[108];

	public TileDeck() {
		shuffle();
	}

	public void shuffle() {
		frontIndex = 0;
		backIndex = 107;

		for (byte kind = 0; kind < 27; kind++) {
			counts[kind] = 4;
		}
		// Each slot takes a random kind. If all four copies of that kind are gone, the nearest
		// kind with copies left is used, trying the higher kind before the lower one at each
		// distance. Example: with kind 26 used up, offset 1 tries 27, which is out of range, then
		// 25.
		Random random = new Random(System.currentTimeMillis());

		for (byte slot = 0; slot < 108; slot++) {
			byte pick = (byte) Math.abs(random.nextInt() % 27);
			if (counts[pick] <= 0) {
				// Kind used up: search outwards for the nearest kind still left.
				for (byte offset = 0; offset < 27; offset++) {
					byte candidate = (byte) (pick + offset);
					if ((candidate < 27) && (counts[candidate] > 0)) {
						tiles[slot] = candidate;
						counts[candidate]--;
						break;
					}
					candidate = (byte) (pick - offset);
					if ((candidate >= 0) && (counts[candidate] > 0)) {
						tiles[slot] = candidate;
						counts[candidate]--;
						break;
					}
				}
			} else {
				tiles[slot] = pick;
				counts[pick]--;
			}
		}
	}

	public byte draw(boolean fromFront) throws IllegalStateException {
		// Throws IllegalStateException once the two ends have crossed, which happens after all 108
		// tiles are out.
		if (frontIndex > backIndex) {
			throw new IllegalStateException();
		}
		if (fromFront) {
			return tiles[(frontIndex++)];
		}
		return tiles[(backIndex--)];
	}
}
