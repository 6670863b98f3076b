package unnamed;

import util.ArrayUtil;

/**
 * One player's hand: cards, the drawn lastCard, the revealed discards, and marks with origins as
 * parallel arrays holding one entry per meld. Counters are bytes, so every array must stay under
 * 128 entries.
 */
public class CardPile {

	private boolean fresh      = true;
	private boolean changed    = false;
	private boolean playable;
	private boolean paused     = false;
	private boolean finished   = false;
	
	private byte lastCard;
	private byte cursor        = 13;
	private byte revealed[]    = new byte[0];
	private byte cards[]       = new byte[0];
	
	private byte marks[]       = new byte[0];
	private byte origins[]     = new byte[0];
	private int  limit;
	
	public CardPile(boolean playable, int limit) {
		this.playable = playable;
		this.limit = limit;
	}

	/**
	 * fresh survives only moves of type 0 or 2; once cleared, only reset restores it.
	 */
	public void applyMove(byte type, byte orig) {
		if (fresh)
			fresh = (type == 0 || type == 2);
		
		switch (type) {
			case 0:
				{
					// Every copy of lastCard goes into an array three shorter, so the hand must
					// hold exactly three copies.
					byte _cards[] = new byte[cards.length - 3];
					byte j = 0;
					for (byte i = 0; i < cards.length; i++)
						if (cards[i] != lastCard)
							_cards[j++] = cards[i];
					marks = ArrayUtil.append(marks, (byte) 15);
					origins = ArrayUtil.append(origins, lastCard);
					cards = _cards;
				}
				break;
			case 1:
				marks[orig] = 14;
				break;
			case 2:
				{
					// Drops every copy of orig and needs exactly four. Example: 14 cards with four
					// copies become 10, then lastCard is added, giving 11.
					byte _cards[] = new byte[cards.length - 4];
					byte j = 0;
					for (byte i = 0; i < cards.length; i++)
						if (cards[i] != orig)
							_cards[j++] = cards[i];
					marks = ArrayUtil.append(marks, (byte) 15);
					origins = ArrayUtil.append(origins, orig);
					cards = ArrayUtil.append(_cards, lastCard);
					ArrayUtil.sort(cards);
				}
				break;
			case 3:
				{
					marks[orig] = 14;
					// Removes the one copy of the card recorded at origins[orig], then lastCard
					// takes its place.
					byte _cards[] = new byte[cards.length - 1];
					byte j = 0;
					for (byte i = 0; i < cards.length; i++)
						if (cards[i] != origins[orig])
							_cards[j++] = cards[i];
					cards = ArrayUtil.append(_cards, lastCard);
					ArrayUtil.sort(cards);
				}
				break;
		}
	}
	
	public void setLimit(int value) {this.limit = value;}
	public int getLimit() {return limit;}
	
	public boolean isFresh() {return fresh;}
	
	public void reset() {
		revealed   = new byte[0];
		cards      = new byte[0];
		marks      = new byte[0];
		origins    = new byte[0];
		changed    = false;
		fresh      = true;
		paused     = false;
		finished   = false;
		cursor     = 13;
	}
	
	public void  pause() {paused = true;}
	public boolean isPaused() {return paused;}
	public void  resume() {paused = false;}
	public void  finish() {finished = true;}
	public boolean isFinished() {return finished;}
	public byte  originAt(byte index) {return origins[index];}
	public byte  markAt(byte index) {return marks[index];}
	public byte  markCount() {return (byte) marks.length;}
	
