/*
 * Judges a hand held as byte tile codes, with suits in 1-9, 11-19 and 21-29 and honours from 31
 * up, so runs form only below 30 and code % 10 is the rank. Readiness and completion are tested by
 * greedy passes that walk the hand from one end, mark each tile in a parallel state array as
 * sequence, triplet, pair or left over, then count the marks; four walk orders are tried because
 * one greedy order can miss a valid split. Searches stop at the first value past the target, so
 * hands must be sorted ascending. It also lists claimable melds and picks discards.
 */
package unnamed;

import util.ArrayUtil;
import java.util.Random;

public class HandAnalyzer {
	/**
	 * Codes of the state arrays below: free, sequence, triplet, pair, left over.
	 */
	public static final byte UNASSIGNED = 0;
	public static final byte MELD_SEQUENCE = 1;
	public static final byte MELD_TRIPLET = 2;
	public static final byte MELD_PAIR = 3;
	public static final byte PROCESSED = 4;
	/**
	 * Options returned by getMeldTypes for a claimed tile: SEQ_LOW means it would be the lowest
	 * tile of the run, SEQ_MID the middle and SEQ_HIGH the top. WaitingTiles expands meld types 10
	 * to 15 the same way.
	 */
	public static final byte SEQ_LOW = 10;
	public static final byte SEQ_MID = 11;
	public static final byte SEQ_HIGH = 12;
	public static final byte PAIR_OPTION = 13;
	public static final byte TRIPLET_OPTION = 14;
	public static final byte QUAD_OPTION = 15;
	private byte[] tiles;
	/**
	 * The thirteen kinds counted by countTerminalKinds: the ones and nines of each suit plus every
	 * honour code.
	 */
	public static byte[] TERMINAL_TILES = new byte[]{1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 41, 42, 43};

	public HandAnalyzer(CardPile cardPile) {
		this.tiles = cardPile.getCards();
	}

	public boolean isReadyHand() {
		// Accepts if any of four greedy splits leaves the hand one tile short, or if the hand fits
		// the thirteen-kind wait.
		return this.isReadySequencesFirstFromBottom() || this.isReadyTripletsFirstFromBottom() || this.isReadySequencesFirstFromTop() || this.isReadyTripletsFirstFromTop() || this.isThirteenTileWait();
	}

	/**
	 * Greedy pass from the top that tries a triplet, then a pair, then a sequence. It stops once
	 * three tiles are left over or none is free; left-over values gather in leftovers for
	 * isOneTileShort.
	 */
	private boolean isReadyTripletsFirstFromTop() {
		byte[] state = new byte[this.tiles.length];
		byte[] leftovers = new byte[0];
		// A third left-over tile ends the pass early, since isOneTileShort never accepts more than
		// two.
		while (this.countProcessed(state) < 3 && this.countUnassigned(state) != 0) {
			// The loop guard keeps at least one free tile, so this index is never -1.
			byte index = this.findLastUnprocessed(state);
			if (!(this.tryFormTripletBelow(this.tiles, state, index) || this.tryFormPairBelow(this.tiles, state, index) || this.tryFormSequenceBelow(this.tiles, state, index))) {
				state[index] = PROCESSED;
				leftovers = ArrayUtil.append(leftovers, this.tiles[index]);
			}
		}
		return this.isOneTileShort(state, leftovers);
	}

	/**
	 * Same pass as isReadyTripletsFirstFromTop, but a sequence is tried first.
	 */
	private boolean isReadySequencesFirstFromTop() {
		byte[] state = new byte[this.tiles.length];
		byte[] leftovers = new byte[0];
		while (this.countProcessed(state) < 3 && this.countUnassigned(state) != 0) {
			byte index = this.findLastUnprocessed(state);
			if (!(this.tryFormSequenceBelow(this.tiles, state, index) || this.tryFormTripletBelow(this.tiles, state, index) || this.tryFormPairBelow(this.tiles, state, index))) {
				state[index] = PROCESSED;
				leftovers = ArrayUtil.append(leftovers, this.tiles[index]);
			}
		}
		return this.isOneTileShort(state, leftovers);
	}

