/*
 * Holds one player's points and tiles: the hand, the discards and the claimed chow, pong and kong
 * sets. Changes go through TileUtils, which returns new arrays, so an emptied list becomes null
 * and getters may return null. reset clears tiles and markers but keeps points.
 */
package unnamed;

/**
 * 手牌类
 *
 */
public class Hand {
	/** 点数 */
	private int points = 3000;
	
	/** point 变化量 */
	private int lastDelta = 0;
	
	
	/** 手牌 */
	private byte[] hand;
	
	/** 打出的牌 */
	private byte[] discards;
	
	private byte lastDiscard;
	
	private byte[] chow;
	
	private byte[] pong;
	
	private byte[] kong;
	
	/** 上一次摸到的牌 */
	private byte lastDrawn;
	
	/** 是否自摸 */
	public boolean selfDraw;
	
	
	
	public void reset() {
		hand = null;
		chow = null;
		kong = null;
		pong = null;
		discards = null;
		// -1 marks that there is no discard or draw yet.
		lastDiscard = -1;
		lastDrawn = -1;
		selfDraw = false;
	}
	
	
	/**
	 * 设置手牌tiles。
	 * @param tiles
	 * @throws IllegalArgumentException 当参数数目超出手牌数目时抛出。
	 */
	public void setHand(byte[] tiles) throws IllegalArgumentException {
		if (tiles.length > PlayerHand.maxHandSize) {
			throw new IllegalArgumentException();
		}
		
		// Tiles are appended to any existing hand; the size check covers only the new tiles.
		for (byte i = 0; i < tiles.length; i++) {
			hand = TileUtils.appendTile(hand, tiles[i]);
		}
	}
	
	
	/**
	 * 摸牌时添加
	 * @param tile
	 */
	public void drawTile(byte tile) {
		
		selfDraw = true;
		lastDrawn = tile;
		
		hand = TileUtils.appendTile(hand, tile);
	}
	
	
	/**
	 * 获取手牌
	 */
	public byte[] getHand() {
		return hand;
	}
	
	
	/**
	 * 返回打出的牌
	 */
	public byte[] getDiscards() {
		return discards;
	}
	
	
	/**
	 * 返回最后打出的牌
	 */
	public byte getLastDiscard() {
		return lastDiscard;
	}
	
	
	public byte[] getChow() {
		return chow;
	}
	
	
	public byte[] getKong() {
		return kong;
	}
	
	
	public byte[] getPong() {
		return pong;
	}
	
	
	/**
	 * 
	 * 打出tile。
	 * @param tile 
	 */
	public void playTile(byte tile) {
		selfDraw = false;
		lastDiscard = tile;
		discards = TileUtils.appendTile(discards, tile);
		// Removes only the first copy; a tile that is not in the hand leaves the hand unchanged.
		hand = TileUtils.removeTile(hand, tile);
	}

	
	/**
	 * 
	 * 移除最后打出的一张牌。
	 *
	 */
	public void removeLastDiscard() {
		
		// Needs at least one discard; lastDiscard keeps its old value.
		discards = TileUtils.removeLast(discards);
	}
	
	
	/**
	 * 新加碰牌。
	 * @param pong 
	 * @param discard 丢牌
	 */
	public void pong(byte pong, byte discard) {
		// Two copies come from the hand; the pong list stores the tile value once per set.
		for (byte i = 0; i < 2; i++) {
			hand = TileUtils.removeTile(hand, pong);
		}
		this.pong = TileUtils.appendTile(getPong(), pong);
		playTile(discard); // 需要打出一张牌
	}

	
	/**
	 * 杠牌。
	 * @param kong 
	 * @param last 最后一张牌
	 */
	public void kong(byte kong, byte last) {
		// Example: kong 5 with last 5 removes three copies from the hand, while kong 5 with last 7
		// removes four. No discard follows.
		int time = kong == last ? 3 : 4;
		for (byte i = 0; i < time; i++) {
			hand = TileUtils.removeTile(hand, kong);
		}
		this.kong = TileUtils.appendTile(this.kong, kong);
	}
	
	
	/**
	 * 
	 * 吃牌。
	 * @param chow
	 * @param last
	 */
	public void chow(byte[] chow, byte last) {
		
		// chow[1..3] hold the sequence and chow[4] holds the tile to discard. Example: {x,3,4,5,9}
		// with last 4 removes 3 and 5, records 3,4,5, then discards 9.
		for (byte i = 0; i < 3; i++) {
			if (chow[i + 1] != last) {
				hand = TileUtils.removeTile(hand, chow[i + 1]);
			}
			this.chow = TileUtils.appendTile(getChow(), chow[i + 1]);
		}
		
		playTile(chow[4]);
	}
	
	
	public void setHandArray(byte[] hand) {
		this.hand = hand;
	}
	

	
	public int getLastDelta() {
		return lastDelta;
	}


	/**
	 * 
	 * 加减积分。
	 * @param points
	 */
	public void addPoints(int points) {
		this.points += points;
		
		this.lastDelta = points; // 保存上次的delta值。
	}
	
	public int getPoints() {
		return points;
	}
	
	
	/**
	 * 合并吃牌、打出的牌、碰牌（每种3张）和杠牌（每种4张）。
	 *
	 */
	public byte[] buildKnownTiles() {
		byte[] knownTiles;
		knownTiles = TileUtils.concat(chow, discards);
		if (pong != null) {
			for (byte i = 0; i < 3; i++) {
				// Appends the whole pong list three times, so {2,7} adds 2,7,2,7,2,7: each value
				// appears three times, not grouped.
				knownTiles = TileUtils.concat(knownTiles, pong);
			}
		}

		if (kong != null) {
			for (byte i = 0; i < 4; i++) {
				knownTiles = TileUtils.concat(knownTiles, kong);
			}
		}
		
		return knownTiles;
	}
}
