package unnamed;

import engine.graphics.GraphicsUtil;
import javax.microedition.lcdui.Graphics;

public class ResultScreen2 extends TableCanvas implements Updatable {
	public void onEnter() {
	}

	/**
	 * The first tick already moves to the score screen and scores the hand, then slows repaints to
	 * 3000 ms. FIRE does the same at once, with a 100 ms delay.
	 */
	public void update() {
		GameController.screenState = GameController.STATE_SCORE;
		GameController.scoreScreen.calculateScore();
		GameMIDlet.setRepaintDelay(3000);
	}

	public void keyPressed(int keyCode) {
		int key = GameMIDlet.minisoyoKeyConvert(keyCode);
		if (GameMIDlet.minisoyoGameAction(key) == FIRE) {
			GameController.screenState = GameController.STATE_SCORE;
			GameController.scoreScreen.calculateScore();
			GameMIDlet.setRepaintDelay(100);
		}
	}

	protected void paint(Graphics graphics) {
		super.paintBoard(graphics);

		// tiles left in the wall
		for (byte slot = 0; slot < 14; slot++) {
			// Of the 14 wall slots, the one at backDrawCount/2 plus 7 when odd, or minus 1 when
			// even, is left empty; e.g. 3 gives slot 8.
			if (wall.getBackDrawCount() <= 0
					|| wall.getBackDrawCount() / 2 + (wall.getBackDrawCount() % 2 != 1 ? -1 : 7) != slot) {
				int covered = slot >= 2 && (slot <= 2 + wall.getBackDrawCount() || slot >= 9)
						&& slot <= 9 + wall.getBackDrawCount() ? 0 : 1;
				// Slots 0 to 6 read wall positions 135 down to 123, and slots 7 to 13 read 134
				// down to 122.
				GraphicsUtil.drawImage(graphics,
						covered == 0 && (slot <= 8 || slot >= 10 + wall.getBackDrawCount() || players[winner].isReadyConfirmed())
								? cardImage(wall.getTile(slot >= 7 ? (short) (134 - (slot - 7) * 2) : (short) (135 - slot * 2)))
								: horizontalCoverImage(),
						32 + slot % 7 * 9, 60 + (covered != 0 ? slot / 7 * -5 : slot >= 7 ? 5 : -7));
			}
		}

		for (byte player = 0; player < players.length; player++) {
			int side = players[player].isHuman() ? 0 : 1;
			for (byte card = 0; card < players[player].cardCount(); card++) {
				GraphicsUtil.drawImage(graphics,
						player != winner ? horizontalCoverImage() : cardImage(players[player].cardAt(card)),
						handXs[side] + (players[player].isHuman() ? 1 : -1) * card * 9, handYs[side]);
			}
		}

		super.paintDiscards(graphics);
		super.paintMelds(graphics);
		super.paintBadges(graphics);
		int side = players[winner].isHuman() ? 0 : 1;
		int direction = players[winner].isHuman() ? 1 : -1;
		// The last tile is drawn one step past the end of the hand. On the other player's turn it
		// shows that player's last discard.
		GraphicsUtil.drawImage(graphics,
				cardImage(winner != turn % 2 ? players[turn % 2].lastDiscard() : players[winner].getLastCard()),
				handXs[side] + direction * players[winner].cardCount() * 9 + direction, handYs[side]);
	}
}
