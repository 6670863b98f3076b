/*
 * Shows the table while the current player chooses between a kan choice, discarding and cancelling
 * a ready declaration. A red marker beside the human hand blinks against the last cards. update
 * toggles shown and sets the repaint delay to 500. setMoves loads the marker image on its first
 * call and holds the moves that UP passes to the kan choice screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import engine.graphics.GraphicsUtil;

public class ResultScreen3 extends TableCanvas implements Updatable {
    private Image redImage;
    private boolean shown;
    private byte[][] moves;

    public ResultScreen3(byte[][] moves) {
    }

    public void setMoves(byte[][] moves) {
        // Loaded once, on the first setMoves call, so paint relies on setMoves having run first.
        if (redImage == null) {
            redImage = GraphicsUtil.loadImage("/imgs/ared.png");
            
        }
        this.moves = moves;
    }

    public void update() {
        shown = !shown;
        GameMIDlet.setRepaintDelay(500);
    }

    public void keyPressed(int keyCode) {
        keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
        // UP goes to the kan choice screen with the moves. FIRE goes back to the table,
        // where the player, who holds a drawn tile, discards. LEFT also undoes the current
        // player's ready declaration first.
        if (GameMIDlet.minisoyoGameAction(keyCode) == UP) {
            GameController.screenState = GameController.STATE_KAN_CHOICE;
            GameController.kanChoiceScreen.setOptions(moves);
            GameMIDlet.setRepaintDelay(100);
        } else if (GameMIDlet.minisoyoGameAction(keyCode) == FIRE) {
            GameController.screenState = GameController.STATE_TABLE;
            GameController.tableScreen.setAwaitingInput(true);
            GameMIDlet.setRepaintDelay(100);
        } else if (GameMIDlet.minisoyoGameAction(keyCode) == LEFT) {
            players[turn % 2].cancelReady();
            GameController.screenState = GameController.STATE_TABLE;
            GameController.tableScreen.setAwaitingInput(true);
            GameMIDlet.setRepaintDelay(100);
        }
    }

    public void paint(Graphics g) {
        paintBoard(g);
        paintWall(g);
        paintHands(g);
        paintDiscards(g);
        paintMelds(g);
        paintBadges(g);
        
        // While shown, the marker sits 2 pixels past the hand at 9 pixels per card. Otherwise the
        // last cards are drawn instead.
        if (shown) {
            final int row = players[0].isHuman() ? 0 : 1;
            GraphicsUtil.drawImage(g, redImage, handXs[0] + players[row].cardCount() * 9 + 2, handYs[0] + 2);
        } else {
            paintLastCards(g);
        }
    }
}
