/*
 * Each test starts from a wiped phone and a hidden launch, paints forty frames to get past the
 * splash, then drives MenuScreen with Phone's raw key codes and checks its static state and
 * indexes.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Before;
import org.junit.Test;

/** The title menu, help, about and the in-game menu and pause, on the handset's raw keys. */
public class MenuTest {
	GameMIDlet midlet;
	MenuScreen menu;

	@Before
	public void toTitleMenu() throws Exception {
		boot();
		wipe();
		midlet = launchHidden();
		menu = midlet.gameCanvas;
		frames(menu, 40);
		assertEquals(MenuScreen.stateStart, MenuScreen.state);
	}

	@Test
	public void upAndDownWrapAndSelectOpensHelpAndAbout() {
		menu.keyPressed(UP);
		// UP from entry 0 wraps to 3, so the title menu has four entries; DOWN then returns to 0.
		assertEquals(3, menu.menuIndex);
		menu.keyPressed(DOWN);
		assertEquals(0, menu.menuIndex);
		menu.keyPressed(DOWN);
		menu.keyPressed(SELECT);
		assertEquals(MenuScreen.stateHelp, MenuScreen.state);
		menu.keyPressed(LEFT_SOFT);
		menu.keyPressed(DOWN);
		// RIGHT_SOFT selects too: entry 2 opens about, and LEFT_SOFT goes back to the title menu.
		menu.keyPressed(RIGHT_SOFT);
		assertEquals(MenuScreen.stateAbout, MenuScreen.state);
		menu.keyPressed(LEFT_SOFT);
		assertEquals(MenuScreen.stateStart, MenuScreen.state);
	}

	@Test
	public void helpHasThreePagesAndStopsAtBothEnds() {
		menu.keyPressed(DOWN);
		menu.keyPressed(SELECT);
		frames(menu, 1);
		// LEFT on the first help page stays at 0, and three RIGHT presses stop at page 2.
		menu.keyPressed(LEFT);
		assertEquals(0, menu.helpPageIndex);
		for (int i = 0; i < 3; i++) menu.keyPressed(RIGHT);
		assertEquals(2, menu.helpPageIndex);
		menu.keyPressed(LEFT);
		assertEquals(1, menu.helpPageIndex);
	}

	@Test
	public void exitEntryEndsTheMidlet() {
		menu.keyPressed(UP);
		menu.keyPressed(SELECT);
		// Entry 3, reached by UP from 0, ends the MIDlet and clears the static instance.
		assertNull(GameMIDlet.instance);
	}

	@Test
	public void startDealsAndTheInGameMenuAndPauseTakeTheSoftKeys() {
		menu.keyPressed(SELECT);
		assertEquals(MenuScreen.stateGame, MenuScreen.state);
		assertEquals(GameController.STATE_DEAL, GameController.screenState);

		menu.keyPressed(RIGHT_SOFT);
		assertEquals(MenuScreen.stateReturn, MenuScreen.state);
		menu.keyPressed(UP);
		// UP from the in-game menu's first entry wraps to 2, so that menu has three entries.
		assertEquals(2, menu.returnIndex);
		menu.keyPressed(DOWN);
		menu.keyPressed(RIGHT_SOFT);
		assertEquals(MenuScreen.stateGame, MenuScreen.state);

		menu.keyPressed(LEFT_SOFT);
		assertEquals(MenuScreen.statePaused, MenuScreen.state);
		menu.keyPressed(LEFT_SOFT);
		assertEquals(MenuScreen.stateGame, MenuScreen.state);

		// Hiding the canvas pauses the game, and showing it again keeps it paused until LEFT_SOFT.
		menu.hideNotify();
		assertEquals(MenuScreen.statePaused, MenuScreen.state);
		menu.showNotify();
		frames(menu, 1);
		assertEquals(MenuScreen.statePaused, MenuScreen.state);

		menu.keyPressed(LEFT_SOFT);
		menu.keyPressed(RIGHT_SOFT);
		menu.keyPressed(DOWN);
		menu.keyPressed(RIGHT_SOFT);
		assertEquals(MenuScreen.stateStart, MenuScreen.state);
	}
}
