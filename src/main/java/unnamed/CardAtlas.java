/*
 * Plays the player's side of a mahjong round against GameTable on a 128-pixel screen, through a
 * small state machine held in state. newRound deals and runs opponentTurn. The opponent's discard
 * then either raises an offer of claims on the action bar (CLAIM) or goes straight to the player's
 * draw. That draw's kong and win bits raise a second offer (DRAWN) or lead to DISCARD. Firing the
 * bar calls back onAction, chow and kong may first need a choice among options, and a discard
 * hands the turn back to opponentTurn. roundOver holds the table in OVER until a key deals again,
 * or gameOver saves the score and leaves.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 牌桌：玩家与电脑对局。
 *
 */
public class CardAtlas extends BaseScene implements ActionListener {

	/** Tile images of every table, filled by CardImages on first use. */
	public static Image[] verticalImages;
	public static Image[] horizontalImages;

	// Action bar entries; the first four follow the claim bits 0x1, 0x2, 0x4 and 0x8.
	private static final int PONG = 0;
	private static final int CHOW = 1;
	private static final int KONG = 2;
	private static final int WIN = 3;
	private static final int PASS = 4;

	private static final int CLAIM = 0; // 对方打牌后的选择
	/**
	 * Left and right cycle through getClaimOptions, FIRE claims one, and cancel returns to the
	 * CLAIM offer.
	 */
	private static final int CHOW_CHOICE = 1;
	private static final int DRAWN = 2; // 摸牌后的选择
	private static final int KONG_CHOICE = 3;
	/**
	 * Left and right move the marked hand position, and FIRE discards that tile.
	 */
	private static final int DISCARD = 4;
	/**
	 * The result is shown, and keys go through acceptKey to deal again or end the game.
	 */
	private static final int OVER = 5;

	// Round outcomes, indexes into VERDICTS.
	private static final int WON = 0;
	private static final int LOST = 1;
	private static final int NO_WINNER = 2;
	private static final String[] VERDICTS = { "和了", "输了", "流局" };

	public GameTable gameData;

	private CardImages images = new CardImages(this) {
	};
	private Image tileBack = Utils.loadImage(imagePath + "majiang_vf");
	private Image scoreImage;
	private Image opponentScoreImage;
	private TileBar actions;

	private int state;
	/**
	 * Claim bits of the last offer, kept so cancel can show the same offer again after backing out
	 * of a chow or kong choice.
	 */
	private int offer;
	/** The marked tile, chow option or kong group. */
	private int chosen;
	/**
	 * Rows of hand positions from GameTable.groupTiles, one row per possible kong; kong() passes
	 * the first position of the chosen row.
	 */
	private byte[][] kongGroups;
	private int outcome;
	/**
	 * Set by dispatchKey in OVER and cleared by roundOver, so acceptKey ignores a key whose press
	 * came before the result was shown.
	 */
	private boolean keyDown;

	public CardAtlas(GameCanvas canvas, GameTable gameData) {
		super(canvas);
		this.gameData = gameData != null ? gameData : new GameTable();

		Image sheet = Utils.loadImage(imagePath + "action");
		// The action sheet is cut into frames a fifth of its width and half its height; the bar is
		// one frame wide and five frames plus 10 pixels tall.
		int w = sheet.getWidth() / 5, h = sheet.getHeight() / 2;
		actions = new TileBar(84, 20, w, 5 * h + 10, stage, null, new SpriteAnimation(sheet, w, h), null);
		actions.autoSelect = true;
		actions.setListener(this);
		// Stays hidden until offer shows it.
		actions.hide();

		// The score images must exist before the first paint.
		showPoints();
		// Deals and plays the opponent's first turn, so the table opens on an offer, the player's
		// drawn tile or a finished round.
		newRound();
	}

	public Image getBackgroundImage() {
		return Utils.loadImage(imagePath + "ditu");
	}