	/**
	 * Mirror of isReadyTripletsFirstFromTop: walks upward from the lowest free tile and matches it
	 * with higher copies or the next two ranks.
	 */
	private boolean isReadyTripletsFirstFromBottom() {
		byte[] state = new byte[this.tiles.length];
		byte[] leftovers = new byte[0];
		while (this.countProcessed(state) < 3 && this.countUnassigned(state) != 0) {
			byte index = this.findFirstUnprocessed(state);
			if (!(this.tryFormTripletAbove(this.tiles, state, index) || this.tryFormPairAbove(this.tiles, state, index) || this.tryFormSequenceAbove(this.tiles, state, index))) {
				state[index] = PROCESSED;
				leftovers = ArrayUtil.append(leftovers, this.tiles[index]);
			}
		}
		return this.isOneTileShort(state, leftovers);
	}

	/**
	 * Upward pass like isReadyTripletsFirstFromBottom, trying the sequence before the triplet and
	 * the pair.
	 */
	private boolean isReadySequencesFirstFromBottom() {
		byte[] state = new byte[this.tiles.length];
		byte[] leftovers = new byte[0];
		while (this.countProcessed(state) < 3 && this.countUnassigned(state) != 0) {
			byte index = this.findFirstUnprocessed(state);
			if (!(this.tryFormSequenceAbove(this.tiles, state, index) || this.tryFormTripletAbove(this.tiles, state, index) || this.tryFormPairAbove(this.tiles, state, index))) {
				state[index] = PROCESSED;
				leftovers = ArrayUtil.append(leftovers, this.tiles[index]);
			}
		}
		return this.isOneTileShort(state, leftovers);
	}

	// true when the hand lacks exactly one tile to be complete
	private boolean isOneTileShort(byte[] state, byte[] leftovers) {
		boolean valid = false;
		byte countPairs = this.countPairs(state);
		ArrayUtil.sort(leftovers);
		// countPairs counts marked tiles, two per pair. Accepted are twelve marks, which is six
		// pairs; two pairs with no left-over, waiting on either; and no pair with one left-over,
		// waiting on its twin.
		if (countPairs == 12 || countPairs == 4 && leftovers.length == 0 || countPairs == 0 && leftovers.length == 1) {
			valid = true;
		} else if (leftovers.length == 2 && countPairs == 2) {
			// One pair plus two left-overs is ready only if they share a suit and are one or two
			// ranks apart: 3 and 4 or 17 and 19 pass, while 19 and 20 fail the % 10 != 9 check and
			// 18 and 20 fail the % 10 < 8 check.
			valid = leftovers[0] < 30 && (leftovers[0] % 10 != 9 && leftovers[0] + 1 == leftovers[1] || leftovers[0] % 10 < 8 && leftovers[0] + 2 == leftovers[1]);
		}
		return valid;
	}

	// prefers tiles that have no twin or close neighbour in the hand
	public byte findDiscardIndex(byte tileValue) {
		// Returns an index into tiles, not a tile value.
		byte rv = 0;
		byte[] candidates = new byte[0];
		for (byte i = 0; i < this.tiles.length; ++i) {
			// A tile is a candidate when neither array neighbour equals it and, for suit tiles,
			// neither neighbour sits one or two ranks away. With tiles 3, 5, 31 only 31 qualifies,
			// since 3 and 5 are two apart.
			if ((i >= this.tiles.length - 1 || this.tiles[i] != this.tiles[i + 1] && (this.tiles[i] >= 30 || this.tiles[i] + 1 != this.tiles[i + 1] && (this.tiles[i] % 10 >= 8 || this.tiles[i] + 2 != this.tiles[i + 1]))) && (i <= 0 || this.tiles[i] != this.tiles[i - 1] && (this.tiles[i] >= 30 || this.tiles[i] - 1 != this.tiles[i - 1] && (this.tiles[i] % 10 <= 2 || this.tiles[i] - 2 != this.tiles[i - 1])))) {
				candidates = ArrayUtil.append(candidates, i);
			}
		}
		if (candidates.length == 0) {
			// With no candidate, a random index from 0 to length minus 1 is taken.
			rv = (byte) (Math.abs(new Random().nextInt() % this.tiles.length));
		} else if (candidates.length != 1) {
			for (byte j = 0; j < candidates.length; ++j) {
				// Takes the first candidate that neither equals tileValue nor, for suit tiles,
				// lies one rank from it. If every candidate does, rv keeps 0 and index 0 is
				// returned.
				if (tileValue != this.tiles[candidates[j]] && (tileValue >= 30 || Math.abs(tileValue - this.tiles[candidates[j]]) != 1)) {
					rv = candidates[j];
					return rv;
				}
			}
		} else {
			rv = candidates[0];
		}
		return rv;
	}

