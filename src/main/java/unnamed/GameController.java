package unnamed;

import core.util.Storage;
import javax.microedition.lcdui.Graphics;

/**
 * Sends paint, key and tick calls to the single screen chosen by screenState. States 2, 6, 9 and
 * 11 get no tick; states 0, 1 and 13 ignore keys.
 */
class GameController {
	public static final int STATE_SPLASH = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_TITLE = 2;
	public static final int STATE_TABLE = 3;
	public static final int STATE_HAND = 4;
	public static final int STATE_RESULT = 5;
	public static final int STATE_SETTINGS = 6;
	public static final int STATE_GAME_OVER = 7;
	public static final int STATE_HELP = 8;
	public static final int STATE_ABOUT = 9;
	public static final int STATE_HINT = 10;
	public static final int STATE_CREDITS = 11;
	public static final int STATE_PAUSE = 12;
	public static final int STATE_RULES = 13;
	public static final int STATE_SCORE = 14;
	public static int screenState = 0;
	static MenuScreen host;
	static DealScreen loadingScreen;
	static SwapScreen titleScreen;
	static GameController instance;
	static GameScreen tableScreen;
	static PlayerSwitchPage handScreen;
	static ResultScreen2 resultScreen;
	static DrawResultScreen settingsScreen;
	static ChoiceScreen pauseScreen;
	static ResultScreen3 rulesScreen;
	static OptionScreen scoreScreen;
	static ScoreScreen helpScreen;
	static OptionMenu gameOverScreen;
	static CupScreen aboutScreen;
	static PlayScreen hintScreen;
	static ResultScreen creditsScreen;
	public static Storage store;
	GameMIDlet gameMidlet = GameMIDlet.instance;

	/**
	 * Every construction resets wind, banker and both scores to their defaults and saves them.
	 * loadingScreen.initialize receives the store only after that save.
	 */
	public GameController(MenuScreen host2) {
		GameController.instance = this;
		store = Storage.open("SGMJ");
		host = host2;
		loadingScreen = new DealScreen(false);
		titleScreen = new SwapScreen();
		tableScreen = new GameScreen();
		handScreen = new PlayerSwitchPage();
		resultScreen = new ResultScreen2();
		settingsScreen = new DrawResultScreen();
		pauseScreen = new ChoiceScreen(null);
		rulesScreen = new ResultScreen3(null);
		scoreScreen = new OptionScreen(null);
		helpScreen = new ScoreScreen();
		gameOverScreen = new OptionMenu(null);
		aboutScreen = new CupScreen();
		hintScreen = new PlayScreen(null);
		creditsScreen = new ResultScreen(null);
		store.put("WIND", "0");
		store.put("BANKER", "HUMAN");
		store.put("HUMAN_SCORE", "40000");
		store.put("HANDHELD_SCORE", "40000");
		store.save();
		loadingScreen.initialize(this.gameMidlet, store);
	}

	public void paint(Graphics graphics) {
		// Splash and loading share loadingScreen. The state-to-field pairing here has to match
		// keyPressed and update.
		switch (screenState) {
		case STATE_LOADING:
		case STATE_SPLASH: {
			loadingScreen.paint(graphics);
			break;
		}
		case STATE_TITLE: {
			titleScreen.paint(graphics);
			break;
		}
		case STATE_TABLE: {
			tableScreen.paint(graphics);
			break;
		}
		case STATE_HAND: {
			handScreen.paint(graphics);
			break;
		}
		case STATE_RESULT: {
			resultScreen.paint(graphics);
			break;
		}
		case STATE_SETTINGS: {
			settingsScreen.paint(graphics);
			break;
		}
		case STATE_GAME_OVER: {
			pauseScreen.paint(graphics);
			break;
		}
		case STATE_HELP: {
			rulesScreen.paint(graphics);
			break;
		}
		case STATE_ABOUT: {
			scoreScreen.paint(graphics);
			break;
		}
		case STATE_HINT: {
			helpScreen.paint(graphics);
			break;
		}
		case STATE_CREDITS: {
			gameOverScreen.paint(graphics);
			break;
		}
		case STATE_PAUSE: {
			aboutScreen.paint(graphics);
			break;
		}
		case STATE_RULES: {
			hintScreen.paint(graphics);
			break;
		}
		case STATE_SCORE: {
			creditsScreen.paint(graphics);
			break;
		}
		}
	}

	public void keyPressed(int keyCode) {
		switch (screenState) {
		case STATE_TITLE: {
			titleScreen.keyPressed(keyCode);
			// After a key press on the title screen, repaints speed up to 100 ms.
			GameMIDlet.setRepaintDelay(100);
			break;
		}
		case STATE_TABLE: {
			tableScreen.keyPressed(keyCode);
			break;
		}
		case STATE_HAND: {
			handScreen.keyPressed(keyCode);
			break;
		}
		case STATE_RESULT: {
			resultScreen.keyPressed(keyCode);
			break;
		}
		case STATE_SETTINGS: {
			settingsScreen.keyPressed(keyCode);
			break;
		}
		case STATE_GAME_OVER: {
			pauseScreen.keyPressed(keyCode);
			break;
		}
		case STATE_HELP: {
			rulesScreen.keyPressed(keyCode);
			break;
		}
		case STATE_ABOUT: {
			scoreScreen.keyPressed(keyCode);
			break;
		}
		case STATE_HINT: {
			helpScreen.keyPressed(keyCode);
			break;
		}
		case STATE_CREDITS: {
			gameOverScreen.keyPressed(keyCode);
			break;
		}
		case STATE_PAUSE: {
			aboutScreen.keyPressed(keyCode);
			break;
		}
		case STATE_SCORE: {
			creditsScreen.keyPressed(keyCode);
			break;
		}
		}
	}

	public void update() {
		System.out.println("mjStatus:".concat(String.valueOf(String.valueOf(screenState))));
		switch (screenState) {
		case 0: {
			// The splash lasts a single tick: it switches to loading, starts the title screen and
			// sets a 500 ms repaint delay.
			screenState = 1;
			titleScreen.startSwap();
			GameMIDlet.setRepaintDelay(500);
			break;
		}
		case 1: {
			loadingScreen.update();
			break;
		}
		case 3: {
			tableScreen.update();
			break;
		}
		case 4: {
			handScreen.update();
			break;
		}
		case 5: {
			resultScreen.update();
			break;
		}
		case 7: {
			pauseScreen.update();
			break;
		}
		case 8: {
			rulesScreen.update();
			break;
		}
		case 10: {
			helpScreen.update();
			break;
		}
		case 12: {
			aboutScreen.update();
			break;
		}
		case 13: {
			hintScreen.update();
			break;
		}
		case 14: {
			creditsScreen.update();
			break;
		}
		}
	}
}