	public void paint(Graphics g) {
		// Rows from the top: opponent's hidden tiles at y 0, its melds at 16, its discards at 32,
		// the discard on offer at 48, the player's discards at 64, melds at 80 and hand at 112,
		// each tile 9 pixels right of the last.
		byte[] hidden = gameData.getOpponentHand();
		for (int i = 0; hidden != null && i < hidden.length; i++) {
			g.drawImage(tileBack, i * 9, 0, Graphics.TOP | Graphics.LEFT);
		}
		drawTiles(g, melds(gameData.getOpponentChows(), gameData.getOpponentPongs(), gameData.getOpponentKongs()), 16, false);
		drawTiles(g, gameData.getOpponentDiscards(), 32, false);
		drawTiles(g, gameData.getDiscards(), 64, false);
		drawTiles(g, melds(gameData.getChowTiles(), gameData.getPongTiles(), gameData.getKongTiles()), 80, false);
		drawTiles(g, gameData.getHandCards(), 112, true);

		// Both scores are right-aligned to the 128-pixel edge.
		g.drawImage(opponentScoreImage, 128 - opponentScoreImage.getWidth(), 51, Graphics.TOP | Graphics.LEFT);
		g.drawImage(scoreImage, 128 - scoreImage.getWidth(), 99, Graphics.TOP | Graphics.LEFT);
		// Red is used for the box round the discard on offer and for every mark in the hand row.
		g.setColor(0xff2020);
		if (state == CLAIM || state == CHOW_CHOICE) {
			// 对方刚打出的牌
			drawTiles(g, new byte[] { gameData.getTopDiscard() }, 48, true);
			g.drawRect(0, 48, 8, 15);
		}
		if (state == DISCARD) {
			mark(g, chosen);
		} else if (state == CHOW_CHOICE) {
			// Both members of the chosen option are boxed as hand positions.
			mark(g, gameData.getClaimOptions()[chosen].x);
			mark(g, gameData.getClaimOptions()[chosen].y);
		} else if (state == KONG_CHOICE) {
			for (int i = 0; i < kongGroups[chosen].length; i++) {
				mark(g, kongGroups[chosen][i]);
			}
		} else if (state == OVER) {
			// A drawn round moves no points.
			g.setColor(0xffffff);
			// Example: a won round paints the opponent's -100 at y 48 and VERDICTS[WON] followed
			// by +100 at y 96.
			g.drawString(outcome == NO_WINNER ? "0" : signed(gameData.getOpponentDelta()), 0, 48, Graphics.TOP | Graphics.LEFT);
			g.drawString(VERDICTS[outcome] + " " + (outcome == NO_WINNER ? "0" : signed(gameData.getDelta())), 0, 96, Graphics.TOP | Graphics.LEFT);
		}
	}

	public boolean dispatchKey(int keyCode) {
		// While OVER, a key only records that it was pressed; acceptKey acts on it.
		if (state == OVER) {
			keyDown = true;
			return true;
		}
		// Other game actions fall through and are still reported as handled.
		switch (canvas.getGameAction(keyCode)) {
		case Canvas.LEFT:
			move(-1);
			break;
		case Canvas.RIGHT:
			move(1);
			break;
		case Canvas.FIRE:
			execute();
			break;
		}
		return true;
	}

	public boolean acceptKey(int keyCode) {
		if (state == OVER) {
			// Only a key pressed after the result was shown goes on.
			if (!keyDown) {
				return false;
			}
			// Key -7, or a score at or below zero on either side, ends the game; otherwise the
			// next round is dealt with the current scores.
			if (keyCode == -7 || gameData.getScore() <= 0 || gameData.getOpponentScore() <= 0) {
				gameOver();
			} else {
				newRound();
			}
			return true;
		}
		// Keys -6 and -10 act like FIRE and -7 cancels; any other key is reported as not handled.
		if (keyCode == -6 || keyCode == -10) {
			execute();
			return true;
		}
		if (keyCode == -7) {
			cancel();
			return true;
		}
		return false;
	}

