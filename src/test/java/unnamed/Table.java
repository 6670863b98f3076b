package unnamed;

import static org.junit.Assert.assertEquals;

/** Test helper: a game started from the title menu, and hands laid out on its table. */
class Table {
	/** Launches, leaves the splash and picks 开始游戏: the deal has begun. */
	static MenuScreen start() throws Exception {
		Phone.boot();
		Phone.wipe();
		MenuScreen menu = Phone.launchHidden().gameCanvas;
		Phone.frames(menu, 40);
		menu.keyPressed(Phone.SELECT);
		assertEquals(MenuScreen.stateGame, MenuScreen.state);
		return menu;
	}

	static CardPile[] players() {
		return TableCanvas.players;
	}

	static byte seat(boolean human) {
		return (byte) (TableCanvas.players[0].isPlayable() == human ? 0 : 1);
	}

	/** Replaces the pile's tiles by the given ones, which must be sorted. */
	static CardPile hand(CardPile pile, int... tiles) {
		pile.reset();
		for (int i = 0; i < tiles.length; i++) pile.addCard((byte) tiles[i]);
		return pile;
	}

	static void set(int turn, int roundNumber) {
		TableCanvas.turn = (byte) turn;
		TableCanvas.roundNumber = (byte) roundNumber;
	}

	static TileWall wall() {
		return TableCanvas.wind;
	}
}