	public void trimRevealed() {this.revealed = ArrayUtil.copyOf(revealed);}
	/**
	 * Each branch shrinks cards by a fixed count, so the hand must hold exactly the copies that
	 * branch removes.
	 */
	public void play(byte mark, byte card) {
		fresh = false;
		
		byte _cards[] = new byte[cards.length - 2];
		byte cnt = 0;		

		if (mark == 10 || mark == 11 || mark == 12) {
			// drop the first occurrence of each of the two cards that form a run with the given card
			for (byte i = 0; i < cards.length; i++) {
				// Run offsets: mark 10 takes card+1 and card+2, 11 takes card-1 and card+1, 12
				// takes card-2 and card-1. Example: card 5 with mark 11 removes one 4 and one 6.
				if (cards[i] == card + (mark == 10 ? 1 : (mark == 11 ? -1 : -2))  || cards[i] == card + (mark == 10 ? 2 : (mark == 11 ? 1 : -1))) {
					if (indexOfCard(cards[i]) == i) continue;
				}
				_cards[cnt++] = cards[i];
			}
			replaceCards(_cards);
		} else if (mark == 13) {
			byte cntr = 0;
			for (byte i = 0; i < cards.length; i++) {
				if (cards[i] == card && cntr < 2) cntr++;
				else _cards[cnt++] = cards[i];
			}
			replaceCards(_cards);
		} else {
			// This branch skips replaceCards, so lastCard and changed keep their values.
			_cards = new byte[cards.length - 3];
			for (byte i = 0; i < cards.length; i++)
				if (cards[i] != card)
					_cards[cnt++] = cards[i];
			cards = _cards;
			cursor = (byte) cards.length;
		}
		addMark(mark, card);
	}
	
	private void addMark(byte mark, byte origin) {
		marks = ArrayUtil.append(marks, mark);
		origins = ArrayUtil.append(origins, origin);
	}
	
	private void replaceCards(byte[] cards) {
		// The last card of the trimmed hand becomes the drawn card; an empty array throws here.
		this.lastCard = cards[cards.length - 1];
		changed = true;
		this.cards = ArrayUtil.copyOf(cards);
		cursor = (byte) this.cards.length;
	}
	
	/**
	 * Returns cards.length when the card is absent; an empty hand throws.
	 */
	public byte indexOfCard(byte card) {
		byte i=0;
		while (card != cards[i]) {
			i++;
			if(i >= cards.length) break;
		}
		return i;
	}
	
	public void setCursor(byte cursor) {this.cursor = cursor;}
	
	public byte lastRevealed() {return revealed[revealed.length - 1];}
	public byte revealedAt(int index) {return revealed[index];}
	public byte revealedCount() {return (byte) revealed.length;}
	/**
	 * With the cursor at cards.length the drawn card itself is revealed; otherwise the chosen card
	 * is revealed and the drawn card takes its slot.
	 */
	public void revealCurrent() {
		changed = false;
		if (cursor == cards.length)
			revealed = ArrayUtil.append(revealed, lastCard);
		else {
			revealed = ArrayUtil.append(revealed, cards[cursor]);
			cards[cursor] = lastCard;
			ArrayUtil.sort(cards);
		}
		cursor = (byte) cards.length;
	}
	
	public byte[] getCards() {return cards;}
	
	public byte getCursor() {return cursor;}
	
	/**
	 * The cursor runs from 0 to cards.length inclusive and wraps; with 13 cards, position 13
	 * selects lastCard.
	 */
	public void cursorPrev() {cursor = (byte) (cursor != 0 ? cursor - 1 : cards.length);}
	public void cursorNext() {cursor = (byte) (cursor != cards.length ? cursor + 1 : 0);}
	
	public void setLastCard(byte card) {
		changed = true;
		lastCard = card;
		cursor = (byte) cards.length;
	}
	public byte getLastCard() {return lastCard;}
	public boolean isChanged() {return changed;}
	public boolean isPlayable() {return playable;}
	
	public byte cardAt(byte index) {return cards[index];}
	public byte cardCount() {return cards != null ? (byte) cards.length : 0;}
	public void addCard(byte card) {cards = ArrayUtil.append(cards, card);}
	public void compactCards() {
		ArrayUtil.sort(cards);
	}
	public void   resetCards(int size) {cards = null; cards = new byte[size];}
	public void   allocRevealed(int size) {revealed = new byte[size];}
	public void   allocOrigins(int size) {origins = new byte[size];}
	public void   allocMarks(int size) {marks = new byte[size];}
	
	public byte[] getOrigins() {return origins;}
	public byte[] getMarks() {return marks;}
	public byte[] getRevealed() {return revealed;}
}