	/**
	 * Lists, in fixed order, the claims the hand supports for tileValue. For example, hand 4, 5, 5
	 * with tileValue 3 gives SEQ_LOW only, and with tileValue 5 gives PAIR_OPTION only.
	 */
	public byte[] getMeldTypes(byte tileValue) {
		byte[] meldTypes = new byte[0];
		if (this.canFormLowSequence(tileValue)) {
			meldTypes = ArrayUtil.append(meldTypes, SEQ_LOW);
		}
		if (this.canFormMiddleSequence(tileValue)) {
			meldTypes = ArrayUtil.append(meldTypes, SEQ_MID);
		}
		if (this.canFormHighSequence(tileValue)) {
			meldTypes = ArrayUtil.append(meldTypes, SEQ_HIGH);
		}
		if (this.hasPair(tileValue)) {
			meldTypes = ArrayUtil.append(meldTypes, PAIR_OPTION);
		}
		if (this.hasTriplet(tileValue)) {
			meldTypes = ArrayUtil.append(meldTypes, TRIPLET_OPTION);
		}
		return meldTypes;
	}

	private boolean hasTriplet(byte tileValue) {
		// True only for exactly three copies in hand; four copies return false.
		return this.countTile(this.tiles, tileValue) == 3;
	}

	private boolean hasPair(byte tileValue) {
		return this.countTile(this.tiles, tileValue) > 1;
	}

	private byte countTile(byte[] tiles, byte tileValue) {
		byte count = 0;
		for (byte k = 0; k < tiles.length; ++k) {
			if (tiles[k] == tileValue) {
				++count;
			}
		}
		return count;
	}

	private boolean canFormHighSequence(byte tileValue) {
		// tileValue is the top of the run, so its rank must be 3 to 9 and the two ranks below it
		// must be held.
		return tileValue < 30 && tileValue % 10 > 2 && this.containsTile(this.tiles, (byte) (tileValue - 1)) && this.containsTile(this.tiles, (byte) (tileValue - 2));
	}

	private boolean canFormMiddleSequence(byte tileValue) {
		// Middle of the run: rank 2 to 8, with both neighbouring ranks held.
		return tileValue < 30 && tileValue % 10 > 1 && tileValue % 10 < 9 && this.containsTile(this.tiles, (byte) (tileValue - 1)) && this.containsTile(this.tiles, (byte) (tileValue + 1));
	}

	private boolean canFormLowSequence(byte tileValue) {
		// Bottom of the run: the next two ranks must be held, and ranks 8 and 9 fail the % 10 < 8
		// check.
		return tileValue < 30 && tileValue % 10 < 8 && this.containsTile(this.tiles, (byte) (tileValue + 1)) && this.containsTile(this.tiles, (byte) (tileValue + 2));
	}

	private boolean containsTile(byte[] tiles, byte tileValue) {
		boolean found = false;
		byte n = 0;
		while (!found && n < tiles.length) {
			found = tiles[n] == tileValue;
			++n;
		}
		return found;
	}

	public boolean isWinAfterDraw(byte drawnTile) {
		// The drawn tile joins the hand and the result is sorted, since every pass below needs
		// ascending order.
		byte[] hand = ArrayUtil.append(this.tiles, drawnTile);
		ArrayUtil.sort(hand);
		return this.isCompleteSequencesFirstFromBottom(hand) || this.isCompleteTripletsFirstFromBottom(hand) || this.isCompleteSequencesFirstFromTop(hand) || this.isCompleteTripletsFirstFromTop(hand) || this.isThirteenOrphans(hand);
	}

	private boolean isThirteenOrphans(byte[] hand) {
		// A hand counts when all thirteen terminal kinds appear and some tile repeats, as with
		// thirteen kinds plus one extra copy.
		if (hand.length < 13) {
			return false;
		}
		return this.hasDuplicate(hand) && this.countTerminalKinds(hand) == 13;
	}

