/*
 * Checks HandAnalyzer, HandScorer, RuleChecker, CardPile and WaitingTiles on hands built directly,
 * without a dealt round; the payout test also drives ScoreScreen through TableCanvas's static
 * table. Hands are lists of tile codes turned into a 40000-point pile, and claimed builds a pile
 * that has already taken a discard as a meld, so each check starts from a known position. Round
 * flags are cleared before each test so that one left set by an earlier test cannot change these
 * results.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules that the round rests on, on hands built with CardPile (tile codes as TileWall makes them). */
public class RulesTest {
	/**
	 * A run of 1 to 9, a run of 11-12-13 and a lone 21: a 21 completes it, a 22 does not.
	 */
	static final int[] READY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21};

	@Before
	public void noRoundFlags() throws Exception {
		Phone.boot();
		PlayScreen.resultReady = false;
		TableCanvas.roundOver = false;
	}

	static CardPile pile(int... tiles) {
		// The same constructor arguments as the player's pile in payout.
		return Table.hand(new CardPile(true, 40000), tiles);
	}

	static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) result[i] = (byte) values[i];
		return result;
	}

	static void assertSorted(CardPile pile, int count) {
		assertEquals(count, pile.cardCount());
		for (int i = 1; i < count; i++) assertTrue(pile.cardAt((byte) (i - 1)) <= pile.cardAt((byte) i));
	}

	@Test
	public void completeHandsAfterTheDraw() {
		assertTrue(new HandAnalyzer(pile(READY)).isWinAfterDraw((byte) 21));
		// Seven pairs with a lone 26, and thirteen different tiles, also win on the matching tile.
		assertTrue(new HandAnalyzer(pile(1, 1, 5, 5, 9, 9, 13, 13, 17, 17, 22, 22, 26)).isWinAfterDraw((byte) 26));
		assertTrue(new HandAnalyzer(pile(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 41, 42, 43)).isWinAfterDraw((byte) 1));
		assertFalse(new HandAnalyzer(pile(READY)).isWinAfterDraw((byte) 22));
	}

	@Test
	public void readyHands() {
		assertTrue(new HandAnalyzer(pile(READY)).isReadyHand());
		assertTrue(new HandAnalyzer(pile(1, 1, 5, 5, 9, 9, 13, 13, 17, 17, 22, 22, 26)).isReadyHand());
		assertTrue(new HandAnalyzer(pile(2, 3, 4, 5, 6, 7, 13, 14, 15, 22, 22, 27, 28)).isReadyHand());
		assertFalse(new HandAnalyzer(pile(RoundTest.LOOSE)).isReadyHand());
	}

	@Test
	public void claimOptionsOnADiscard() {
		// With 3, 4, 6 and 7 around a pair of 5s, a 5 offers four meld types, 10 to 13; three held
		// 5s offer 13 and 14; 31 and 33 give a 32 no option.
		assertArrayEquals(bytes(10, 11, 12, 13), new HandAnalyzer(pile(3, 4, 5, 5, 6, 7, 21)).getMeldTypes((byte) 5));
		assertArrayEquals(bytes(13, 14), new HandAnalyzer(pile(5, 5, 5, 21)).getMeldTypes((byte) 5));
		assertArrayEquals(bytes(), new HandAnalyzer(pile(31, 33, 41, 43)).getMeldTypes((byte) 32));
	}

	@Test
	public void theHandsetDiscardsAnIsolatedTile() {
		// Index 12 is the lone 31, apart from the run of 1 to 9 and the run 11-12-13.
		assertEquals(12, new HandAnalyzer(pile(1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 31)).findDiscardIndex((byte) 2));
	}

	static byte fan(CardPile pile, int seed, boolean selfDrawn) {
		return new HandScorer(pile, (byte) seed, (byte) 0).calculateFan(selfDrawn);
	}

	/** The pile after claiming the discard as the given meld type, less the tile it then holds as drawn. */
	static CardPile claimed(int meldType, int discard, int... tiles) {
		CardPile pile = pile(tiles);
		pile.play((byte) meldType, (byte) discard);
		return pile;
	}

	@Test
	public void fanForAPlainHandAndForYaku() {
		int[] plain = {1, 2, 3, 14, 15, 16, 22, 23, 24, 32, 32, 32, 29};
		// The same plain hand scores 1 fan on a discard and 2 self-drawn, and the scorer records
		// SELF_DRAWN in the static fanCounts.
		assertEquals(1, fan(pile(plain), 29, false));
		assertEquals(2, fan(pile(plain), 29, true));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.SELF_DRAWN));
		assertEquals(2, fan(pile(2, 3, 4, 13, 14, 15, 25, 26, 27, 16, 16, 16, 22), 22, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.ALL_SIMPLES));
		// A hand only of tiles 1 to 9 scores 7; with a 43 pung and a 31 pair in it instead, 5.
		assertEquals(7, fan(pile(1, 2, 3, 4, 5, 6, 7, 7, 7, 9, 9, 9, 8), 8, false));
		assertEquals(5, fan(pile(1, 2, 3, 5, 6, 7, 9, 9, 9, 43, 43, 43, 31), 31, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.NEAR_FLUSH));
		assertEquals(3, fan(pile(1, 1, 5, 5, 9, 9, 13, 13, 17, 17, 22, 22, 26), 26, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.SEVEN_PAIRS));
		// The same hand scores 3 waiting on 29 and 5 waiting on 43.
		assertEquals(3, fan(pile(2, 3, 4, 15, 16, 17, 41, 41, 41, 42, 42, 42, 29), 29, false));
		assertEquals(5, fan(pile(2, 3, 4, 15, 16, 17, 41, 41, 41, 42, 42, 42, 43), 43, false));
		// All triplets with one claimed pung score 5; the same tiles all concealed, in aLimitHand,
		// score 64.
		assertEquals(5, fan(claimed(13, 1, 1, 1, 5, 5, 5, 13, 13, 13, 27, 27, 27, 33, 33), 33, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.ALL_TRIPLETS));
	}

	@Test
	public void aLimitHand() {
		assertEquals(64, fan(pile(1, 1, 1, 5, 5, 5, 13, 13, 13, 27, 27, 27, 33), 33, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.FOUR_SETS));
		assertEquals(64, fan(pile(1, 2, 3, 41, 41, 41, 42, 42, 42, 43, 43, 43, 29), 29, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.THREE_DRAGONS));
		// Each limit hand here scores 64; three dragons is recorded and four winds is not.
		assertFalse(HandScorer.fanCounts.containsKey(HandScorer.FOUR_WINDS));
		assertEquals(64, fan(pile(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 41, 42, 43), 1, false));
	}

	@Test
	public void aWinOnADiscardNeedsAYaku() {
		// After a 9 is claimed into a pung, the rest has no yaku: hasYaku is false, yet
		// calculateFan still gives 1 and records NO_YAKU.
		CardPile openPungOfNines = claimed(13, 9, 2, 3, 4, 9, 9, 13, 14, 15, 16, 16, 25, 26, 27);
		assertFalse(new HandScorer(openPungOfNines, (byte) 27, (byte) 0).hasYaku());
		assertEquals(1, fan(openPungOfNines, 27, false));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.NO_YAKU));
		assertTrue(new HandScorer(pile(2, 3, 4, 13, 14, 15, 25, 26, 27, 16, 16, 16, 22), (byte) 22, (byte) 0).hasYaku());
		CardPile openRoundWindPung = claimed(13, 31, 2, 3, 4, 31, 31, 13, 14, 15, 16, 16, 25, 26, 27);
		// With a pung of 31 instead, hasYaku holds; self-drawn it scores 2, recorded under
		// DRAGONS, and NO_YAKU is absent.
		assertTrue(new HandScorer(openRoundWindPung, (byte) 27, (byte) 0).hasYaku());
		assertEquals(2, fan(openRoundWindPung, 27, true));
		assertTrue(HandScorer.fanCounts.containsKey(HandScorer.DRAGONS));
		assertFalse(HandScorer.fanCounts.containsKey(HandScorer.NO_YAKU));
	}

	static byte[][] moves(CardPile pile, int drawn) {
		// analyze returns two rows: row 0 the kinds of own-turn kan found, row 1 the tile or meld
		// index each one uses.
		pile.setLastCard((byte) drawn);
		return new RuleChecker(pile).analyze();
	}

	@Test
	public void ownTurnKans() {
		// A drawn 5 onto three held 5s is KIND_TRIPLE; four held 5s are KIND_FOUR whatever is
		// drawn; a drawn 5 onto a claimed pung of 5s is KIND_MATCH for meld 0; a loose hand gives
		// an empty kind row.
		byte[][] triple = moves(pile(5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29), 5);
		assertArrayEquals(bytes(RuleChecker.KIND_TRIPLE), triple[0]);
		assertArrayEquals(bytes(5), triple[1]);
		byte[][] four = moves(pile(3, 5, 5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25), 29);
		assertArrayEquals(bytes(RuleChecker.KIND_FOUR), four[0]);
		assertArrayEquals(bytes(5), four[1]);
		byte[][] added = moves(claimed(13, 5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31), 5);
		assertArrayEquals(bytes(RuleChecker.KIND_MATCH), added[0]);
		assertArrayEquals(bytes(0), added[1]);
		assertEquals(0, moves(pile(RoundTest.LOOSE), 41)[0].length);
	}

	@Test
	public void handsKeepTheirTileCountAndOrder() {
		// Discarding index 12, the 21, with a 2 drawn: the 2 enters the hand, thirteen stay sorted
		// and no drawn tile is left.
		CardPile discard = pile(READY);
		discard.setLastCard((byte) 2);
		discard.setCursor((byte) 12);
		discard.discardCurrent();
		assertEquals(21, discard.lastDiscard());
		assertSorted(discard, 13);
		assertFalse(discard.hasLastCard());

		CardPile chow = pile(1, 4, 4, 6, 6, 9, 11, 13, 15, 17, 19, 21, 23);
		// A chow on a 5 takes one 4 and one 6; the highest remaining tile, 23, becomes the held
		// drawn tile and ten stay in the hand.
		chow.play((byte) 11, (byte) 5);
		assertArrayEquals(bytes(1, 4, 6, 9, 11, 13, 15, 17, 19, 21), chow.getCards());
		assertEquals(23, chow.getLastCard());

		CardPile concealed = pile(5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29);
		concealed.setLastCard((byte) 5);
		// A concealed kan of the drawn 5 records type 15, leaves ten sorted tiles and keeps the
		// hand concealed.
		concealed.applyMove(RuleChecker.KIND_TRIPLE, (byte) 5);
		assertSorted(concealed, 10);
		assertEquals(15, concealed.meldTypeAt((byte) 0));
		assertTrue(concealed.isConcealed());

		CardPile added = claimed(13, 5, 5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29);
		added.setLastCard((byte) 3);
		// The held 5 turns claimed meld 0 into type 14, and the drawn 3 joins the hand.
		added.applyMove(RuleChecker.KIND_SPECIAL, (byte) 0);
		assertEquals(14, added.meldTypeAt((byte) 0));
		assertArrayEquals(bytes(3, 11, 13, 15, 17, 19, 21, 23, 25, 27), added.getCards());
	}

	static TileWall wallShowing(int indicator) {
		TileWall wall = new TileWall((byte) 0);
		// Reshuffles, up to 100000 times, until wall tile 131 is the wanted indicator.
		for (int i = 0; i < 100000 && wall.getTile((short) 131) != indicator; i++) wall.shuffle();
		return wall;
	}

	@Test
	public void doraIndicatorsPointAtTheNextTileInTheirGroup() {
		// Each pair is an indicator and the dora it gives: 9, 19, 29, 34 and 43 wrap to the first
		// tile of their group, and 5 gives 6.
		int[][] next = {{9, 1}, {19, 11}, {29, 21}, {34, 31}, {43, 41}, {5, 6}};
		for (int i = 0; i < next.length; i++) {
			assertArrayEquals(bytes(next[i][1]), new WaitingTiles(wallShowing(next[i][0]), pile(READY), (byte) 21).getDoraTiles());
		}
		CardPile pungOfOnes = claimed(13, 1, 1, 1, 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21);
		// With 9 showing, the 1 is dora: three 1s in the claimed pung, one held and the winning 1
		// make five.
		assertEquals(5, new WaitingTiles(wallShowing(9), pungOfOnes, (byte) 1).countDora());
		pungOfOnes.confirmReady();
		// After confirmReady, the wall gives two dora tiles instead of one.
		assertEquals(2, new WaitingTiles(wallShowing(9), pungOfOnes, (byte) 1).getDoraTiles().length);
	}

	/** The player's self-drawn win scored on a table with the given dora; returns what the player gained. */
	static int payout(String banker, int[] hand, int drawn, int dora) {
		// The banker entry decides who is dealer; the loop below reshuffles until the hand carries
		// exactly the wanted dora count.
		TableCanvas.storage.put("BANKER", banker);
		CardPile player = pile(hand), handset = new CardPile(false, 40000);
		player.setLastCard((byte) drawn);
		TableCanvas.players = new CardPile[] {player, handset};
		TableCanvas.turn = 0;
		TableCanvas.winner = 0;
		TableCanvas.wall = new TileWall((byte) 0);
		while (new WaitingTiles(TableCanvas.wall, player, (byte) drawn).countDora() != dora) TableCanvas.wall.shuffle();
		new ScoreScreen().calculateScore();
		assertEquals(80000, player.getPoints() + handset.getPoints());
		assertEquals("" + player.getPoints(), TableCanvas.storage.get("HUMAN_SCORE"));
		assertEquals("" + handset.getPoints(), TableCanvas.storage.get("HANDHELD_SCORE"));
		return player.getPoints() - 40000;
	}

	@Test
	public void payoutTiersAndTheDealersOneAndAHalfTimes() {
		Phone.wipe();
		TableCanvas.storage = core.util.Storage.open("SGMJ");
		int[] plain = {1, 2, 3, 14, 15, 16, 22, 23, 24, 32, 32, 32, 29};
		int[] fullFlush = {1, 2, 3, 4, 5, 6, 7, 7, 7, 9, 9, 9, 8};
		int[] fourConcealedTriplets = {1, 1, 1, 5, 5, 5, 13, 13, 13, 27, 27, 27, 33};
		// A plain win pays 960, and 1.5 times that, 1440, when the player is dealer; one dora
		// doubles it to 1920; the flush pays 12000 and the four concealed triplets 32000, again
		// 1.5 times for the dealer.
		assertEquals(960, payout("HANDHELD", plain, 29, 0));
		assertEquals(1440, payout("HUMAN", plain, 29, 0));
		assertEquals(1920, payout("HANDHELD", plain, 29, 1));
		assertEquals(12000, payout("HANDHELD", fullFlush, 8, 0));
		assertEquals(18000, payout("HUMAN", fullFlush, 8, 0));
		assertEquals(32000, payout("HANDHELD", fourConcealedTriplets, 33, 0));
		assertEquals(48000, payout("HUMAN", fourConcealedTriplets, 33, 0));
	}
}
