/*
 * Plays parts of a round through MenuScreen's keys and frames and checks GameController's screen
 * state and each side's CardPile. Table sets up the deal, the hands and the seats. Most tests
 * start from Table.dealt and fix both hands so that only the case under test can arise, then paint
 * frames or press keys. Table.discard makes a seat's discard directly, which raises the other
 * side's claim or win prompt without playing a turn. The handset's timed turn is waited for with
 * sleeps.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/** A round, screen by screen, as GameController joins the screens and the player's keys drive them. */
public class RoundTest {
	/** Thirteen tiles that neither win, claim nor kan with any one more tile. */
	static final int[] LOOSE = {1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25};
	/**
	 * Plays the role of LOOSE for the handset, so that its part in a test stays a plain draw and
	 * discard.
	 */
	static final int[] HANDSET_LOOSE = {1, 4, 7, 11, 14, 17, 21, 24, 27, 31, 33, 41, 43};

	/**
	 * Runs 1-2-3, 11-12-13 and 21-22-23, three 31s and the given tile: one more copy of that tile
	 * pairs it and completes the hand, as the self-draw and discard-win tests use.
	 */
	static int[] waitingOn(int tile) {
		return new int[] {1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 31, tile};
	}

	@Test
	public void theDealGivesThirteenTilesEachInNineTicksThenTheSwap() throws Exception {
		MenuScreen menu = Table.start();
		// Eight frames leave the deal running; the ninth ends it, with thirteen tiles in each
		// hand.
		frames(menu, 8);
		assertEquals(GameController.STATE_DEAL, GameController.screenState);
		frames(menu, 1);
		assertEquals(GameController.STATE_SWAP, GameController.screenState);
		assertEquals(13, Table.human().cardCount());
		assertEquals(13, Table.handset().cardCount());
	}

	@Test
	public void theSwapReplacesTheMarkedTilesFromTheWall() throws Exception {
		MenuScreen menu = Table.start();
		frames(menu, 9);
		CardPile hand = Table.human();
		int[] expected = new int[13];
		// The test expects the first eleven tiles to stay and positions 11 and 12 to be replaced
		// by the next front tile and wall tile 27; sorting matches the sorted hand compared
		// position by position below.
		for (int i = 0; i < 11; i++) expected[i] = hand.cardAt((byte) i);
		expected[11] = Table.nextFront();
		expected[12] = Table.wall().getTile((short) 27);
		java.util.Arrays.sort(expected);
		menu.keyPressed(LEFT);
		menu.keyPressed(UP);
		menu.keyPressed(RIGHT);
		menu.keyPressed(DOWN);
		menu.keyPressed(SELECT);
		assertEquals(GameController.STATE_TABLE, GameController.screenState);
		for (int i = 0; i < 13; i++) assertEquals(expected[i], hand.cardAt((byte) i));
	}

