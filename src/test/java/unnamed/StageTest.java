/*
 * Plays the end of a player's win: win sets up a self-drawn win against a handset with chosen
 * points, then passes the score and stage result screens with SELECT. The test checks which stage
 * and screen follow, and the points each side starts the next stage with.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** After the player's win: the score screen, then the stage screen decides the next deal. */
public class StageTest {
	/** The player wins by self-draw against a handset with the given points. */
	private void win(int handsetPoints) {
		byte human = Table.seat(true);
		CardPile player = Table.hand(Table.players()[human], 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21);
		player.setLastCard((byte) 21);
		Table.players()[1 - human].setPoints(handsetPoints);
		Table.set(human, human);
		GameController.screenState = GameController.STATE_SCORE;
		GameController.scoreScreen.calculateScore();
		GameController.scoreScreen.keyPressed(Phone.SELECT);
		assertEquals(GameController.STATE_STAGE_RESULT, GameController.screenState);
		GameController.stageResultScreen.keyPressed(Phone.SELECT);
	}

	@Test
	public void theSameStageUntilTheHandsetIsOutOfPointsAndTheTitleMenuAfterTheFourth() throws Exception {
		Table.start();
		// A handset with points left keeps stage 1 and starts a new round.
		win(1000000);
		assertEquals(1, MenuScreen.stage);
		assertEquals(GameController.STATE_ROUND_START, GameController.screenState);

		// A handset paid down to nothing moves the game to stage 2, with both sides reset to
		// stagePoints entries 0 and 2.
		win(1);
		assertEquals(2, MenuScreen.stage);
		assertEquals(GameController.STATE_ROUND_START, GameController.screenState);
		assertEquals(MenuScreen.stagePoints[0], Table.players()[Table.seat(true)].getPoints());
		assertEquals(MenuScreen.stagePoints[2], Table.players()[Table.seat(false)].getPoints());

		// A win in stage 4 returns to the title menu and stage 1.
		MenuScreen.stage = 4;
		win(1);
		assertEquals(1, MenuScreen.stage);
		assertEquals(MenuScreen.stateStart, MenuScreen.state);
		assertEquals(MenuScreen.stagePoints[0], Table.players()[Table.seat(true)].getPoints());
		assertEquals(MenuScreen.stagePoints[1], Table.players()[Table.seat(false)].getPoints());
	}
}
