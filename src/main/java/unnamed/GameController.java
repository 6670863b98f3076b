/*
 * Routes the host's paint, key and tick calls to one of fourteen screen objects held in static
 * fields, picked by the static screenState; the deal screen serves two states. Screens move the
 * game on by writing screenState and reaching each other through these fields, as ResultScreen2
 * does when it hands over to scoreScreen. The constructor fills every screen field and opens the
 * shared store, so it has to run before the first dispatch, and a later construction replaces all
 * screens and resets the saved scores.
 */
package unnamed;

import core.util.Storage;
import javax.microedition.lcdui.Graphics;

/**
 * Sends paint, key and tick calls to the single screen chosen by screenState. The swap,
 * exhaustive draw, claim choice and kan choice states get no tick; round start, deal and last
 * draws ignore keys.
 */
class GameController {
	public static final int STATE_ROUND_START = 0;
	public static final int STATE_DEAL = 1;
	public static final int STATE_SWAP = 2;
	public static final int STATE_TABLE = 3;
	public static final int STATE_DISCARD_WIN = 4;
	public static final int STATE_WINNING_HAND = 5;
	public static final int STATE_EXHAUSTIVE_DRAW = 6;
	public static final int STATE_CLAIM = 7;
	public static final int STATE_KAN = 8;
	public static final int STATE_CLAIM_CHOICE = 9;
	public static final int STATE_SCORE = 10;
	public static final int STATE_KAN_CHOICE = 11;
	public static final int STATE_SELF_DRAW = 12;
	public static final int STATE_LAST_DRAWS = 13;
	public static final int STATE_STAGE_RESULT = 14;
	/**
	 * Static and shared by all screens. The constructor does not reset it, so a new controller
	 * resumes whatever state the last screen set. Starting at STATE_ROUND_START makes the first
	 * update move on to the deal.
	 */
	public static int screenState = STATE_ROUND_START;
	static MenuScreen host;
	static DealScreen dealScreen;
	static SwapScreen swapScreen;
	/**
	 * Points at the most recently constructed controller, set first thing in the constructor.
	 */
	static GameController instance;
	static GameScreen tableScreen;
	static PlayerSwitchPage discardWinScreen;
	static ResultScreen2 winningHandScreen;
	static DrawResultScreen exhaustiveDrawScreen;
	static ChoiceScreen claimScreen;
	static ResultScreen3 kanScreen;
	static OptionScreen claimChoiceScreen;
	static ScoreScreen scoreScreen;
	static OptionMenu kanChoiceScreen;
	static CupScreen selfDrawScreen;
	static PlayScreen lastDrawsScreen;
	static ResultScreen stageResultScreen;
	/**
	 * Public and static, so other classes can reach the keys written here, such as WIND, BANKER
	 * and the two scores.
	 */
	public static Storage store;
	/**
	 * Read from GameMIDlet.instance when this object is built, so that instance has to be set
	 * before the constructor runs or dealScreen.initialize receives null.
	 */
	GameMIDlet gameMidlet = GameMIDlet.instance;

	/**
	 * Every construction resets wind, banker and both scores to their defaults and saves them.
	 * dealScreen.initialize receives the store only after that save.
	 */
	public GameController(MenuScreen host2) {
		GameController.instance = this;
		store = Storage.open("SGMJ");
		host = host2;
		dealScreen = new DealScreen(false);
		swapScreen = new SwapScreen();
		tableScreen = new GameScreen();
		discardWinScreen = new PlayerSwitchPage();
		winningHandScreen = new ResultScreen2();
		exhaustiveDrawScreen = new DrawResultScreen();
		claimScreen = new ChoiceScreen(null);
		kanScreen = new ResultScreen3(null);
		claimChoiceScreen = new OptionScreen(null);
		scoreScreen = new ScoreScreen();
		kanChoiceScreen = new OptionMenu(null);
		selfDrawScreen = new CupScreen();
		lastDrawsScreen = new PlayScreen(null);
		stageResultScreen = new ResultScreen(null);
		store.put("WIND", "0");
		store.put("BANKER", "HUMAN");
		store.put("HUMAN_SCORE", "40000");
		store.put("HANDHELD_SCORE", "40000");
		store.save();
		dealScreen.initialize(this.gameMidlet, store);
	}