	@Test
	public void aTableTurnAndTheHandsetsTimedTurn() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), LOOSE), handset = Table.hand(Table.handset(), HANDSET_LOOSE);
		// One frame gives the player the drawn tile.
		frames(menu, 1);
		assertTrue(player.hasLastCard());
		// With thirteen tiles plus the drawn one, LEFT lands on 12, and two RIGHT presses from 12
		// pass one more position before wrapping to 0.
		menu.keyPressed(LEFT);
		assertEquals(12, player.getCursor());
		menu.keyPressed(RIGHT);
		menu.keyPressed(RIGHT);
		assertEquals(0, player.getCursor());
		// UP declares ready and DOWN takes it back, so the discard below is a plain one.
		menu.keyPressed(UP);
		assertTrue(player.isReadyDeclared());
		menu.keyPressed(DOWN);
		assertFalse(player.isReadyDeclared());
		// SELECT discards the tile under the cursor, position 0, which holds the 1; the drawn tile
		// joins the hand and thirteen stay sorted.
		menu.keyPressed(SELECT);
		assertEquals(1, player.discardAt(0));
		RulesTest.assertSorted(player, 13);

		// The handset draws, then discards after two 500 ms timers; ticks meanwhile draw nothing.
		java.util.Set<String> timerThreads = timerThreads();
		frames(menu, 1);
		byte drawn = handset.getLastCard();
		// Two more frames while the handset's timers run must not draw again: its last card is
		// unchanged.
		frames(menu, 2);
		assertEquals(drawn, handset.getLastCard());
		// Polls up to five seconds for the discard, then waits 1200 ms more so that an extra
		// discard would be counted.
		for (int i = 0; i < 100 && handset.discardCount() == 0; i++) Thread.sleep(50);
		Thread.sleep(1200);
		assertEquals(1, handset.discardCount());
		assertEquals(1, player.discardCount());
		assertEquals(13, handset.cardCount());
		assertTrue(timerThreads.containsAll(timerThreads()));
	}

	/** The live timer threads: the handset's turns start none of their own. */
	static java.util.Set<String> timerThreads() {
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) names.add(thread.getName());
		return names;
	}

	@Test
	public void theOwnTurnKanPromptAppliesAKanOrLetsThePlayerDiscard() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), 5, 5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27);
		Table.hand(Table.handset(), HANDSET_LOOSE);
		frames(menu, 1);
		// Four 5s in the hand raise the kan prompt on the first frame.
		assertEquals(GameController.STATE_KAN, GameController.screenState);
		menu.keyPressed(UP);
		assertEquals(GameController.STATE_KAN_CHOICE, GameController.screenState);
		menu.keyPressed(DOWN);
		assertEquals(GameController.STATE_KAN, GameController.screenState);
		// UP opens the choice and SELECT applies it: meld type 15 is recorded, one tile is drawn
		// from the back of the wall, and ten tiles remain sorted.
		menu.keyPressed(UP);
		menu.keyPressed(SELECT);
		assertEquals(15, player.meldTypeAt((byte) 0));
		assertEquals(1, Table.wall().getBackDrawCount());
		RulesTest.assertSorted(player, 10);

		// Declining with select: the player, who holds a drawn tile, discards next.
		Table.hand(player, 7, 7, 7, 7, 11, 13, 15, 17, 19, 21, 23, 25, 27);
		Table.set(Table.seat(true), 0);
		// Resetting the awaiting-input flag lets the next frame check the new hand, with four 7s,
		// and raise the prompt again.
		GameController.tableScreen.clearAwaitingInput();
		frames(menu, 1);
		assertEquals(GameController.STATE_KAN, GameController.screenState);
		// SELECT on the prompt itself declines; after two frames SELECT discards, leaving thirteen
		// tiles.
		menu.keyPressed(SELECT);
		frames(menu, 2);
		menu.keyPressed(SELECT);
		assertEquals(1, player.discardCount());
		assertEquals(13, player.cardCount());
	}

	/** The handset discards a 5 that the player can chow or pung: the claim prompt is up. */
	static MenuScreen claimPromptOnAFive() throws Exception {
		MenuScreen menu = Table.dealt();
		// 3, 4 and a pair of 5s: the 5 can complete a chow or a pung.
		Table.hand(Table.human(), 3, 4, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27);
		Table.hand(Table.handset(), HANDSET_LOOSE);
		Table.discard(Table.seat(false), 5);
		return menu;
	}

	@Test
	public void theClaimPromptPassesOnSelect() throws Exception {
		MenuScreen menu = claimPromptOnAFive();
		CardPile player = Table.human();
		assertEquals(GameController.STATE_CLAIM, GameController.screenState);
		menu.keyPressed(SELECT);
		assertEquals(GameController.STATE_TABLE, GameController.screenState);
		frames(menu, 1);
		assertTrue(player.hasLastCard());
		assertEquals(0, player.meldCount());
	}

	@Test
	public void theClaimOptionsPlayAPungAndThePlayerDiscards() throws Exception {
		MenuScreen menu = claimPromptOnAFive();
		CardPile player = Table.human(), handset = Table.handset();
		menu.keyPressed(UP);
		assertEquals(GameController.STATE_CLAIM_CHOICE, GameController.screenState);
		menu.keyPressed(DOWN);
		assertEquals(GameController.STATE_CLAIM, GameController.screenState);
		menu.keyPressed(UP);
		// LEFT picks the pung, meld type 13; the claimed 5 leaves the handset's discards, and the
		// player keeps ten tiles plus one held as drawn.
		menu.keyPressed(LEFT);
		menu.keyPressed(SELECT);
		assertEquals(13, player.meldTypeAt((byte) 0));
		assertEquals(10, player.cardCount());
		assertEquals(0, handset.discardCount());
		frames(menu, 1);
		// The player discards without drawing: the tile held as drawn goes, so ten stay in the
		// hand.
		menu.keyPressed(SELECT);
		assertEquals(1, player.discardCount());
		assertEquals(10, player.cardCount());
	}

	@Test
	public void theHandsetClaimsAndDiscardsByItself() throws Exception {
		Table.dealt();
		CardPile handset = Table.hand(Table.handset(), 9, 9, 11, 14, 17, 21, 24, 27, 31, 33, 41, 42, 43);
		Table.hand(Table.human(), LOOSE);
		// The handset, holding two 9s, claims the player's 9 as a pung and discards within the
		// same call, with no frame painted.
		Table.discard(Table.seat(true), 9);
		assertEquals(13, handset.meldTypeAt((byte) 0));
		assertEquals(1, handset.discardCount());
		assertEquals(10, handset.cardCount());
	}

	@Test
	public void theWinBySelfDrawReachesTheScore() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), waitingOn(Table.nextFront()));
		frames(menu, 1);
		assertEquals(GameController.STATE_SELF_DRAW, GameController.screenState);
		menu.keyPressed(SELECT);
		frames(menu, 1);
		assertEquals(GameController.STATE_SCORE, GameController.screenState);
		// More than 40000, half of the 80000 total, means the player was paid.
		assertTrue(player.getPoints() > 40000);
	}

	@Test
	public void theWinOnTheHandsetsDiscardReachesTheScore() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), waitingOn(41));
		Table.hand(Table.handset(), HANDSET_LOOSE);
		Table.discard(Table.seat(false), 41);
		assertEquals(GameController.STATE_DISCARD_WIN, GameController.screenState);
		menu.keyPressed(SELECT);
		assertEquals(GameController.STATE_SCORE, GameController.screenState);
		assertTrue(player.getPoints() > 40000);
	}

	@Test
	public void theHandsetsWinIsScoredStoredAndItDealsNext() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), LOOSE), handset = Table.hand(Table.handset(), waitingOn(Table.nextFront()));
		Table.set(Table.seat(false), 0);
		frames(menu, 1);
		assertEquals(GameController.STATE_WINNING_HAND, GameController.screenState);
		// The handset's win needs no key: one more frame reaches the score.
		frames(menu, 1);
		assertEquals(GameController.STATE_SCORE, GameController.screenState);
		assertTrue(handset.getPoints() > 40000);
		// Points only move between the two sides, so the total stays 80000; both totals are also
		// written to the store.
		assertEquals(80000, handset.getPoints() + player.getPoints());
		assertEquals("" + handset.getPoints(), GameController.store.get("HANDHELD_SCORE"));
		assertEquals("" + player.getPoints(), GameController.store.get("HUMAN_SCORE"));
		// Leaving the score with SELECT seats the winner as players[0] and records BANKER as
		// HANDHELD in the SGMJ store.
		menu.keyPressed(SELECT);
		assertSame(handset, Table.players()[0]);
		assertEquals("HANDHELD", core.util.Storage.open("SGMJ").get("BANKER"));
	}

	@Test
	public void theExhaustiveDrawDealsAgainWithTheSameDealer() throws Exception {
		MenuScreen menu = Table.dealt();
		CardPile player = Table.hand(Table.human(), LOOSE);
		Table.hand(Table.handset(), HANDSET_LOOSE);
		// With these discards the handset's discard of 41 below ends the round as an exhaustive
		// draw.
		player.allocDiscards(20);
		Table.discard(Table.seat(false), 41);
		assertEquals(GameController.STATE_EXHAUSTIVE_DRAW, GameController.screenState);
		CardPile dealer = Table.players()[0];
		// The next deal keeps the dealer at players[0], clears the discards and returns to the
		// deal state.
		menu.keyPressed(SELECT);
		assertSame(dealer, Table.players()[0]);
		assertEquals(0, player.discardCount());
		assertEquals(GameController.STATE_DEAL, GameController.screenState);
	}

	@Test
	public void aWinAmongTheReadyPlayersExtraDrawsIsTheirs() throws Exception {
		MenuScreen menu = Table.dealt();
		int next = Table.nextFront();
		CardPile player = Table.hand(Table.human(), waitingOn(next));
		Table.hand(Table.handset(), HANDSET_LOOSE);
		player.allocDiscards(20);
		// Discards any tile but the one the player waits on: 43, or 42 when the next tile is 43.
		Table.discard(Table.seat(false), next == 43 ? 42 : 43);
		assertEquals(GameController.STATE_LAST_DRAWS, GameController.screenState);
		// In the last-draws state one frame gives the player the next front tile, which completes
		// the hand.
		frames(menu, 1);
		assertEquals(GameController.STATE_SELF_DRAW, GameController.screenState);
		menu.keyPressed(SELECT);
		frames(menu, 1);
		assertEquals(GameController.STATE_SCORE, GameController.screenState);
		assertTrue(player.getPoints() > 40000);
	}
}