	/**
	 * Called by the action bar, which has hidden itself.
	 */
	public void onAction(Widget widget) {
		// Any draw below may throw IllegalStateException, which is caught at the end of the
		// method.
		try {
			switch (actions.getSelected()) {
			case PONG:
				// The top discard joins a pong, and the player then discards without drawing.
				gameData.pong(gameData.getTopDiscard());
				startDiscard();
				break;
			case CHOW:
				chosen = 0;
				// With only one option the chooser is skipped.
				if (gameData.getClaimOptions().length > 1) {
					state = CHOW_CHOICE;
				} else {
					chow();
				}
				break;
			case KONG:
				if (state == CLAIM) {
					// In CLAIM the kong takes the opponent's discard, and the bits kongOnDiscard
					// returns are handled as after a draw.
					afterDraw(gameData.kongOnDiscard());
					break;
				}
				// In DRAWN the kong comes from the hand, and the player picks among the groups
				// when there are several.
				kongGroups = GameTable.groupTiles(gameData.getClaimedIndices(), gameData.getKongIndices());
				chosen = 0;
				if (kongGroups.length > 1) {
					state = KONG_CHOICE;
				} else {
					kong();
				}
				break;
			case WIN:
				// In CLAIM the win is on the opponent's discard, in DRAWN on the tile just drawn.
				gameData.ronClaim(state == CLAIM ? gameData.getTopDiscard() : gameData.getLastCard());
				roundOver(WON);
				break;
			case PASS:
				// Passing an offer on the opponent's discard moves to the player's draw; passing
				// after one's own draw moves to the discard.
				if (state == CLAIM) {
					draw();
				} else {
					startDiscard();
				}
				break;
			}
		} catch (IllegalStateException e) {
			// 牌墙摸完，流局
			roundOver(NO_WINNER);
		}
	}

	private void newRound() {
		gameData.newRound();
		// Both hands are sorted so tiles show in order; the player's hand is sorted again after
		// each discard.
		gameData.sortHand();
		TileUtils.sort(gameData.getOpponentHand());
		opponentTurn();
	}

	private void opponentTurn() {
		try {
			// think plays the opponent's whole turn and may throw when the wall is empty.
			gameData.think();
		} catch (IllegalStateException e) {
			roundOver(NO_WINNER);
			return;
		}
		// A pending action of 1 is the opponent's self-drawn win, whose points have already moved.
		if (gameData.getPendingAction() == 1) {
			roundOver(LOST);
			return;
		}
		TileUtils.sort(gameData.getOpponentHand());

		// Bits follow the action bar order: 0x1 pong, 0x2 chow, 0x4 kong and 0x8 win; for example,
		// 0xA offers chow and win.
		byte bits = gameData.checkClaims();
		if (bits == 0) {
			draw();
		} else {
			offer(CLAIM, bits);
		}
	}

	private void draw() {
		try {
			afterDraw(gameData.drawTile());
		} catch (IllegalStateException e) {
			roundOver(NO_WINNER);
		}
	}

	private void afterDraw(byte bits) {
		// Only the kong (0x4) and win (0x8) bits apply to one's own draw; for example, bits 0x5
		// become an offer of kong alone.
		if ((bits & 0xc) == 0) {
			startDiscard();
		} else {
			offer(DRAWN, bits & 0xc);
		}
	}

	/**
	 * The parameter state shadows the field of that name.
	 */
	private void offer(int state, int bits) {
		this.state = state;
		offer = bits;
		int first = PASS;
		// Entries 3 down to 0 are enabled by their bits, and first ends on the lowest set one: for
		// 0xA, entry 3 and then entry 1 are taken, so CHOW is selected. PASS is selected only when
		// no bit is set.
		for (int i = PASS - 1; i >= 0; i--) {
			actions.setTileState(i, (bits & (1 << i)) != 0);
			if ((bits & (1 << i)) != 0) {
				first = i;
			}
		}
		actions.select(first);
		actions.show();
	}

	private void startDiscard() {
		state = DISCARD;
		// 从刚摸的牌（最后一张）开始
		chosen = gameData.getHandCards().length - 1;
	}

	private void chow() {
		// chosen indexes getClaimOptions; it is set by move or left at 0.
		Point option = gameData.getClaimOptions()[chosen];
		gameData.chow((byte) option.x, (byte) option.y);
		startDiscard();
	}

	private void kong() {
		try {
			// kongFromHand draws the replacement tile, so its bits go through afterDraw, and an
			// empty wall ends the round drawn.
			afterDraw(gameData.kongFromHand(kongGroups[chosen][0]));
		} catch (IllegalStateException e) {
			roundOver(NO_WINNER);
		}
	}

