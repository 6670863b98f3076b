package unnamed;

import util.ArrayUtil;

/**
 * The dora that the dead wall's indicators show, and how many of them a winning hand holds.
 */
public class WaitingTiles {
	private byte[] doraTiles = new byte[0];
	private byte[] tiles;

	public WaitingTiles(TileWall wall, CardPile pile, byte winningTile) {
		// Reads positions from 131 downward, two more for each backDrawCount. Until the pile's ready
		// declaration is confirmed only odd positions count, e.g. backDrawCount 1 gives 131 and 129.
		for (short pos = 131; pos > 129 - 2 * wall.getBackDrawCount(); --pos) {
			if (pile.isReadyConfirmed() || pos % 2 != 0) {
				// each indicator points to the next tile, wrapping within its suit or honour group
				byte nextTile = wall.getTile(pos) != 9
						? wall.getTile(pos) != 19
						? wall.getTile(pos) != 29 ? wall.getTile(pos) != 34 ? wall.getTile(pos) != 43 ? (byte) (wall.getTile(pos) + 1) : (byte) 41 : (byte) 31
						: (byte) 21 : (byte) 11 : (byte) 1;
				this.doraTiles = ArrayUtil.append(this.doraTiles, nextTile);
			}
		}

		byte[] hand = pile.getCards();

		// Declared melds are expanded back into their tiles using the claim codes 10 to 15; code
		// 15 yields four copies.
		for (byte meld = 0; meld < pile.meldCount(); ++meld) {
			byte meldType = pile.meldTypeAt(meld);
			byte tile = pile.meldTileAt(meld);
			hand = ArrayUtil.append(hand, tile);
			switch (meldType) {
			case 10:
				hand = ArrayUtil.append(hand, (byte) (tile + 1));
				hand = ArrayUtil.append(hand, (byte) (tile + 2));
				break;
			case 11:
				hand = ArrayUtil.append(hand, (byte) (tile - 1));
				hand = ArrayUtil.append(hand, (byte) (tile + 1));
				break;
			case 12:
				hand = ArrayUtil.append(hand, (byte) (tile - 2));
				hand = ArrayUtil.append(hand, (byte) (tile - 1));
				break;
			case 13:
				for (byte n = 0; n < 2; ++n) {
					hand = ArrayUtil.append(hand, tile);
				}
				break;
			case 14:
			case 15:
				for (byte n = 0; n < 3; ++n) {
					hand = ArrayUtil.append(hand, tile);
				}
				break;
			default:
				break;
			}
		}

		this.tiles = ArrayUtil.append(hand, winningTile);
		ArrayUtil.sort(this.tiles);
	}

	public byte[] getDoraTiles() {
		return this.doraTiles;
	}

	public byte countDora() {
		byte count = 0;

		// A tile counts once for each matching entry, so a repeated entry counts it twice.
		for (byte i = 0; i < this.tiles.length; ++i) {
			for (byte j = 0; j < this.doraTiles.length; ++j) {
				if (this.tiles[i] == this.doraTiles[j]) {
					++count;
				}
			}
		}

		return count;
	}
}