	/**
	 * Draws only the current screen; a screenState outside 0 to 14 draws nothing.
	 */
	public void paint(Graphics graphics) {
		// Round start and deal share dealScreen. The state-to-field pairing here has to match
		// keyPressed and update.
		switch (screenState) {
		case STATE_DEAL:
		case STATE_ROUND_START: {
			dealScreen.paint(graphics);
			break;
		}
		case STATE_SWAP: {
			swapScreen.paint(graphics);
			break;
		}
		case STATE_TABLE: {
			tableScreen.paint(graphics);
			break;
		}
		case STATE_DISCARD_WIN: {
			discardWinScreen.paint(graphics);
			break;
		}
		case STATE_WINNING_HAND: {
			winningHandScreen.paint(graphics);
			break;
		}
		case STATE_EXHAUSTIVE_DRAW: {
			exhaustiveDrawScreen.paint(graphics);
			break;
		}
		case STATE_CLAIM: {
			claimScreen.paint(graphics);
			break;
		}
		case STATE_KAN: {
			kanScreen.paint(graphics);
			break;
		}
		case STATE_CLAIM_CHOICE: {
			claimChoiceScreen.paint(graphics);
			break;
		}
		case STATE_SCORE: {
			scoreScreen.paint(graphics);
			break;
		}
		case STATE_KAN_CHOICE: {
			kanChoiceScreen.paint(graphics);
			break;
		}
		case STATE_SELF_DRAW: {
			selfDrawScreen.paint(graphics);
			break;
		}
		case STATE_LAST_DRAWS: {
			lastDrawsScreen.paint(graphics);
			break;
		}
		case STATE_STAGE_RESULT: {
			stageResultScreen.paint(graphics);
			break;
		}
		}
	}

	/**
	 * Forwards the raw key code; each screen converts it itself, as ResultScreen2 does.
	 */
	public void keyPressed(int keyCode) {
		switch (screenState) {
		case STATE_SWAP: {
			swapScreen.keyPressed(keyCode);
			// After a key press on the swap screen, repaints speed up to 100 ms.
			GameMIDlet.setRepaintDelay(100);
			break;
		}
		case STATE_TABLE: {
			tableScreen.keyPressed(keyCode);
			break;
		}
		case STATE_DISCARD_WIN: {
			discardWinScreen.keyPressed(keyCode);
			break;
		}
		case STATE_WINNING_HAND: {
			winningHandScreen.keyPressed(keyCode);
			break;
		}
		case STATE_EXHAUSTIVE_DRAW: {
			exhaustiveDrawScreen.keyPressed(keyCode);
			break;
		}
		case STATE_CLAIM: {
			claimScreen.keyPressed(keyCode);
			break;
		}
		case STATE_KAN: {
			kanScreen.keyPressed(keyCode);
			break;
		}
		case STATE_CLAIM_CHOICE: {
			claimChoiceScreen.keyPressed(keyCode);
			break;
		}
		case STATE_SCORE: {
			scoreScreen.keyPressed(keyCode);
			break;
		}
		case STATE_KAN_CHOICE: {
			kanChoiceScreen.keyPressed(keyCode);
			break;
		}
		case STATE_SELF_DRAW: {
			selfDrawScreen.keyPressed(keyCode);
			break;
		}
		case STATE_STAGE_RESULT: {
			stageResultScreen.keyPressed(keyCode);
			break;
		}
		}
	}

	/**
	 * Called once per tick. Both this method and the screens' key handlers may change screenState,
	 * and paint then shows whichever screen is current.
	 */
	public void update() {
		// Writes the current state number to standard output on every tick, before dispatching.
		System.out.println("mjStatus:" + screenState);
		// STATE_ROUND_START changes screenState itself, but the switch has already chosen its
		// branch, so the new state is served from the next tick on, not this one.
		switch (screenState) {
		case STATE_ROUND_START: {
			// The round start lasts a single tick: it switches to the deal, starts the swap screen and
			// sets a 500 ms repaint delay.
			screenState = STATE_DEAL;
			// swapScreen.startSwap is called here, on the same tick that leaves round start and
			// before dealScreen gets its first update.
			swapScreen.startSwap();
			GameMIDlet.setRepaintDelay(500);
			break;
		}
		case STATE_DEAL: {
			dealScreen.update();
			break;
		}
		case STATE_TABLE: {
			tableScreen.update();
			break;
		}
		case STATE_DISCARD_WIN: {
			discardWinScreen.update();
			break;
		}
		case STATE_WINNING_HAND: {
			winningHandScreen.update();
			break;
		}
		case STATE_CLAIM: {
			claimScreen.update();
			break;
		}
		case STATE_KAN: {
			kanScreen.update();
			break;
		}
		case STATE_SCORE: {
			scoreScreen.update();
			break;
		}
		case STATE_SELF_DRAW: {
			selfDrawScreen.update();
			break;
		}
		case STATE_LAST_DRAWS: {
			lastDrawsScreen.update();
			break;
		}
		case STATE_STAGE_RESULT: {
			stageResultScreen.update();
			break;
		}
		}
	}
}