	private boolean isThirteenTileWait() {
		if (this.tiles.length != 13) {
			return false;
		}
		// && binds before ||. All thirteen kinds present waits on any of them; twelve kinds plus a
		// repeated tile waits on the missing one.
		return this.hasDuplicate(this.tiles) && this.countTerminalKinds(this.tiles) == 12 || this.countTerminalKinds(this.tiles) == 13;
	}

	public boolean hasDuplicate(byte[] tiles) {
		// Compares neighbours only, so a repeat is found only in sorted input.
		for (int k = 1; k < tiles.length; ++k) {
			if (tiles[k - 1] == tiles[k]) {
				return true;
			}
		}
		return false;
	}

	public byte countTerminalKinds(byte[] tiles) {
		byte matches = 0;
		for (int k = 0; k < TERMINAL_TILES.length; ++k) {
			for (int l = 0; l < tiles.length; ++l) {
				// The break counts each kind once, however many copies are held.
				if (tiles[l] == TERMINAL_TILES[k]) {
					++matches;
					break;
				}
			}
		}
		return matches;
	}

	private boolean isCompleteTripletsFirstFromTop(byte[] hand) {
		byte[] state = new byte[hand.length];
		// Unlike the ready passes, the first left-over tile ends the pass, since a complete hand
		// has none.
		while (this.countProcessed(state) == 0 && this.countUnassigned(state) != 0) {
			byte index = this.findLastUnprocessed(state);
			if (this.tryFormTripletBelow(hand, state, index) || this.tryFormPairBelow(hand, state, index) || this.tryFormSequenceBelow(hand, state, index)) continue;
			state[index] = PROCESSED;
		}
		return this.isFullyDecomposed(state);
	}

	private boolean isCompleteSequencesFirstFromTop(byte[] hand) {
		byte[] state = new byte[hand.length];
		while (this.countProcessed(state) == 0 && this.countUnassigned(state) != 0) {
			byte index = this.findLastUnprocessed(state);
			if (this.tryFormSequenceBelow(hand, state, index) || this.tryFormTripletBelow(hand, state, index) || this.tryFormPairBelow(hand, state, index)) continue;
			state[index] = PROCESSED;
		}
		return this.isFullyDecomposed(state);
	}

	private boolean isCompleteTripletsFirstFromBottom(byte[] hand) {
		byte[] state = new byte[hand.length];
		while (this.countProcessed(state) == 0 && this.countUnassigned(state) != 0) {
			byte index = this.findFirstUnprocessed(state);
			if (this.tryFormTripletAbove(hand, state, index) || this.tryFormPairAbove(hand, state, index) || this.tryFormSequenceAbove(hand, state, index)) continue;
			state[index] = PROCESSED;
		}
		return this.isFullyDecomposed(state);
	}

	private boolean isCompleteSequencesFirstFromBottom(byte[] hand) {
		byte[] state = new byte[hand.length];
		while (this.countProcessed(state) == 0 && this.countUnassigned(state) != 0) {
			byte index = this.findFirstUnprocessed(state);
			if (this.tryFormSequenceAbove(hand, state, index) || this.tryFormTripletAbove(hand, state, index) || this.tryFormPairAbove(hand, state, index)) continue;
			state[index] = PROCESSED;
		}
		return this.isFullyDecomposed(state);
	}

	protected boolean isFullyDecomposed(byte[] state) {
		boolean valid = false;
		if (this.countProcessed(state) == 0) {
			byte pairs = this.countPairs(state);
			// Two pair marks mean one pair plus melds; fourteen mean seven pairs.
			valid = pairs == 2 || pairs == 14;
		}
		return valid;
	}

	private byte countPairs(byte[] state) {
		return this.countValue(state, MELD_PAIR);
	}

	private boolean tryFormTripletBelow(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		// Looks below index for two more free copies, the second search starting under the first
		// match.
		byte idx = this.findUnmatchedBelow(hand, hand[index], state, (byte) (index - 1));
		if (idx != -1) {
			byte itx = this.findUnmatchedBelow(hand, hand[index], state, (byte) (idx - 1));
			if (itx != -1) {
				state[index] = MELD_TRIPLET;
				state[idx] = MELD_TRIPLET;
				state[itx] = MELD_TRIPLET;
				valid = true;
			}
		}
		return valid;
	}

