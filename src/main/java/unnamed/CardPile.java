package unnamed;

import util.ArrayUtil;

/**
 * One player's hand: cards, the drawn lastCard, the discards, and meldTypes with meldTiles as
 * parallel arrays holding one entry per meld. Counters are bytes, so every array must stay under
 * 128 entries.
 */
public class CardPile {

	private boolean concealed      = true;
	private boolean lastCardHeld   = false;
	private boolean human;
	private boolean readyDeclared  = false;
	private boolean readyConfirmed = false;
	
	private byte lastCard;
	private byte cursor        = 13;
	private byte discards[]    = new byte[0];
	private byte cards[]       = new byte[0];
	
	private byte meldTypes[]   = new byte[0];
	private byte meldTiles[]   = new byte[0];
	private int  points;
	
	public CardPile(boolean human, int points) {
		this.human = human;
		this.points = points;
	}

	/**
	 * concealed survives only moves of type 0 or 2; once cleared, only reset restores it.
	 */
	public void applyMove(byte type, byte orig) {
		if (concealed)
			concealed = (type == 0 || type == 2);
		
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
					meldTypes = ArrayUtil.append(meldTypes, (byte) 15);
					meldTiles = ArrayUtil.append(meldTiles, lastCard);
					cards = _cards;
				}
				break;
			case 1:
				meldTypes[orig] = 14;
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
					meldTypes = ArrayUtil.append(meldTypes, (byte) 15);
					meldTiles = ArrayUtil.append(meldTiles, orig);
					cards = ArrayUtil.append(_cards, lastCard);
					ArrayUtil.sort(cards);
				}
				break;
			case 3:
				{
					meldTypes[orig] = 14;
					// Removes the one copy of the card recorded at meldTiles[orig], then lastCard
					// takes its place.
					byte _cards[] = new byte[cards.length - 1];
					byte j = 0;
					for (byte i = 0; i < cards.length; i++)
						if (cards[i] != meldTiles[orig])
							_cards[j++] = cards[i];
					cards = ArrayUtil.append(_cards, lastCard);
					ArrayUtil.sort(cards);
				}
				break;
		}
	}
	
	public void setPoints(int value) {this.points = value;}
	public int getPoints() {return points;}
	
	public boolean isConcealed() {return concealed;}
	
	public void reset() {
		discards   = new byte[0];
		cards      = new byte[0];
		meldTypes      = new byte[0];
		meldTiles      = new byte[0];
		lastCardHeld   = false;
		concealed      = true;
		readyDeclared  = false;
		readyConfirmed = false;
		cursor     = 13;
	}
	
	public void  declareReady() {readyDeclared = true;}
	public boolean isReadyDeclared() {return readyDeclared;}
	public void  cancelReady() {readyDeclared = false;}
	public void  confirmReady() {readyConfirmed = true;}
	public boolean isReadyConfirmed() {return readyConfirmed;}
	public byte  meldTileAt(byte index) {return meldTiles[index];}
	public byte  meldTypeAt(byte index) {return meldTypes[index];}
	public byte  meldCount() {return (byte) meldTypes.length;}
	
	public void removeLastDiscard() {this.discards = ArrayUtil.copyOf(discards);}
	/**
	 * Each branch shrinks cards by a fixed count, so the hand must hold exactly the copies that
	 * branch removes.
	 */
	public void play(byte meldType, byte card) {
		concealed = false;
		
		byte _cards[] = new byte[cards.length - 2];
		byte cnt = 0;		

		if (meldType == 10 || meldType == 11 || meldType == 12) {
			// drop the first occurrence of each of the two cards that form a run with the given card
			for (byte i = 0; i < cards.length; i++) {
				// Run offsets: meldType 10 takes card+1 and card+2, 11 takes card-1 and card+1, 12
				// takes card-2 and card-1. Example: card 5 with meldType 11 removes one 4 and one 6.
				if (cards[i] == card + (meldType == 10 ? 1 : (meldType == 11 ? -1 : -2))  || cards[i] == card + (meldType == 10 ? 2 : (meldType == 11 ? 1 : -1))) {
					if (indexOfCard(cards[i]) == i) continue;
				}
				_cards[cnt++] = cards[i];
			}
			replaceCards(_cards);
		} else if (meldType == 13) {
			byte cntr = 0;
			for (byte i = 0; i < cards.length; i++) {
				if (cards[i] == card && cntr < 2) cntr++;
				else _cards[cnt++] = cards[i];
			}
			replaceCards(_cards);
		} else {
			// This branch skips replaceCards, so lastCard and lastCardHeld keep their values.
			_cards = new byte[cards.length - 3];
			for (byte i = 0; i < cards.length; i++)
				if (cards[i] != card)
					_cards[cnt++] = cards[i];
			cards = _cards;
			cursor = (byte) cards.length;
		}
		addMeld(meldType, card);
	}
	
	private void addMeld(byte meldType, byte tile) {
		meldTypes = ArrayUtil.append(meldTypes, meldType);
		meldTiles = ArrayUtil.append(meldTiles, tile);
	}
	
	private void replaceCards(byte[] cards) {
		// The last card of the trimmed hand becomes the drawn card; an empty array throws here.
		this.lastCard = cards[cards.length - 1];
		lastCardHeld = true;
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
	
	public byte lastDiscard() {return discards[discards.length - 1];}
	public byte discardAt(int index) {return discards[index];}
	public byte discardCount() {return (byte) discards.length;}
	/**
	 * With the cursor at cards.length the drawn card itself is discarded; otherwise the chosen card
	 * is discarded and the drawn card takes its slot.
	 */
	public void discardCurrent() {
		lastCardHeld = false;
		if (cursor == cards.length)
			discards = ArrayUtil.append(discards, lastCard);
		else {
			discards = ArrayUtil.append(discards, cards[cursor]);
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
		lastCardHeld = true;
		lastCard = card;
		cursor = (byte) cards.length;
	}
	public byte getLastCard() {return lastCard;}
	public boolean hasLastCard() {return lastCardHeld;}
	public boolean isHuman() {return human;}
	
	public byte cardAt(byte index) {return cards[index];}
	public byte cardCount() {return cards != null ? (byte) cards.length : 0;}
	public void addCard(byte card) {cards = ArrayUtil.append(cards, card);}
	public void compactCards() {
		ArrayUtil.sort(cards);
	}
	public void   resetCards(int size) {cards = null; cards = new byte[size];}
	public void   allocDiscards(int size) {discards = new byte[size];}
	public void   allocMeldTiles(int size) {meldTiles = new byte[size];}
	public void   allocMeldTypes(int size) {meldTypes = new byte[size];}
	
	public byte[] getMeldTiles() {return meldTiles;}
	public byte[] getMeldTypes() {return meldTypes;}
	public byte[] getDiscards() {return discards;}
}
