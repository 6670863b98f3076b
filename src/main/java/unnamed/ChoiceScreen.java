/*
 * Shows the table with a marker blinking beside the human player's hand while the player either
 * passes or opens the claim choice screen. update flips showRed and sets the repaint delay to 500,
 * so each tick swaps between the blue and red piece images. setChoices restarts the blink and
 * holds the array that UP hands to the claim choice screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import engine.graphics.GraphicsUtil;

public class ChoiceScreen extends TableCanvas implements Updatable {
    /**
     * Index 0 is drawn while showRed is false and index 1 while it is true.
     */
    private Image[] pieceImages = {GraphicsUtil.loadImage("/imgs/ablue.png"), GraphicsUtil.loadImage("/imgs/ared.png")};
    private boolean showRed;
    private byte[] choices;

    /**
     * The argument is not stored, so choices stays null until setChoices is called.
     */
    public ChoiceScreen(byte[] choices) {
    }

    public void setChoices(byte[] choices) {
        showRed = false;
        this.choices = choices;
    }

    public void update() {
        showRed = !showRed;
        GameMIDlet.setRepaintDelay(500);
    }

    public void keyPressed(int keyCode) {
        keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
        // FIRE passes the turn before returning to the table. UP hands the choices to the claim
        // choice screen.
        if (GameMIDlet.minisoyoGameAction(keyCode) == FIRE) {
            turn++;
            GameController.screenState = GameController.STATE_TABLE;
            GameController.tableScreen.clearAwaitingInput();
            GameMIDlet.setRepaintDelay(100);
        } else if (GameMIDlet.minisoyoGameAction(keyCode) == UP) {
            GameController.screenState = GameController.STATE_CLAIM_CHOICE;
            GameController.claimChoiceScreen.setOptions(choices);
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

        // Row 0 is used when player 0 is human, else row 1. The marker sits 2 pixels past the hand
        // at 9 pixels per card, so 13 cards put it at handXs[0] + 119.
        final int index = players[0].isHuman() ? 0 : 1;
        GraphicsUtil.drawImage(canvas, pieceImages[showRed ? 1 : 0], handXs[0] + players[index].cardCount() * 9 + 2, handYs[0] + 2);
    }
}
