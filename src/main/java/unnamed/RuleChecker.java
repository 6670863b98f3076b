package unnamed;

import util.ArrayUtil;

public class RuleChecker {
    public static final byte KIND_TRIPLE = 0;
    public static final byte KIND_MATCH = 1;
    public static final byte KIND_FOUR = 2;
    public static final byte KIND_SPECIAL = 3;

    private CardPile pile;

    public RuleChecker(CardPile pile) {
        this.pile = pile;
    }

    /**
     * Returns parallel arrays where rules[0] holds the kinds. rules[1] holds a card value for
     * triples and fours, or a meld index for matches and specials. Both arrays are empty when
     * nothing applies, and entries come in the order triples, matches, fours, specials.
     */
    public byte[][] analyze() {
        byte[][] rules = {new byte[0], new byte[0]};
        addTriples(rules);
        addMatches(rules);
        addFourInRow(rules);
        addSpecials(rules);
        return rules;
    }

    private void addSpecials(byte[][] rules) {
        // Records meld k when its type is 13 and its meld tile is still among the cards.
        for (byte k = 0; k < pile.meldCount(); ++k) {
            if (pile.meldTypeAt(k) == 13) {
                byte i = 0;
                for (; i < pile.cardCount(); ++i) {
                    if (pile.cardAt(i) == pile.meldTileAt(k)) {
                        break;
                    }
                }
                if (i < pile.cardCount()) {
                    rules[0] = ArrayUtil.append(rules[0], KIND_SPECIAL);
                    rules[1] = ArrayUtil.append(rules[1], k);
                }
            }
        }
    }

    private void addFourInRow(byte[][] rules) {
        byte[] cards = pile.getCards();
        // Relies on equal cards being adjacent, and after each run i jumps to j. For example,
        // [1,2,2,2,2] yields one KIND_FOUR for 2. Fewer than four cards skip the loop.
        for (byte i = 0, j = 0; i < cards.length - 3; i = j) {
            for (j = (byte) (i + 1); j < i + 4; ++j) {
                if (cards[i] != cards[j]) {
                    break;
                }
            }
            if (j - i == 4) {
                rules[0] = ArrayUtil.append(rules[0], KIND_FOUR);
                rules[1] = ArrayUtil.append(rules[1], cards[i]);
            }
        }
    }

    private void addMatches(byte[][] rules) {
        for (byte i = 0; i < pile.meldCount(); ++i) {
            // Picks melds of type 13 whose tile is the last card, and records the meld index.
            if (pile.meldTypeAt(i) == 13 && pile.meldTileAt(i) == pile.getLastCard()) {
                rules[0] = ArrayUtil.append(rules[0], KIND_MATCH);
                rules[1] = ArrayUtil.append(rules[1], i);
            }
        }
    }

    private void addTriples(byte[][] rules) {
        final byte[] cards = pile.getCards();
        byte count = 0;
        for (byte i = 0; i < cards.length; ++i) {
            if (cards[i] == pile.getLastCard()) {
                ++count;
            }
        }
        // Exactly three copies of the last card count, and four do not.
        if (count == 3) {
            rules[0] = ArrayUtil.append(rules[0], KIND_TRIPLE);
            rules[1] = ArrayUtil.append(rules[1], pile.getLastCard());
        }
    }
}