	private void execute() {
		// An open bar takes FIRE first; firing it calls onAction with the selected entry.
		if (actions.isVisible()) {
			actions.fireAction();
		} else if (state == CHOW_CHOICE) {
			chow();
		} else if (state == KONG_CHOICE) {
			kong();
		} else if (state == DISCARD) {
			// chosen is the hand position marked in DISCARD.
			gameData.discard((byte) chosen);
			gameData.sortHand();
			opponentTurn();
		}
	}

	private void cancel() {
		// Cancelling an open bar is the same as choosing PASS.
		if (actions.isVisible()) {
			actions.select(PASS);
			actions.fireAction();
		} else if (state == CHOW_CHOICE) {
			// Backing out of a choice shows the same bits again.
			offer(CLAIM, offer);
		} else if (state == KONG_CHOICE) {
			offer(DRAWN, offer);
		} else {
			// In DISCARD, or with nothing else to back out of, the table is left and the score
			// saved.
			gameOver();
		}
	}

	private void move(int step) {
		int count = 0;
		if (state == DISCARD) {
			count = gameData.getHandCards().length;
		} else if (state == CHOW_CHOICE) {
			count = gameData.getClaimOptions().length;
		} else if (state == KONG_CHOICE) {
			count = kongGroups.length;
		}
		if (count > 0) {
			// Adding count keeps the result non-negative: with 14 tiles, left from position 0
			// gives (0 - 1 + 14) % 14 = 13. In states without a list the marker stays put.
			chosen = (chosen + step + count) % count;
		}
	}

	private void roundOver(int outcome) {
		// Hides any open bar and clears keyDown, so only a later key continues.
		actions.hide();
		state = OVER;
		this.outcome = outcome;
		keyDown = false;
		showPoints();
	}

	private void gameOver() {
		int score = gameData.getScore();
		// writeIntRecord keeps the stored maximum, so a lower score leaves the best one in place.
		Utils.writeIntRecord(score, highScoreKey);
		stage.clear();
		stage.backgroundImage = null;
		new GameOverScene(canvas, score);
	}

	private void showPoints() {
		// Scores below zero are shown as 0.
		scoreImage = Utils.buildNumberImage(Math.max(0, gameData.getScore()), imagePath + "no");
		opponentScoreImage = Utils.buildNumberImage(Math.max(0, gameData.getOpponentScore()), imagePath + "no");
	}

	private void drawTiles(Graphics g, byte[] tiles, int y, boolean vertical) {
		if (tiles == null) {
			return;
		}
		Image[] faces = images.getImages(tiles, vertical);
		// Where not all fit, the newest are kept.
		int first = Math.max(0, faces.length - 14);
		for (int i = first; i < faces.length; i++) {
			g.drawImage(faces[i], (i - first) * 9, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void mark(Graphics g, int index) {
		// Draws an 8 by 15 box round the given hand position in the hand row at y 112.
		g.drawRect(index * 9, 112, 8, 15);
	}

	/**
	 * Chows are stored tile by tile, pongs and kongs one tile a meld, so those are laid out 3 and 4
	 * times.
	 */
	private static byte[] melds(byte[] chows, byte[] pongs, byte[] kongs) {
		byte[] tiles = TileUtils.concat(chows, null);
		for (int i = 0; pongs != null && i < pongs.length; i++) {
			// Example: pongs {4} and kongs {9} add 4, 4, 4 and then 9, 9, 9, 9 after the chow
			// tiles.
			tiles = TileUtils.concat(tiles, new byte[] { pongs[i], pongs[i], pongs[i] });
		}
		for (int i = 0; kongs != null && i < kongs.length; i++) {
			tiles = TileUtils.concat(tiles, new byte[] { kongs[i], kongs[i], kongs[i], kongs[i] });
		}
		return tiles;
	}

	private static String signed(int n) {
		// 100 gives "+100"; negative numbers and 0 keep their own form.
		return n > 0 ? "+" + n : String.valueOf(n);
	}
}
