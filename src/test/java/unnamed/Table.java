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

	/** Starts, deals in nine frames and swaps no tile: the table's first turn is next. */
	static MenuScreen dealt() throws Exception {
		MenuScreen menu = start();
		Phone.frames(menu, 9);
		menu.keyPressed(Phone.SELECT);
		assertEquals(GameController.STATE_TABLE, GameController.screenState);
		return menu;
	}

	/** The tile that the next front draw takes, right after dealt(): 26 tiles were dealt. */
	static int nextFront() {
		return TableCanvas.wall.getTile((short) 26);
	}

	/** The seat's discard, through GameScreen.advanceTurn as the handset's timer makes it. */
	static void discard(int seat, int tile) {
		TableCanvas.turn = (byte) seat;
		TableCanvas.players[seat].setLastCard((byte) tile);
		GameController.tableScreen.advanceTurn();
	}

	static CardPile human() {
		return TableCanvas.players[seat(true)];
	}

	static CardPile handset() {
		return TableCanvas.players[seat(false)];
	}

	static CardPile[] players() {
		return TableCanvas.players;
	}

	static byte seat(boolean human) {
		return (byte) (TableCanvas.players[0].isHuman() == human ? 0 : 1);
	}

	/** Replaces the pile's tiles by the given ones, sorted as the game keeps them. */
	static CardPile hand(CardPile pile, int... tiles) {
		java.util.Arrays.sort(tiles);
		pile.reset();
		for (int i = 0; i < tiles.length; i++) pile.addCard((byte) tiles[i]);
		return pile;
	}

	static void set(int turn, int winner) {
		TableCanvas.turn = (byte) turn;
		TableCanvas.winner = (byte) winner;
	}

	static TileWall wall() {
		return TableCanvas.wall;
	}
}
