/*
 * Shows the table after a round ends in a draw, with each player's hand drawn face up and a draw
 * icon and label centred over it. Pressing fire drops the card image cache and has the deal screen
 * start the next round.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

public class DrawResultScreen extends TableCanvas {
	private Image drawIcon;

	public DrawResultScreen() {
		if (drawIcon == null)
			drawIcon = GraphicsUtil.loadImage("/imgs/draw.png");
	}

	@Override
	public void keyPressed(int k) {
		k = GameMIDlet.minisoyoKeyConvert(k);

		switch (GameMIDlet.minisoyoGameAction(k)) {
		case Canvas.FIRE:
			// A new cache lets the card images be garbage collected before the deal screen
			// returns to the round start.
			cardImageCache = new Hashtable<>();
			System.gc();
			GameController.screenState = GameController.STATE_ROUND_START;
			GameController.dealScreen.startRound(true);
			GameMIDlet.setRepaintDelay(100);
			break;
		}
	}

	@Override
	public void paint(Graphics g) {
		paintBoard(g);
		paintWall(g);
		for (byte i = 0; i < players.length; i++)
			for (byte j = 0; j < players[i].cardCount(); ++j) {
				// The human hand uses position 0 and runs right; other hands use position 1 and
				// run left, 9 pixels per card, so card 3 of a computer hand sits at handXs[1] -
				// 27.
				int x = players[i].isHuman() ? 0 : 1;
				int compactX = players[i].isHuman() ? 1 : -1;
				Image image = cardImage(players[i].cardAt(j));
				GraphicsUtil.drawImage(g, image, handXs[x] + compactX * j * 9, handYs[x]);
			}
		paintDiscards(g);
		paintMelds(g);
		paintBadges(g);
		// Centres the icon in a 176 by 208 area; an 80-pixel-wide icon lands at x = 48.
		GraphicsUtil.drawImage(g, drawIcon, (176 - drawIcon.getWidth()) / 2, (208 - drawIcon.getHeight()) / 2);
		g.setColor(0x00000000);
		GraphicsUtil.drawText(g, "流局", (176 - g.getFont().stringWidth("流局")) / 2,
				(208 - g.getFont().getHeight()) / 2);
	}
}
