/*
 * Scores a winning hand. The constructor joins the held cards with the winning tile and splits
 * them into concealed meld rows by greedy search. It then appends the player's open melds, and
 * calculateFan runs the pattern checks over those rows. The code reads a tile code up to 30 as
 * suit tile/10 and number tile%10, and treats higher codes as honors. All checks share the melds
 * array; isFullFlush and isNearFlush re-sort it by tile, which changes the order later checks
 * read. Results go into the static fanCounts table, which each new instance clears.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import util.ArrayUtil;

public class HandScorer extends HandAnalyzer {
    /**
     * Keys for fanCounts, one per scoring pattern. Hashtable compares Integer keys with equals, so
     * any Integer of the same number reads and writes the same entry.
     */
    public static final Integer THIRTEEN_ORPHANS = new Integer(0);
    public static final Integer ALL_HONORS = new Integer(1);
    public static final Integer FOUR_SETS = new Integer(2);
    public static final Integer THREE_DRAGONS = new Integer(3);
    public static final Integer FOUR_WINDS = new Integer(4);
    public static final Integer LITTLE_FOUR_WINDS = new Integer(5);
    public static final Integer ALL_GREEN = new Integer(6);
    public static final Integer NINE_GATES = new Integer(7);
    public static final Integer ALL_TERMINALS = new Integer(8);
    public static final Integer DRAGONS = new Integer(9);
    public static final Integer SELF_DRAWN = new Integer(10);
    public static final Integer READY = new Integer(11);
    public static final Integer CONCEALED_KONG = new Integer(12);
    public static final Integer ALL_SEQUENCES = new Integer(13);
    public static final Integer OUTSIDE_HAND = new Integer(14);
    public static final Integer ALL_TRIPLETS = new Integer(15);
    public static final Integer MIXED_TRIPLE_SEQUENCE = new Integer(16);
    public static final Integer IDENTICAL_SEQUENCES = new Integer(17);
    public static final Integer THREE_SEQUENCES = new Integer(18);
    public static final Integer MULTIPLE_TRIPLETS = new Integer(19);
    public static final Integer LITTLE_THREE_DRAGONS = new Integer(20);
    public static final Integer ALL_SIMPLES = new Integer(21);
    public static final Integer SEVEN_PAIRS = new Integer(22);
    public static final Integer NEAR_FLUSH = new Integer(23);
    public static final Integer FULL_FLUSH = new Integer(24);
    public static final Integer HAND_FLAG = new Integer(25);
    public static final Integer CONCEALED_HAND = new Integer(26);
    public static final Integer NO_YAKU = new Integer(27);
    /**
     * Tags stored as fanCounts values, not the amounts calculateFan adds: a check adding 2 stores
     * ONE_FAN, near flush adding 3 stores TWO_FAN and full flush adding 6 stores THREE_FAN.
     */
    public static final Integer ZERO_FAN = new Integer(0);
    public static final Integer ONE_FAN = new Integer(1);
    public static final Integer TWO_FAN = new Integer(2);
    public static final Integer THREE_FAN = new Integer(3);
    public static final Integer YAKUMAN_TAG = new Integer(4);
    public static final byte NO_TILE = 0;
    public static final byte SINGLE_TILE = 1;
    /**
     * Dragon tile codes passed to hasMeldOfCode; hasLittleThreeDragons and isAllGreen compare
     * against the same numbers as literals.
     */
    public static final byte RED_DRAGON = 41;
    public static final byte GREEN_DRAGON = 42;
    public static final byte WHITE_DRAGON = 43;
    // Each meld row is {type (1 sequence, 2 triplet, 3 pair), tile, open flag}
    private byte[][] melds;
    /**
     * Tile code of the round wind, the roundWind argument plus 31, so it can be compared with meld
     * tiles directly.
     */
    private byte windValue;
    private CardPile player;
    private byte winningTile;
    /**
     * Static, so every instance shares it; the constructor clears it and calculateFan fills it,
     * and readers see only the last scored hand.
     */
    public static Hashtable fanCounts = new Hashtable();

    /**
     * Tries four decomposition orders and stops at the first that uses every tile, because each
     * search is greedy and the order decides the result. For sorted tiles 1,1,1,2,3, taking the
     * triplet first leaves 2,3, which fits no meld, while taking the sequence first leaves the
     * pair 1,1. If no order succeeds, melds keeps the rows the last attempt appended and no open
     * melds are added.
     */
    public HandScorer(CardPile player, byte winningTile, byte roundWind)
    {
        super(player);
        // Clearing here means creating a scorer wipes results any earlier scorer wrote.
        fanCounts.clear();
        this.winningTile = winningTile;
        this.melds = new byte[0][];
        this.player = player;
        // Round wind 0 gives 31, the code hasEastWind looks for, and 3 gives 34.
        this.windValue = (byte)(roundWind + 31);
        byte[] tiles = ArrayUtil.append(this.player.getCards(), winningTile);
        // The ahead searches only look at higher indexes and the behind searches only at lower
        // ones, so matching tiles must sit next to each other in sorted order for a meld to be
        // found.
        ArrayUtil.sort(tiles);
        if (decomposeSequencesFirstFromBottom(tiles) || decomposeTripletsFirstFromBottom(tiles) || decomposeSequencesFirstFromTop(tiles) || decomposeTripletsFirstFromTop(tiles))
        {
            // Add the open melds, marked with open flag 1
            for (byte m = 0; m < this.player.meldCount(); m++)
            {
                // Meld types 10, 11 and 12 become sequence rows and any other type a triplet row. The
                // offset shifts the meld tile to the lowest tile of the run: tile 15 with type
                // 12 is stored as 13, with type 11 as 14. A triplet row keeps its meld tile.
                this.melds = ArrayUtil.appendRow(
                    this.melds, new byte[] {(byte)(player.meldTypeAt(m) == 10 || player.meldTypeAt(m) == 11 || player.meldTypeAt(m) == 12 ? 1 : 2), 
                        (byte)(player.meldTileAt(m) + (player.meldTypeAt(m) == 11 ? -1 : player.meldTypeAt(m) == 12 ? -2 : 0)), 1});
            }

            // Orders rows by the type column, which the checks that read rows in order see until
            // isFullFlush or isNearFlush re-sorts by tile.
            ArrayUtil.sortRows(this.melds, (byte)0);
        }
    }

    /**
     * Works down from the highest free tile and tries a triplet, then a pair, then a sequence
     * ending at that tile. Resetting melds first drops rows left by an earlier failed attempt.
     */
    private boolean decomposeTripletsFirstFromTop(byte[] tiles)
    {
        this.melds = new byte[0][];
        byte[] usage = new byte[tiles.length];

        // Usage holds HandAnalyzer's state codes, PROCESSED for a dead end. The loop runs only
        // while countProcessed returns 0 and some tile is still free, so a single tile that fits
        // nothing ends the attempt.
        while (this.countProcessed(usage) == 0 && this.countUnassigned(usage) != 0)
        {
            byte index = this.findLastUnprocessed(usage);

            // Short-circuit order sets priority: a pair is tried only when no triplet of that tile
            // remains below it.
            if (!this.tryTripletBehind(tiles, usage, index) && !this.tryPairBehind(tiles, usage, index) && !this.trySequenceBehind(tiles, usage, index))
            {
                // Marking the tile PROCESSED is what ends the loop. Without it the same index would be
                // picked again forever.
                usage[index] = PROCESSED;
            }
        }

        // The result comes from the usage codes, not from melds, so the rows appended during a
        // failed attempt do not count.
        return this.isFullyDecomposed(usage);
    }

    /**
     * Same downward search as decomposeTripletsFirstFromTop, but a sequence ending at the current
     * tile is tried before a triplet or pair.
     */
    private boolean decomposeSequencesFirstFromTop(byte[] tiles)
    {
        this.melds = new byte[0][];
        byte[] usage = new byte[tiles.length];

        while (this.countProcessed(usage) == 0 && this.countUnassigned(usage) != 0)
        {
            byte index = this.findLastUnprocessed(usage);

            if (!this.trySequenceBehind(tiles, usage, index) && !this.tryTripletBehind(tiles, usage, index) && !this.tryPairBehind(tiles, usage, index))
            {
                usage[index] = PROCESSED;
            }
        }

        return this.isFullyDecomposed(usage);
    }

    /**
     * Pairs the tile at position with a matching free tile below it and records a pair row {3,
     * tile, 0}. Returns false and changes nothing when no match is found.
     */
    private boolean tryPairBehind(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;
        // The search starts one index lower, so the tile never matches itself.
        byte index = this.findUnmatchedBelow(tiles, tiles[position], usage, (byte)(position - 1));

        if (index != -1)
        {
            usage[position] = MELD_PAIR;
            usage[index] = MELD_PAIR;
            success = true;
            this.melds = ArrayUtil.appendRow(this.melds, new byte[] {3, tiles[position], 0});
        }

        return success;
    }

    /**
     * Needs two more equal free tiles below position. The second search starts under the first
     * match, so no tile is counted twice. If only one match exists, nothing is marked and no row
     * is added.
     */
    private boolean tryTripletBehind(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;
        byte index = this.findUnmatchedBelow(tiles, tiles[position], usage, (byte)(position - 1));

        if (index != -1)
        {
            // Starting below index keeps the two matches distinct.
            byte index2 = this.findUnmatchedBelow(tiles, tiles[position], usage, (byte)(index - 1));

            if (index2 != -1)
            {
                usage[position] = MELD_TRIPLET;
                usage[index] = MELD_TRIPLET;
                usage[index2] = MELD_TRIPLET;
                success = true;
                this.melds = ArrayUtil.appendRow(this.melds, new byte[] {2, tiles[position], 0});
            }
        }

        return success;
    }

    /**
     * Builds a sequence with the tile at position as its top, looking below for tile-1 and then
     * tile-2.
     */
    private boolean trySequenceBehind(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;

        // Only suited codes with number 3 or more can top a sequence; tile 12 would need 11 and
        // 10, so it is skipped.
        if (tiles[position] <= 30 && tiles[position] % 10 >= 3)
        {
            byte index = this.findUnmatchedBelow(tiles, (byte)(tiles[position] - 1), usage, (byte)(position - 1));

            if (index != -1)
            {
                byte index2 = this.findUnmatchedBelow(tiles, (byte)(tiles[position] - 2), usage, (byte)(index - 1));

                if (index2 != -1)
                {
                    usage[position] = MELD_SEQUENCE;
                    usage[index] = MELD_SEQUENCE;
                    usage[index2] = MELD_SEQUENCE;
                    success = true;
                    // Rows store the lowest tile of a run, whatever the search direction: top 15
                    // gives the row {1, 13, 0}, as in trySequenceAhead.
                    this.melds = ArrayUtil.appendRow(this.melds, new byte[] {1, tiles[index2], 0});
                }
            }
        }

        return success;
    }

    /**
     * Mirror of decomposeTripletsFirstFromTop, working up from the lowest free tile and searching
     * higher indexes.
     */
    private boolean decomposeTripletsFirstFromBottom(byte[] tiles)
    {
        this.melds = new byte[0][];
        byte[] usage = new byte[tiles.length];

        while (this.countProcessed(usage) == 0 && this.countUnassigned(usage) != 0)
        {
            byte index = this.findFirstUnprocessed(usage);

            if (!this.tryTripletAhead(tiles, usage, index) && !this.tryPairAhead(tiles, usage, index) && !this.trySequenceAhead(tiles, usage, index))
            {
                usage[index] = PROCESSED;
            }
        }

        return this.isFullyDecomposed(usage);
    }

    /**
     * Tried first by the constructor: works upward and prefers sequences, so a run like 1,2,3 is
     * taken before 1 is used in a triplet or pair.
     */
    private boolean decomposeSequencesFirstFromBottom(byte[] tiles)
    {
        this.melds = new byte[0][];
        byte[] usage = new byte[tiles.length];

        while (this.countProcessed(usage) == 0 && this.countUnassigned(usage) != 0)
        {
            byte index = this.findFirstUnprocessed(usage);

            if (!this.trySequenceAhead(tiles, usage, index) && !this.tryTripletAhead(tiles, usage, index) && !this.tryPairAhead(tiles, usage, index))
            {
                usage[index] = PROCESSED;
            }
        }

        return this.isFullyDecomposed(usage);
    }

    /**
     * Pairs the tile at position with an equal free tile above it, adding the row {3, tile, 0} on
     * success.
     */
    private boolean tryPairAhead(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;
        byte index = this.findUnmatchedAbove(tiles, tiles[position], usage, (byte)(position + 1));

        if (index != -1)
        {
            usage[position] = MELD_PAIR;
            usage[index] = MELD_PAIR;
            success = true;
            this.melds = ArrayUtil.appendRow(this.melds, new byte[] {3, tiles[position], 0});
        }

        return success;
    }

    /**
     * Finds two more equal free tiles above position. The second search starts after the first
     * match, so both are distinct.
     */
    private boolean tryTripletAhead(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;
        byte index = this.findUnmatchedAbove(tiles, tiles[position], usage, (byte)(position + 1));

        if (index != -1)
        {
            byte index2 = this.findUnmatchedAbove(tiles, tiles[position], usage, (byte)(index + 1));

            if (index2 != -1)
            {
                usage[position] = MELD_TRIPLET;
                usage[index] = MELD_TRIPLET;
                usage[index2] = MELD_TRIPLET;
                success = true;
                this.melds = ArrayUtil.appendRow(this.melds, new byte[] {2, tiles[position], 0});
            }
        }

        return success;
    }

    /**
     * Builds a run upward from the tile at position: tile 13 looks for 14 and then 15 and records
     * {1, 13, 0}.
     */
    private boolean trySequenceAhead(byte[] tiles, byte[] usage, byte position)
    {
        boolean success = false;

        // Only suited codes with number 7 or less can start a run, since 8 and 9 would need tiles
        // past 9.
        if (tiles[position] <= 30 && tiles[position] % 10 <= 7)
        {
            byte index = this.findUnmatchedAbove(tiles, (byte)(tiles[position] + 1), usage, (byte)(position + 1));

            if (index != -1)
            {
                byte index2 = this.findUnmatchedAbove(tiles, (byte)(tiles[position] + 2), usage, (byte)(index + 1));

                if (index2 != -1)
                {
                    usage[position] = MELD_SEQUENCE;
                    usage[index] = MELD_SEQUENCE;
                    usage[index2] = MELD_SEQUENCE;
                    success = true;
                    this.melds = ArrayUtil.appendRow(this.melds, new byte[] {1, tiles[position], 0});
                }
            }
        }

        return success;
    }

    /**
     * True if any scoring pattern holds or either static flag is set. The checks run in order and
     * stop at the first true one, so later checks are not reached, for example when isConcealed is
     * true.
     */
    public boolean hasYaku()
    {
        return this.player.isConcealed() || this.player.isReadyConfirmed() || this.hasRoundWind() || this.hasRedDragon() || this.hasGreenDragon() || this.hasWhiteDragon() || this.isAllSequences() || this.isAllSimples() || this.hasIdenticalSequences() || this.hasThreeSequences() || this.isOutsideHand() || this.hasMultipleTriplets() || this.isAllTriplets() || this.hasLittleThreeDragons() || this.isSevenPairs() || this.isNearFlush() || this.isAllTerminals() || this.isFullFlush() || this.hasThreeDragons() || this.hasAllFourWinds() || this.hasLittleFourWinds() || this.hasFourSets() || this.hasMixedTripleSequence() || this.isNineGates() || this.isAllHonors() || this.isAllGreen() || this.isThirteenOrphans() || PlayScreen.resultReady || TableCanvas.roundOver;
    }

    private boolean hasThreeDragons()
    {
        return this.hasRedDragon() && this.hasGreenDragon() && this.hasWhiteDragon();
    }

    /**
     * True when every meld row shares the first row's suit. Sorting by tile puts the lowest code
     * first. If that code is above 30, every row is an honor and the loop is skipped, so the
     * method also returns true.
     */
    private boolean isFullFlush()
    {
        boolean flush = true;
        // Reorders melds in place, so hasMixedTripleSequence and others that run later read rows
        // in tile order.
        ArrayUtil.sortRows(this.melds, (byte)1);

        if (this.melds[0][1] <= 30)
        {
            for (byte index = 0; flush && index < this.melds.length; ++index)
            {
                // Integer division takes the suit: rows 12 and 17 both give 1, while dragon 41
                // gives 4 and ends the loop with false.
                flush = this.melds[index][1] / 10 == this.melds[0][1] / 10;
            }
        }

        return flush;
    }

    /**
     * Like isFullFlush, but honor rows are allowed: rows 12, 15 and 31 pass because the loop stops
     * at 31. It also reorders melds by tile.
     */
    private boolean isNearFlush()
    {
        boolean flush = true;
        ArrayUtil.sortRows(this.melds, (byte)1);

        // Honor melds sort last and end the suit check
        for (byte index = 0; flush && index < this.melds.length && this.melds[index][1] < 30; ++index)
        {
            flush = this.melds[index][1] / 10 == this.melds[0][1] / 10;
        }

        return flush;
    }

    private boolean isSevenPairs()
    {
        return this.countPairs() == 7;
    }

    /**
     * True for two dragon triplets with a pair of the third dragon, such as red and green triplets
     * with a pair of 43.
     */
    private boolean hasLittleThreeDragons()
    {
        byte[] pair = null;
        byte index;

        // The loop has no length bound and stops at the first pair row, so it relies on the hand
        // holding a pair.
        for (index = 0; pair == null; ++index)
        {
            if (this.melds[index][0] == 3)
            {
                pair = this.melds[index];
            }
        }

        boolean red = this.hasRedDragon();
        boolean green = this.hasGreenDragon();
        boolean white = this.hasWhiteDragon();
        return red && green && pair[1] == 43 || red && pair[1] == 42 && white || pair[1] == 41 && green && white;
    }

    /**
     * Needs exactly one pair, and every row must be a triplet or pair; one sequence row makes it
     * false.
     */
    private boolean isAllTriplets()
    {
        boolean flag = false;

        // Seven pairs would give a count of 7, so such hands never reach the loop.
        if (this.countPairs() == 1)
        {
            flag = true;
            byte i = 0;

            for (; flag && i < this.melds.length; ++i)
            {
                flag = this.melds[i][0] == 2 || this.melds[i][0] == 3;
            }
        }

        return flag;
    }

    /**
     * Counts triplet rows with open flag 0, and open ones as well when isConcealed or
     * isReadyConfirmed is true. Three or more return true.
     */
    private boolean hasMultipleTriplets()
    {
        byte[][] triplets = new byte[0][];

        for (byte index = 0; index < this.melds.length; ++index)
        {
            // Only concealed triplets (flag 0) count, unless isConcealed or isReadyConfirmed is
            // true, in which case open ones count too. Three or more are needed.
            if (this.melds[index][0] == 2 && (this.melds[index][2] == 0 || this.player.isConcealed() || this.player.isReadyConfirmed()))
            {
                triplets = ArrayUtil.appendRow(triplets, this.melds[index]);
            }
        }

        return triplets.length > 2;
    }

    /**
     * Every row must hold a number 1 or 9 tile or an honor. Sequence rows store their lowest tile,
     * so numbers 1 and 7 mean the runs 1-2-3 and 7-8-9.
     */
    private boolean isOutsideHand()
    {
        boolean outside = true;

        for (byte index = 0; outside && index < this.melds.length; ++index)
        {
            if (this.melds[index][0] == 1)
            {
                outside = this.melds[index][1] % 10 == 1 || this.melds[index][1] % 10 == 7;
            }
            else
            {
                // A code of exactly 30 fails both tests, so such a row ends the check with false.
                outside = this.melds[index][1] > 30 || this.melds[index][1] < 30 && (this.melds[index][1] % 10 == 1 || this.melds[index][1] % 10 == 9);
            }
        }

        return outside;
    }

    /**
     * Looks for runs starting at numbers 1, 4 and 7 in one suit. The filter keeps only starts
     * whose number leaves remainder 1 when divided by 3.
     */
    private boolean hasThreeSequences()
    {
        boolean found = false;
        byte[][] sequences = new byte[0][];

        for (byte index = 0; index < this.melds.length; ++index)
        {
            // Number 4 gives 4 % 3 = 1, so it passes along with 1 and 7; a start at 2 is dropped.
            if (this.melds[index][0] == 1 && this.melds[index][1] % 10 % 3 == 1)
            {
                sequences = ArrayUtil.appendRow(sequences, this.melds[index]);
            }
        }

        if (sequences.length >= 3)
        {
            ArrayUtil.sortRows(sequences, (byte)1);
            Vector starts = new Vector();
            byte index = 0;

            while (index < sequences.length)
            {
                starts.addElement(new Byte(sequences[index++][1]));
            }

            // The three sets of starts, one per suit decade, must all be present. For example 11,
            // 14 and 17 match the second, while 11, 14 and 27 match none.
            found = starts.contains(new Byte((byte)1)) && starts.contains(new Byte((byte)4)) && starts.contains(new Byte((byte)7)) || starts.contains(new Byte((byte)11)) && starts.contains(new Byte((byte)14)) && starts.contains(new Byte((byte)17)) || starts.contains(new Byte((byte)21)) && starts.contains(new Byte((byte)24)) && starts.contains(new Byte((byte)27));
        }

        return found;
    }

    /**
     * True when two sequence rows start on the same tile. Sorting the sequence rows by tile puts
     * equal starts next to each other, so only neighbors need comparing.
     */
    private boolean hasIdenticalSequences()
    {
        boolean shared = false;
        byte[][] sequences = new byte[0][];

        for (byte index = 0; index < this.melds.length; ++index)
        {
            if (this.melds[index][0] == 1)
            {
                sequences = ArrayUtil.appendRow(sequences, this.melds[index]);
            }
        }

        if (sequences.length >= 2)
        {
            ArrayUtil.sortRows(sequences, (byte)1);
            byte index = 0;

            for (; !shared && index < sequences.length - 1; ++index)
            {
                shared = sequences[index][1] == sequences[index + 1][1];
            }
        }

        return shared;
    }

    /**
     * False as soon as a row holds a number 1 or 9 tile or an honor.
     */
    private boolean isAllSimples()
    {
        boolean simples = true;

        for (byte index = 0; simples && index < this.melds.length; ++index)
        {
            switch (this.melds[index][0])
            {
                case 1:
                    // Runs are stored by their lowest tile, so starts at 1 and 7 are the runs
                    // holding a 1 or a 9.
                    if (this.melds[index][1] % 10 == 1 || this.melds[index][1] % 10 == 7)
                    {
                        simples = false;
                    }

                    break;

                case 2:
                case 3:
                    // Triplet and pair rows fail on honors, above 30, and on suited 1 or 9.
                    if (this.melds[index][1] > 30 || this.melds[index][1] % 10 == 1 || this.melds[index][1] % 10 == 9)
                    {
                        simples = false;
                    }
            }
        }

        return simples;
    }

    /**
     * Rows are only types 1 to 3, so one pair and no triplets leaves only sequences in every other
     * row.
     */
    private boolean isAllSequences()
    {
        return this.countPairs() == 1 && this.countTriplets() == 0;
    }

    private byte countTriplets()
    {
        return this.countMelds((byte)2);
    }

    private byte countPairs()
    {
        return this.countMelds((byte)3);
    }

    /**
     * Counts rows whose first column equals type; 1 is sequence, 2 triplet, 3 pair.
     */
    private byte countMelds(byte type)
    {
        byte count = 0;

        for (byte index = 0; index < this.melds.length; ++index)
        {
            if (this.melds[index][0] == type)
            {
                ++count;
            }
        }

        return count;
    }

    private boolean hasWhiteDragon()
    {
        return this.hasMeldOfCode(WHITE_DRAGON);
    }

    private boolean hasGreenDragon()
    {
        return this.hasMeldOfCode(GREEN_DRAGON);
    }

    private boolean hasRedDragon()
    {
        return this.hasMeldOfCode(RED_DRAGON);
    }

    private boolean hasRoundWind()
    {
        return this.hasMeldOfCode(windValue);
    }

    /**
     * Looks only at triplet rows, so a pair of the given tile does not count. This keeps
     * hasLittleThreeDragons, which reads the pair separately, from seeing its pair dragon as a
     * triplet.
     */
    private boolean hasMeldOfCode(byte code)
    {
        boolean flag = false;

        for (byte i = 0; i < this.melds.length; ++i)
        {
            if (this.melds[i][0] == 2 && this.melds[i][1] == code)
            {
                flag = true;

                break;
            }
        }

        return flag;
    }

    /**
     * Same filter as hasMultipleTriplets but needs four or more triplet rows.
     */
    private boolean hasFourSets()
    {
        byte[][] triplets = new byte[0][];

        for (byte index = 0; index < this.melds.length; ++index)
        {
            if (this.melds[index][0] == 2 && (this.melds[index][2] == 0 || this.player.isConcealed() || this.player.isReadyConfirmed()))
            {
                triplets = ArrayUtil.appendRow(triplets, this.melds[index]);
            }
        }

        return triplets.length > 3;
    }

    private boolean hasEastWind()
    {
        return this.hasMeldOfCode((byte)31);
    }

    private boolean hasSouthWind()
    {
        return this.hasMeldOfCode((byte)32);
    }

    private boolean hasWestWind()
    {
        return this.hasMeldOfCode((byte)33);
    }

    private boolean hasNorthWind()
    {
        return this.hasMeldOfCode((byte)34);
    }

    /**
     * True only with a triplet of each of the four wind codes 31 to 34.
     */
    private boolean hasAllFourWinds()
    {
        return this.hasEastWind() && this.hasWestWind() && this.hasNorthWind() && this.hasSouthWind();
    }

    /**
     * Three wind triplets plus a pair of the fourth wind. The pair search below has no length
     * bound and relies on a pair row existing.
     */
    private boolean hasLittleFourWinds()
    {
        byte[] pair = null;

        for (byte index = 0; pair == null; ++index)
        {
            if (this.melds[index][0] == 3)
            {
                pair = this.melds[index];
            }
        }

        boolean east = this.hasEastWind();
        boolean south = this.hasSouthWind();
        boolean west = this.hasWestWind();
        boolean north = this.hasNorthWind();
        // Each term names the wind that is missing as a triplet and requires the pair to be that
        // wind: east, south and west triplets with a pair of 34.
        return east && south && west && pair[1] == 34 || east && south && north && pair[1] == 33 || east && west && north && pair[1] == 32 || south && west && north && pair[1] == 31;
    }

    /**
     * Every row must be a triplet or pair of a suited 1 or 9; any sequence or honor row ends it
     * with false.
     */
    private boolean isAllTerminals()
    {
        boolean terminals = true;
        byte index = 0;

        for (; terminals && index < this.melds.length; ++index)
        {
            terminals = this.melds[index][0] != 1 && this.melds[index][1] < 30 && (this.melds[index][1] % 10 == 1 || this.melds[index][1] % 10 == 9);
        }

        return terminals;
    }

    /**
     * Returns false at the first row below 30, so one suited row is enough to fail.
     */
    private boolean isAllHonors()
    {
        for (int i = 0; i < this.melds.length; i++)
        {
            if (this.melds[i][1] >= 30)
            {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * Requires every row concealed and suited. It then rescans the raw tiles for at least three
     * 1s, at least three 9s and at least nine different codes, and requires a full flush.
     */
    private boolean isNineGates()
    {
        int i;

        for (i = 0; i < this.melds.length; i++)
        {
            // Open meld rows carry flag 1, and any open or honor row rejects the hand here.
            if (this.melds[i][2] != 1 && this.melds[i][1] <= 30)
            {
                continue;
            }

            return false;
        }

        // Rebuilt from the cards because the counts need single tiles, which meld rows do not
        // hold.
        byte[] tiles = ArrayUtil.append(this.player.getCards(), this.winningTile);
        ArrayUtil.sort(tiles);
        // Counts of ones and nines
        byte[] terminalCounts = new byte[2];
        byte distinct = 0;

        for (i = 0; i < tiles.length; i++)
        {
            if (tiles[i] % 10 == 1)
            {
                terminalCounts[0]++;
            }

            if (tiles[i] % 10 == 9)
            {
                terminalCounts[1]++;
            }

            // Counts changes between neighbors, so it is one less than the number of distinct
            // codes. Tiles 1,1,1,2,3,4,5,6,7,8,9,9,9 plus 5 hold nine codes and give 8.
            if (i < tiles.length - 1 && tiles[i] != tiles[i + 1])
            {
                distinct++;
            }
        }

        // The 1 and 9 counts would mix suits; the full-flush check keeps them to one suit. Calling
        // isFullFlush also re-sorts melds by tile.
        boolean gates = terminalCounts[0] >= 3 && terminalCounts[1] >= 3 && distinct >= 8;
        return isFullFlush() && gates;
    }

    /**
     * Sequence rows must start at 22, and triplet and pair rows must be 22, 23, 24, 26, 28 or 42.
     * Any other row returns false.
     */
    private boolean isAllGreen()
    {
        for (int i = 0; i < this.melds.length; i++)
        {
            if ((this.melds[i][0] != 1 || this.melds[i][1] == 22) && (this.melds[i][0] != 2 && this.melds[i][0] != 3 || this.melds[i][1] == 22 || this.melds[i][1] == 23 || this.melds[i][1] == 24 || this.melds[i][1] == 26 || this.melds[i][1] == 28 || this.melds[i][1] == 42))
            {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * Counts dragon triplets from 0 to 3; dragon pairs are not counted because hasMeldOfCode reads
     * only triplet rows.
     */
    public byte countDragons()
    {
        byte count = 0;

        if (this.hasRedDragon())
        {
            count = (byte)(count + 1);
        }

        if (this.hasGreenDragon())
        {
            count = (byte)(count + 1);
        }

        if (this.hasWhiteDragon())
        {
            count = (byte)(count + 1);
        }

        return count;
    }

    /**
     * Reads the player's cards directly, without the winning tile or melds. This lets it work even
     * when no decomposition succeeded.
     */
    public boolean isThirteenOrphans()
    {
        if (this.player.getCards().length == 13)
        {
            return countTerminalKinds(this.player.getCards()) >= 11;
        }
        else
        {
            return false;
        }
    }

    /**
     * Looks for runs with the same number in all three suits. Starts are collected in row order,
     * so after isFullFlush's sort by tile the first suit's starts come first.
     */
    private boolean hasMixedTripleSequence()
    {
        byte[] starts = new byte[4];
        boolean[] suits = new boolean[3];
        byte count = 0;

        // Collects at most the start of each sequence row, in the bands below 10, 11 to 19 and 21
        // to 29.
        for (byte index = 0; index < this.melds.length; ++index)
        {
            if (this.melds[index][0] == 1)
            {
                if (this.melds[index][1] < 10)
                {
                    suits[0] = true;
                    starts[count++] = this.melds[index][1];
                }
                else if (this.melds[index][1] > 10 && this.melds[index][1] < 20)
                {
                    suits[1] = true;
                    starts[count++] = this.melds[index][1];
                }
                else if (this.melds[index][1] > 20 && this.melds[index][1] < 30)
                {
                    suits[2] = true;
                    starts[count++] = this.melds[index][1];
                }
            }
        }

        if (suits[0] && suits[1] && suits[2])
        {
            // Handles one extra run. For starts 2, 5, 15, 25 the first start matches nothing, so
            // 5, 15 and 25 are tested and pass. For 3, 13, 15, 23 the first start matches 13, and
            // 23 is found twenty higher.
            if (starts[0] != starts[1] - 10 && starts[0] != starts[2] - 10)
            {
                if (starts[1] == starts[2] - 10 && starts[1] == starts[3] - 20)
                {
                    return true;
                }
            }
            else if (starts[0] == starts[2] - 20 || starts[0] == starts[3] - 20)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The limit checks run first, in a fixed order, and the first hit tags it and related limit
     * patterns with YAKUMAN_TAG and returns 64. Otherwise the regular checks add their amounts and
     * may return early for seven pairs.
     */
    public byte calculateFan(boolean selfDrawn)
    {
        // 64 marks a limit hand
        byte fan = 64;
        byte value;

        // Checked first because it does not rely on melds.
        if (this.isThirteenOrphans())
        {
            fanCounts.put(THIRTEEN_ORPHANS, YAKUMAN_TAG);
        }
        else if (this.isAllHonors())
        {
            fanCounts.put(ALL_HONORS, YAKUMAN_TAG);

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }

            if (this.hasThreeDragons())
            {
                fanCounts.put(THREE_DRAGONS, YAKUMAN_TAG);
            }

            if (this.hasAllFourWinds())
            {
                fanCounts.put(FOUR_WINDS, YAKUMAN_TAG);
            }

            if (this.hasLittleFourWinds())
            {
                fanCounts.put(LITTLE_FOUR_WINDS, YAKUMAN_TAG);
            }
        }
        else if (this.isAllGreen())
        {
            fanCounts.put(ALL_GREEN, YAKUMAN_TAG);

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }
        }
        else if (this.isNineGates())
        {
            fanCounts.put(NINE_GATES, YAKUMAN_TAG);
        }
        else if (this.hasFourSets())
        {
            fanCounts.put(FOUR_SETS, YAKUMAN_TAG);

            if (this.isAllHonors())
            {
                fanCounts.put(ALL_HONORS, YAKUMAN_TAG);
            }

            if (this.hasThreeDragons())
            {
                fanCounts.put(THREE_DRAGONS, YAKUMAN_TAG);
            }

            if (this.hasAllFourWinds())
            {
                fanCounts.put(FOUR_WINDS, YAKUMAN_TAG);
            }

            if (this.hasLittleFourWinds())
            {
                fanCounts.put(LITTLE_FOUR_WINDS, YAKUMAN_TAG);
            }

            if (this.isAllTerminals())
            {
                fanCounts.put(ALL_TERMINALS, YAKUMAN_TAG);
            }
        }
        else if (this.isAllTerminals())
        {
            fanCounts.put(ALL_TERMINALS, YAKUMAN_TAG);

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }
        }
        else if (this.hasThreeDragons())
        {
            fanCounts.put(THREE_DRAGONS, YAKUMAN_TAG);

            if (this.isAllHonors())
            {
                fanCounts.put(ALL_HONORS, YAKUMAN_TAG);
            }

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }
        }
        else if (this.hasLittleFourWinds())
        {
            fanCounts.put(LITTLE_FOUR_WINDS, YAKUMAN_TAG);

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }

            if (this.isAllHonors())
            {
                fanCounts.put(ALL_HONORS, YAKUMAN_TAG);
            }
        }
        else if (this.hasAllFourWinds())
        {
            fanCounts.put(FOUR_WINDS, YAKUMAN_TAG);

            if (this.hasFourSets())
            {
                fanCounts.put(FOUR_SETS, YAKUMAN_TAG);
            }

            if (this.isAllHonors())
            {
                fanCounts.put(ALL_HONORS, YAKUMAN_TAG);
            }
        }
        else
        {
            // Regular scoring starts at zero. Each hit adds its amount and stores a tag, so a
            // later hit on the same key would replace the earlier tag.
            fan = 0;

            if (selfDrawn)
            {
                ++fan;
                fanCounts.put(SELF_DRAWN, ZERO_FAN);
            }

            // The two static flags add a fan each, under HAND_FLAG and CONCEALED_KONG, regardless
            // of the tiles.
            if (PlayScreen.resultReady)
            {
                ++fan;
                fanCounts.put(HAND_FLAG, ZERO_FAN);
            }

            if (this.player.isReadyConfirmed())
            {
                ++fan;
                fanCounts.put(READY, ZERO_FAN);
            }

            if (TableCanvas.roundOver)
            {
                ++fan;
                fanCounts.put(CONCEALED_KONG, ZERO_FAN);
            }

            if (this.isAllSimples())
            {
                ++fan;
                fanCounts.put(ALL_SIMPLES, ZERO_FAN);
            }

            // Full flush and near flush exclude each other: a full flush adds 6, otherwise a near
            // flush adds 3.
            if (this.isFullFlush())
            {
                fan += 6;
                fanCounts.put(FULL_FLUSH, THREE_FAN);
            }
            else if (this.isNearFlush())
            {
                fan = (byte)(fan + 3);
                fanCounts.put(NEAR_FLUSH, TWO_FAN);
            }

            // Returns at once, so none of the checks below run for seven pairs. With selfDrawn
            // true, all simples and no other hit, fan is 2 and the result is 5.
            if (this.isSevenPairs())
            {
                value = (byte)(fan + 3);
                fanCounts.put(SEVEN_PAIRS, TWO_FAN);
                return value;
            }

            // A round-wind triplet counts like a dragon: one dragon triplet plus the round wind
            // gives 2 and tags DRAGONS with ONE_FAN.
            value = (byte)(this.countDragons() + (this.hasRoundWind() ? 1 : 0));

            // Each dragon triplet and a triplet of the round wind add a fan. Three dragon triplets
            // would already have taken a limit branch, so value here is 1 to 3.
            if (value > 0)
            {
                fan += value;

                switch (value)
                {
                    case 1:
                        fanCounts.put(DRAGONS, ZERO_FAN);
                        break;

                    case 2:
                        fanCounts.put(DRAGONS, ONE_FAN);
                        break;

                    case 3:
                        fanCounts.put(DRAGONS, TWO_FAN);
                }
            }

            if (this.hasIdenticalSequences())
            {
                ++fan;
                fanCounts.put(IDENTICAL_SEQUENCES, ZERO_FAN);
            }

            if (this.hasMixedTripleSequence())
            {
                fan += 2;
                fanCounts.put(MIXED_TRIPLE_SEQUENCE, ONE_FAN);
            }

            // ALL_SEQUENCES is checked only when isConcealed is true.
            if (this.player.isConcealed())
            {
                ++fan;
                fanCounts.put(CONCEALED_HAND, ZERO_FAN);

                if (this.isAllSequences())
                {
                    ++fan;
                    fanCounts.put(ALL_SEQUENCES, ZERO_FAN);
                }
            }

            if (this.hasThreeSequences())
            {
                fan += 2;
                fanCounts.put(THREE_SEQUENCES, ONE_FAN);
            }

            if (this.isOutsideHand())
            {
                ++fan;
                fanCounts.put(OUTSIDE_HAND, ZERO_FAN);
            }

            if (this.isAllTriplets())
            {
                fan += 3;
                fanCounts.put(ALL_TRIPLETS, TWO_FAN);
            }

            if (this.hasMultipleTriplets())
            {
                fan += 2;
                fanCounts.put(MULTIPLE_TRIPLETS, ONE_FAN);
            }

            if (this.hasLittleThreeDragons())
            {
                fan += 2;
                fanCounts.put(LITTLE_THREE_DRAGONS, ONE_FAN);
            }

            // A hand with no hits still scores 1 and is recorded as NO_YAKU.
            if (fan <= 0)
            {
                fan = 1;
                fanCounts.put(NO_YAKU, ZERO_FAN);
            }

            return fan;
        }

        // Reached only by the limit branches, returning 64.
        return fan;
    }
}
