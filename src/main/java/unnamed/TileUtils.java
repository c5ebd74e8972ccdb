package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utilities class for tile operations and hand analysis.
 *
 */
public class TileUtils {

	
	/**
	 * 从小到大排序.
	 * @param tiles 可为 null
	 */
	public static void sort(byte[] tiles) {
		
		if (tiles == null ) return;
		
		byte temp;
		// Byte loop indices limit this to arrays of at most 127 tiles. Sorts in place.
		for (byte i = 0; i < tiles.length - 1; i++) {
			for (byte j = (byte) (i + 1); j < tiles.length; j++) {
				if (tiles[i] > tiles[j]) {
					temp = tiles[i];
					tiles[i] = tiles[j];
					tiles[j] = temp;
				}
			}
		}
	}
	
	
	/**
	 * 移除一张牌.
	 */
	public static byte[] removeTile(byte[] tiles, byte tile) {
		return removeTiles(tiles, new byte[] { tile });
	}
	
	
	/**
	 * 
	 * 附加牌。
	 * @param tiles
	 * @param tile
	 */
	public static byte[] appendTile(byte[] tiles, byte tile) {
		return concat(tiles, new byte[] { tile });
	}
	
	
	/**
	 * 返回牌的花色：0~8 为 0，9~17 为 1，其余为 2。
	 * @param tile 
	 */
	public static byte getSuit(byte tile) {
		int suit;
		// Negative values also fall in suit 0.
		if (tile <= 8) {
			suit = 0;
		} else if (tile <= 17) {
			suit = 1;
		} else {
			suit = 2;
		}
		return (byte) suit;
	}
	
	
	/**
	 * 顺子.
	 */
	public static boolean isSequence(byte[] tiles, int i1, int i2, int i3) {
		if (tiles[i3] - tiles[i2] == 1 &&
			tiles[i2] - tiles[i1] == 1) { 
			return true;
		}
		return false;
	}
	
	
	/**
	 * 刻子
	 */
	public static boolean isTriplet(byte[] tiles, int i1, int i2, int i3) {
		if (tiles[i1] == tiles[i2] && tiles[i2] == tiles[i3]) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 过滤出 byte[] 数组中，指定花色的牌，没有时返回 null。
	 * @param tiles
	 * @param suit 
	 */
	public static byte[] filterBySuit(byte[] tiles, byte suit) {
		int count = 0;
		for (byte i = 0; i < tiles.length; i++) {
			if (suit == getSuit(tiles[i])) {
				count++;
			}
		}
		
		if (count == 0) return null;
		
		byte[] filtered = new byte[count];
		int j = 0;
		for (byte i = 0; i < tiles.length; i++) {
			if (suit == getSuit(tiles[i])) {
				filtered[j++] = tiles[i];
			}
		}
		
		return filtered;
	}
	
	
	/**
	 * Strip off consecutive duplicates from a byte array, keeping order,
	 * returning a new byte array.
	 */
	public static byte[] distinct(byte[] src) {
		
		Vector distinct = new Vector();
		
		// src must be non-empty. Only adjacent duplicates collapse, so the input should be sorted;
		// i = 0 just re-matches src[0].
		byte current = src[0];
		distinct.addElement(new Byte(current));

		for (int i = 0; i < src.length; i++) {
			if (current != src[i]) {
				current = src[i];
				distinct.addElement(new Byte(current));
			}
		}
		
		byte[] uniq = new byte[distinct.size()];
		for (byte i = 0; i < uniq.length; i++) {
			uniq[i] = ((Byte) distinct.elementAt(i)).byteValue();
		}
		return uniq;
	}

	/**
	 * 判断有无顺子
	 * @param tiles
	 * @param tile
	 */
	public static boolean hasSequences(byte[] tiles, byte tile) {
		if (findSequences(tiles, tile) != null) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 找出能与 tile 组成顺子的牌对，以它们在 tiles 中的下标（Point）返回，没有时返回 null.
	 * @param tiles
	 * @param tile
	 */
	public static Vector findSequences(byte[] tiles, byte tile) {
		
		byte suit = TileUtils.getSuit(tile);
		byte[] classedTiles = filterBySuit(tiles, suit);
		
		if (classedTiles == null || classedTiles.length < 2) {
			return null;
		}
		
		byte[] distinctTiles = distinct(classedTiles);
		if (distinctTiles.length < 2) {
			return null;
		}
		
		Vector v = new Vector();
		byte[] tempTiles = new byte[3];
		// Tries tile with each distinct neighbour pair (i, i+1) and (i, i+2). Distinct {3,4,6}
		// with tile 5 yields (3,4) and (4,6) as first-occurrence indices in tiles.
		for (byte i = 0; i < distinctTiles.length; i++) {
			if (i + 1 >= distinctTiles.length) {
				break;
			}
			
			// 与相邻的牌组合
			tempTiles[0] = tile;
			tempTiles[1] = distinctTiles[i];
			tempTiles[2] = distinctTiles[i + 1];
			sort(tempTiles);
			
			if (isSequence(tempTiles, 0, 1, 2)) {
				v.addElement(new Point(indexOf(tiles, distinctTiles[i]), indexOf(tiles, distinctTiles[i + 1]))); 
			}
			
			if (i + 2 >= distinctTiles.length) {
				break;
			}
			
			// 与隔一位的牌组合
			tempTiles[0] = tile;
			tempTiles[1] = distinctTiles[i];
			tempTiles[2] = distinctTiles[i + 2];
			sort(tempTiles);
			
			if (isSequence(tempTiles, 0, 1, 2)) {
				v.addElement(new Point(indexOf(tiles, distinctTiles[i]), indexOf(tiles, distinctTiles[i + 2])));
			}
		}
		
		if (v.size() > 0) {
			return v;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Find the first occurrence of a specific byte in a byte[].
	 * @param src
	 * @param b
	 */
	public static int indexOf(byte[] src, byte b) {
		for (int i = 0; i < src.length; i++) {
			if (src[i] == b) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * 判断有无对子
	 */
	public static boolean hasPair(byte[] tiles, byte tile) {
		byte[] checkHand = new byte[2];
		// Looks at adjacent entries only, so tiles must be sorted.
		for (byte i = 0; i < tiles.length; i++) {
			if (i + 1 >= tiles.length) {
				break;
			}
			checkHand[0] = tiles[i];
			checkHand[1] = tiles[i + 1];
			
			if (checkHand[0] == tile && checkHand[1] == tile) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 判断有无刻子
	 */
	public static boolean hasTriplet(byte[] tiles, byte tile) {
		byte[] checkHand = new byte[3];
		for (byte i = 0; i < tiles.length; i++) {
			if (i + 2 >= tiles.length) {
				break;
			}
			checkHand[0] = tiles[i];
			checkHand[1] = tiles[i + 1];
			checkHand[2] = tiles[i + 2];
			
			if (checkHand[0] == tile && checkHand[1] == tile && checkHand[2] == tile) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 判断是否胡牌(最多14张牌).
	 * @param tiles
	 */
	public static boolean isWinningHand(byte[] tiles) {
		
		// A complete hand has 3n + 2 tiles: 2, 5, 8, 11 or 14.
		if (tiles.length > 14 || tiles.length % 3 != 2) {
			return false;
		}
		
		if (isSevenPairs(tiles)) { // 七对
			return true;
		}
		if (isSpecialOne(tiles)) {
			return true;
		}
		if (isSpecialTwo(tiles)) {
			return true;
		} 
		
		if (isCompleteHand(tiles)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Check if a tile can be added to a near-complete hand to finish it.
	 */
	public static boolean isWinningWith(byte[] tiles, byte check) {
		// Works on a copy, so the caller's array is neither changed nor re-sorted.
		byte[] checkHand = new byte[tiles.length + 1];
		for (byte i = 0; i < tiles.length; i++) {
			checkHand[i] = tiles[i];
		}

		checkHand[checkHand.length - 1] = check;
		sort(checkHand);
		
		return isWinningHand(checkHand);
	}
	
	
	/**
	 * Locate first pair of tiles of a kind in a set of sorted tiles 
	 * from the start position passed (index based).
	 */
	public static final byte findAdjacentPair(byte[] tiles, final int start) {
		// Returns the index of the first tile of the pair; needs sorted input.
		for (byte i = (byte) start; i < tiles.length - 1; i++) {
			if (tiles[i] == tiles[i + 1]) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * 
	 * 判断byte[]数组中是否包含byte b。
	 * @param b
	 * @param src
	 */
	public static boolean containsTile(byte b, byte[] src) {
		for (byte i = 0; i < src.length; i++) {
			if (b == src[i]) {
				return true;
			}
		}
		return false;
	}
	

	
	/**
	 * Count tiles and place in an array for easy reference of allocation.
	 */
	public static byte[] countTiles(byte[] tiles) throws IllegalArgumentException {
		byte[] allocation = new byte[27];
		for (int i = 0; i < tiles.length; i++) {
			// Only values 0..26 fit the 27 counters; anything else is rejected before counting.
			if (tiles[i] > 26 || tiles[i] < 0) {
				// Bad tile value
				throw new IllegalArgumentException();
			}
			allocation[tiles[i]]++;
		}
		return allocation;
	}

	
	/**
	 * Split a full byte array of 27 tile counts into a Vector of three
	 * arrays of 9, one per suit.
	 */
	public static Vector splitSuits(byte[] tiles) {
		Vector v = new Vector();
		for (int i = 0; i < 3; i++) {
			byte[] subset = new byte[9];
			System.arraycopy(tiles, i * 9, subset, 0, 9);
			v.addElement(subset);
		}
		return v;
	}
	

	/**
	 * Find a tile value with count 1 whose two neighbours on each side
	 * have count 0.
	 */
	public static byte findIsolatedTile(byte[] tiles) throws IllegalArgumentException {
		
		// Pad array so neighbour checks stay in bounds.
		byte[] padded = new byte[tiles.length + 4];
		// Two zero slots on each side let i±2 be read without bounds checks; the result is shifted
		// back by 2.
		System.arraycopy(tiles, 0, padded, 2, tiles.length);
		
		for (int i = 2; i < padded.length - 2; i++) {
			if (padded[i] < 0) {
				throw new IllegalArgumentException();
			}
			if (padded[i] == 1) {
				if (padded[i - 1] == 0 && padded[i - 2] == 0
					&& padded[i + 1] == 0 && padded[i + 2] == 0) {
					return (byte) (i - 2);
				} else {
					// A single with a near neighbour skips two slots plus the loop's own step.
					i += 2;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Find a tile value with count 1 whose direct neighbours have count 0.
	 */
	public static byte findIsolatedNear(byte[] tiles) throws IllegalArgumentException {
		
		// Pad array so neighbour checks stay in bounds.
		byte[] padded = new byte[tiles.length + 2];
		System.arraycopy(tiles, 0, padded, 1, tiles.length);

		for (int i = 1; i < padded.length - 1; i++) {
			if (padded[i] < 0) {
				throw new IllegalArgumentException();
			}
			if (padded[i] == 1) {
				if (padded[i - 1] == 0 && padded[i + 1] == 0) {
					return (byte) (i - 1);
				} else {
					// Skips the neighbour as well as this slot.
					i++;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Return a copy of the passed byte array with remove array of tiles removed,
	 * or null if nothing is left.
	 */
	public static byte[] removeTiles(byte[] src, byte[] remove) {
		
		Vector vec = new Vector();
		
		for (int i = 0; i < src.length; i++) {
			vec.addElement(new Byte(src[i]));
		}

		for (int i = 0; i < remove.length; i++) {
			// removeElement drops one matching occurrence per entry; values not present are
			// ignored.
			vec.removeElement(new Byte(remove[i]));
		}

		// An empty result is null, not a zero-length array.
		if (vec.size() == 0) {
			return null;
		}

		byte[] updated = new byte[vec.size()];
		int index = 0;
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			updated[index++] = ((Byte) e.nextElement()).byteValue();
		}
		
		return updated;
	}
	
	
	/**
	 * 
	 * 数组整合。
	 * @param src
	 * @param toAppend
	 */
	public static byte[] concat(byte[] src, byte[] toAppend) {
		if (src == null && toAppend == null) {
			return null;
		} else if (src == null || toAppend == null) {
			// Even with one side null a new array is returned, so the result never aliases an
			// argument.
			byte[] b = (src == null ? toAppend : src);
			byte[] tmp = new byte[b.length];
			System.arraycopy(b, 0, tmp, 0, b.length);
			return tmp;
		}
		byte[] tmp = new byte[src.length + toAppend.length];
		System.arraycopy(src, 0, tmp, 0, src.length);
		System.arraycopy(toAppend, 0, tmp, src.length, toAppend.length);
		return tmp;
	}
	
	
	/**
	 * 数组移除最后一个元素。
	 */
	public static byte[] removeLast(byte[] src) {
		// Throws on null or empty src.
		byte[] b = new byte[src.length - 1];
		System.arraycopy(src, 0, b, 0, src.length - 1);
		return b;
	}
	
	
	/**
	 * 返回出现 4 次的牌在 tiles 中的下标。
	 */
	public static byte[] findKongIndices(byte[] tiles) {
		
		byte[] results = null;
		
		if (tiles.length < 4) {
			return results;
		} else {
			byte[] foundKongs = findKongs(tiles);
			if (foundKongs != null) {
				for (byte i = 0; i < foundKongs.length; i++) {
					for (byte j = 0; j < tiles.length; j++) {
						// Collects all four indices per kong, grouped by value in the order
						// findKongs found them.
						if (foundKongs[i] == tiles[j]) {
							results = TileUtils.appendTile(results, j);
						}
					}
				}
			}
		}
		
		return results;
	}
	
	
	/**
	 * 
	 * 查找出现 4 次的牌值。
	 * @param tiles
	 */
	public static byte[] findKongs(byte[] tiles) {
		
		byte[] kongs = null;
		
		byte[] counts = new byte[27];
		
		for (byte i = 0; i < tiles.length; i++) {
			
			int tile = tiles[i];
			// Values outside 0..26 throw ArrayIndexOutOfBoundsException here.
			counts[tile]++;
			
			// A value is reported once, when its fourth copy is counted.
			if (counts[tile] == 4) {
				kongs = TileUtils.appendTile(kongs, tiles[i]);
			}
		}

		return kongs;
	}
	
	
	/**
	 * 七对子胡牌。
	 */
	public static boolean isSevenPairs(byte[] tiles) {
		if (tiles.length != 14) {
			return false;
		}
		
		// Needs sorted input; four equal tiles count as two pairs.
		for (int i = 0; i < 7; i++) {
			if (tiles[i * 2] != tiles[i * 2 + 1])
				return false;
		}
		
		return true;
	}
	
	
	/**
	 * 特殊牌型判断，目前总是返回 false.
	 */
	public static boolean isSpecialOne(byte[] tiles) {
		return false;
	}
	
	
	/**
	 * 特殊牌型判断，目前总是返回 false.
	 */
	public static boolean isSpecialTwo(byte[] tiles) {
		return false;
	}
	
	
	/**
	 * Tries each adjacent pair as the eyes and checks whether the remaining
	 * tiles of every suit resolve into groups of three (sequences or triplets).
	 */
	public static boolean isCompleteHand(byte[] tiles) {
		
		byte pairIndex = findAdjacentPair(tiles, 0);
		byte pairIndex2 = 0;
		while (pairIndex != -1) {
			byte[] removePair = new byte[] { pairIndex, (byte) (pairIndex + 1) };
			// A pair starting at pairIndex + 1 has the same value and leaves the same tiles, so
			// the search resumes two past the pair.
			pairIndex2 = (byte) (pairIndex + 1 + 1);
			byte[] remaining = removeIndices(tiles, removePair);
	
			byte[] suit0Tiles = filterBySuit(remaining, (byte) 0);
			byte[] suit1Tiles = filterBySuit(remaining, (byte) 1);
			byte[] suit2Tiles = filterBySuit(remaining, (byte) 2);

			if ((suit0Tiles == null || canDecompose(suit0Tiles)) && 
					(suit1Tiles == null || canDecompose(suit1Tiles)) &&
					(suit2Tiles == null || canDecompose(suit2Tiles)) ) {
				return true;
			}
			pairIndex = findAdjacentPair(tiles, pairIndex2);
		}
		
		return false;
	}
	
	
	public static boolean canDecompose(byte[] tiles) {
		
		// A suit group that uses up every tile ends here. Lengths 1 and 2 fall through to false.
		if (tiles.length == 0) {
			return true;
		}
		
		// tiles[0] must belong to some group, so only groups containing it are tried. isSequence
		// assumes ascending order.
		for (byte second = 1; second < tiles.length; second++) {
			byte third = (byte) (second + 1);
			while (third < tiles.length) {
				if (isTriplet(tiles, 0, second, third)
					|| isSequence(tiles, 0, second, third)) {
					
					byte[] removed = removeIndices(tiles, new byte[] {0, second, third});
					if (removed.length == 0) {
						return true;
					}
					if (canDecompose(removed)) {
						return true;
					}
				}
				third++;
			}
		}
		
		return false;
	}


	// Returns a copy of src without the elements at the given indices.
	public static byte[] removeIndices(byte[] src, byte[] remove) {
		// Indices in remove must be distinct and within src, or the sizes disagree and the copy
		// overruns.
		byte[] pruned = new byte[src.length - remove.length];
		byte index = 0;
		for (byte i = 0; i < src.length; i++) {
			if (!containsTile(i, remove)) {
				pruned[index++] = src[i];
			}
		}
		return pruned;
	}
}
