package unnamed;

import java.lang.reflect.Field;

/**
 * Test helper: sets the hands a GameTable holds, which it keeps private.
 */
public final class Rig {

	private static Object get(GameTable table, String name) {
		try {
			Field f = GameTable.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(table);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static PlayerHand player(GameTable table) {
		return (PlayerHand) get(table, "playerHand");
	}

	public static Hand opponent(GameTable table) {
		return (Hand) get(table, "opponentHand");
	}

	/** Replaces both hands of a dealt round; the opponent's last tile counts as drawn. */
	public static void deal(GameTable table, int[] player, int[] opponent) {
		player(table).reset();
		player(table).addHandCards(bytes(player));
		opponent(table).reset();
		byte[] tiles = bytes(opponent);
		opponent(table).setHand(TileUtils.removeLast(tiles));
		opponent(table).drawTile(tiles[tiles.length - 1]);
	}

	public static byte[] bytes(int[] tiles) {
		byte[] b = new byte[tiles.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) tiles[i];
		}
		return b;
	}
}
