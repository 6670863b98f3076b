/*
 * Shows the table with the current player's last card blinking against a cup image, and on FIRE
 * records that player as the winner and opens the winning hand screen. update toggles flipped and
 * sets the repaint delay to 500, and reset clears flipped so the blink starts on the card.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import engine.graphics.GraphicsUtil;

public class CupScreen extends TableCanvas implements Updatable {
    private Image cupImage;
    private boolean flipped;

    public CupScreen() {
        // cupImage is an instance field that starts null, so each new screen loads the image here.
        if (cupImage == null) {
        	cupImage = GraphicsUtil.loadImage("/imgs/cup1.png");
        }
    }

    public void reset() {
        flipped = false;
    }

    public void update() {
        flipped = !flipped;
        GameMIDlet.setRepaintDelay(500);
    }

    public void keyPressed(int keyCode) {
        keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
        if (GameMIDlet.minisoyoGameAction(keyCode) == FIRE) {
            // FIRE records whose turn it is, 0 or 1, and moves on to the winning hand screen.
            TableCanvas.winner = (byte) (turn % 2);
            GameController.screenState = GameController.STATE_WINNING_HAND;
            GameController.winningHandScreen.onEnter();
            GameMIDlet.setRepaintDelay(100);
        }
    }

    public void paint(Graphics canvas) {
        paintBoard(canvas);
        paintWall(canvas);
        paintHands(canvas);
        paintDiscards(canvas);
        paintMelds(canvas);
        paintBadges(canvas);

        // With turn 5, row is 1 and the last card of player 1 is used. The cup is drawn at the end
        // of the hand, while the card is shifted 1 pixel right and 2 pixels up.
        int row = turn % 2;
        int index = flipped ? 0 : 1;
        final Image img = flipped ? cupImage : verticalCardImage(players[row].getLastCard());
        GraphicsUtil.drawImage(canvas, img, handXs[0] + players[row].cardCount() * 9 + index,
                handYs[0] - (flipped ? 0 : 2));
    }
}
