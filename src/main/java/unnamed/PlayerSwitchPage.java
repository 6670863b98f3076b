/*
 * Table screen that animates a cup by swapping between two images: each update flips the frame and
 * asks the repaint loop for another frame 500 ms later. Pressing FIRE hands the win to the player
 * opposite the turn and moves to the score screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

public class PlayerSwitchPage extends TableCanvas implements Updatable
{
	private boolean cupOpen;
	private Image[] cupImages = { GraphicsUtil.loadImage("/imgs/cup0.png"), GraphicsUtil.loadImage("/imgs/cup1.png") };

	public PlayerSwitchPage()
	{
		cupOpen = false;
	}

	public void update()
	{
		cupOpen = !cupOpen;
		GameMIDlet.setRepaintDelay(500);
	}

	public void keyPressed(int keyCode)
	{
		keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
		keyCode = GameMIDlet.minisoyoGameAction(keyCode);
		if (keyCode == Canvas.FIRE)
		{
			// calculateScore reads winner, so the opponent of the turn player must be set
			// first.
			winner = (byte)((turn + 1) % 2);
			GameController.screenState = GameController.STATE_SCORE;
			GameController.scoreScreen.calculateScore();
			GameMIDlet.setRepaintDelay(100);
		}
	}

	public void paint(Graphics graphics)
	{
		super.paintBoard(graphics);
		super.paintWall(graphics);
		super.paintHands(graphics);
		super.paintDiscards(graphics);
		super.paintMelds(graphics);
		super.paintBadges(graphics);
		// The cup sits after the hand of player (turn + 1) % 2, 9 px per tile: 13 tiles put it 117
		// px right of handXs[0].
		GraphicsUtil.drawImage(graphics, cupImages[cupOpen ? 1 : 0], handXs[0] + (players[(turn + 1) % 2].cardCount() * 9), handYs[0]);
	}
}
