package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

public class SwapScreen extends TableCanvas {

	byte[] selected;
	CardPile hand;

	/**
	 * Takes the human player's hand; one must exist, because setCursor is called on it.
	 * The cursor starts on the last card.
	 */
	public void startSwap() {
		hand = null;
		for (int i = 0; i < players.length; ++i)
			if (players[i].isHuman()) {
				hand = players[i];
				break;
			}
		hand.setCursor((byte) 12);
		// One flag per card index 0 to 12; a value of 1 marks that card for swapping.
		selected = new byte[13];
	}

	@Override
	public void paint(Graphics g) {
		paintBoard(g);
		paintWall(g);
		drawHands(g);
		paintDiscards(g);
		paintMelds(g);
		paintBadges(g);
		drawSelected(g);
		drawHint(g, 16, 60 + 70);
	}

	protected void drawHint(Graphics g, int x, int y) {
		g.setColor(0x00FFFFFF);
		g.fillRect(x, y, 144, 33);
		g.setColor(0x00FF00FF);
		g.drawRect(x, y, 144, 33);
		g.setColor(0x00000000);
		g.setFont(MenuScreen.smallFont);
		g.drawString("请选择需交换的牌", 16 + 144 / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
	}

	protected void drawHands(Graphics g) {
		for (byte i = 0; i < players.length; i++)
			for (byte j = 0; j < players[i].cardCount(); ++j) {
				int x = players[i].isHuman() ? 0 : 1;
				int compactX = players[i].isHuman() ? 1 : -1;
				// On the human hand, the cursor card is drawn 2 pixels higher, as are all cards
				// of the other players.
				int compactY = players[i].isHuman() && players[i].getCursor() != j ? 0 : 2;
				Image image = players[i].isHuman() ? paused ? verticalCoverImage()
						: verticalCardImage(players[i].cardAt(j)) : waiting ? verticalCardImage(players[i].cardAt(j))
						: verticalCoverImage();
				GraphicsUtil.drawImage(g, image, handXs[x] + compactX * j * 9, handYs[x] - compactY);
			}
	}

	public void drawSelected(Graphics g) {
		for (byte i = 0; i < hand.cardCount(); i++) {
			if (selected[i] == 1) {
				Image image = verticalCoverImage();
				GraphicsUtil.drawImage(g, image, 24 + i * image.getWidth(), 171);
			}
		}
	}

	public void confirmSwap() {
		for (int i = 0; i < selected.length; i++)
			if (selected[i] == 1)
				hand.getCards()[i] = wall.drawFront();
		// Marked slots get cards from the front of the wall; afterwards cursor 13 equals
		// selected.length, which the toggle check rejects.
		hand.compactCards();
		hand.setCursor((byte) 13);
	}

	@Override
	public void keyPressed(int k) {
		byte cursor = hand.getCursor();
		switch (GameMIDlet.minisoyoGameAction(GameMIDlet.minisoyoKeyConvert(k))) {
		case Canvas.UP:
		case Canvas.DOWN:
			// toggle the card under the cursor
			if (cursor == selected.length)
				return;
			selected[cursor] = (byte) (selected[cursor] == 1 ? 0 : 1);
			break;
		case Canvas.LEFT:
			// Left and right wrap the cursor between 0 and 12.
			if (cursor == 0)
				hand.setCursor((byte) 12);
			else
				hand.cursorPrev();
			break;
		case Canvas.RIGHT:
			if (cursor == 12)
				hand.setCursor((byte) 0);
			else
				hand.cursorNext();
			break;
		case Canvas.FIRE:
			confirmSwap();
			// hand and selected are cleared here, so startSwap must run again before this screen
			// takes more keys.
			selected = null;
			hand = null;
			System.gc();
			GameController.tableScreen.clearAwaitingInput();
			GameController.screenState = GameController.STATE_TABLE;
			break;
		}
		GameMIDlet.setRepaintDelay(100);
	}
}