	private boolean tryFormPairBelow(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		byte idx = this.findUnmatchedBelow(hand, hand[index], state, (byte) (index - 1));
		if (idx != -1) {
			state[index] = MELD_PAIR;
			state[idx] = MELD_PAIR;
			valid = true;
		}
		return valid;
	}

	private boolean tryFormSequenceBelow(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		// index must be the top of a run, rank 3 or more. For 17 it looks below for a free 16,
		// then for a free 15 under that.
		if (hand[index] <= 30 && hand[index] % 10 >= 3) {
			byte idx = this.findUnmatchedBelow(hand, (byte) (hand[index] - 1), state, (byte) (index - 1));
			if (idx != -1) {
				byte itx = this.findUnmatchedBelow(hand, (byte) (hand[index] - 2), state, (byte) (idx - 1));
				if (itx != -1) {
					state[index] = MELD_SEQUENCE;
					state[idx] = MELD_SEQUENCE;
					state[itx] = MELD_SEQUENCE;
					valid = true;
				}
			}
		}
		return valid;
	}

	protected byte findUnmatchedBelow(byte[] hand, byte value, byte[] state, byte index) {
		byte found = -1;
		byte n = index;
		// Walks down while values are at least the target; in ascending order this stops once past
		// it. A start of -1 returns -1 at once.
		while (found == -1 && n >= 0 && hand[n] >= value) {
			if (hand[n] == value && state[n] == UNASSIGNED) {
				found = n;
			}
			--n;
		}
		return found;
	}

	protected byte findLastUnprocessed(byte[] state) {
		byte index;
		// Returns -1 when no tile is free.
		for (index = (byte) (state.length - 1); index >= 0 && state[index] != UNASSIGNED; --index) {
		}
		return index;
	}

	private boolean tryFormTripletAbove(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		byte idx = this.findUnmatchedAbove(hand, hand[index], state, (byte) (index + 1));
		if (idx != -1) {
			byte itx = this.findUnmatchedAbove(hand, hand[index], state, (byte) (idx + 1));
			if (itx != -1) {
				state[index] = MELD_TRIPLET;
				state[idx] = MELD_TRIPLET;
				state[itx] = MELD_TRIPLET;
				valid = true;
			}
		}
		return valid;
	}

	private boolean tryFormPairAbove(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		byte idx = this.findUnmatchedAbove(hand, hand[index], state, (byte) (index + 1));
		if (idx != -1) {
			state[index] = MELD_PAIR;
			state[idx] = MELD_PAIR;
			valid = true;
		}
		return valid;
	}

	private boolean tryFormSequenceAbove(byte[] hand, byte[] state, byte index) {
		boolean valid = false;
		if (hand[index] <= 30 && hand[index] % 10 <= 7) {
			byte idx = this.findUnmatchedAbove(hand, (byte) (hand[index] + 1), state, (byte) (index + 1));
			if (idx != -1) {
				byte itx = this.findUnmatchedAbove(hand, (byte) (hand[index] + 2), state, (byte) (idx + 1));
				if (itx != -1) {
					state[index] = MELD_SEQUENCE;
					state[idx] = MELD_SEQUENCE;
					state[itx] = MELD_SEQUENCE;
					valid = true;
				}
			}
		}
		return valid;
	}

	protected byte findUnmatchedAbove(byte[] hand, byte value, byte[] state, byte index) {
		byte found = -1;
		byte n = index;
		// Upward twin of findUnmatchedBelow, stopping once values exceed the target.
		while (found == -1 && n < hand.length && hand[n] <= value) {
			if (hand[n] == value && state[n] == UNASSIGNED) {
				found = n;
			}
			++n;
		}
		return found;
	}

	protected byte findFirstUnprocessed(byte[] state) {
		byte index = 0;
		// Returns state.length when no tile is free.
		while (index < state.length && state[index] != UNASSIGNED) {
			++index;
		}
		return index;
	}

	protected byte countUnassigned(byte[] state) {
		return this.countValue(state, UNASSIGNED);
	}

	protected byte countProcessed(byte[] state) {
		return this.countValue(state, PROCESSED);
	}

	private byte countValue(byte[] state, byte targetValue) {
		byte count = 0;
		for (byte k = 0; k < state.length; ++k) {
			if (state[k] == targetValue) {
				++count;
			}
		}
		return count;
	}
}
