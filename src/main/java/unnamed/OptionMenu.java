package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import engine.graphics.GraphicsUtil;

/**
 * A menu allowing the player to select a move.
 */
public class OptionMenu extends TableCanvas
{
	private byte cursor;

	/**
	 * Row 0 holds move types and row 1 each move's argument. cursor indexes both rows, which must
	 * be equally long.
	 */
	private byte[][] options;

	/**
	 * Options come only from setOptions, which must run before any key press or paint.
	 */
	public OptionMenu(byte[][] options)
	{
	}

	/**
	 * Load a set of moves into this menu screen.
	 */
	public void setOptions(byte[][] options)
	{
		cursor = 0;
		this.options = options;
	}

	public void keyPressed(int keyCode)
	{
		keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
		keyCode = GameMIDlet.minisoyoGameAction(keyCode);
		if (keyCode == Canvas.RIGHT)
		{
			// With a single option the cursor stays 0. Otherwise it wraps at both ends.
			if(options[0].length != 1)
			{
				cursor++;
				if (cursor == options[0].length)
				{
					cursor = 0;
				}
				GameMIDlet.setRepaintDelay(100);
			}
		}
		else if (keyCode == Canvas.LEFT)
		{
			if(options[0].length != 1)
			{
				cursor--;
				if (cursor == -1)
				{
					cursor = (byte)(options[0].length - 1);
				}
				GameMIDlet.setRepaintDelay(100);
			}
		}
		else if (keyCode == Canvas.DOWN)
		{
			// Hands the same options back to the kan screen.
			GameController.screenState = GameController.STATE_KAN;
			GameController.kanScreen.setMoves(options);
			GameMIDlet.setRepaintDelay(100);
		}
		else if(keyCode == Canvas.FIRE)
		{
			// Applies the selected move and returns to the table screen, which no longer
			// awaits input.
			players[turn % 2].applyMove(options[0][cursor], options[1][cursor]);
			GameController.screenState = GameController.STATE_TABLE;
			GameController.tableScreen.setAwaitingInput(false);
			GameMIDlet.setRepaintDelay(100);
		}
	}

	public void paint(Graphics graphics)
	{
		super.paintBoard(graphics);
		super.paintWall(graphics);

		for (byte player = 0; player < players.length; player++)
		{
			int side = players[player].isHuman() ? 0 : 1;
			for (byte card = 0; card < players[player].cardCount(); card++)
			{
				// Own tiles that the selected move would reveal are raised 2 px.
				GraphicsUtil.drawImage(graphics, players[player].isHuman() ? (verticalCardImage(players[player].cardAt(card))) : (verticalCoverImage()), handXs[side] + (players[player].isHuman() ? 1 : -1) * card * 9, handYs[side] - (players[player].isHuman() && isMatch(players[player].cardAt(card)) ? 2 : 0));
			}
		}

		super.paintDiscards(graphics);
		super.paintMelds(graphics);
		super.paintBadges(graphics);

		int col = players[turn % 2].isHuman() ? 0 : 1;
		int i = players[turn % 2].isHuman() ? 1 : -1;
		// The last card is raised for move types 0 and 1.
		GraphicsUtil.drawImage(graphics, verticalCardImage(players[turn % 2].getLastCard()), handXs[col] + (i * players[turn % 2].cardCount() * 9) + i, handYs[col] - ((options[0][cursor] == 0 || options[0][cursor] == 1) ? 2 : 0));
	}

	/**
	 * Returns true if the move reveals the tile specified.
	 */
	private boolean isMatch(byte tile)
	{
		boolean isMatch = false;

		// Types 0 and 2 compare the tile with the argument itself. Types 1 and 3 use the argument
		// as an index into meldTileAt. Other types never match.
		switch (options[0][cursor])
		{
		case 0:
		case 2:
			isMatch = tile == options[1][cursor];
			break;
		case 1:
		case 3:
			isMatch = tile == players[turn % 2].meldTileAt(options[1][cursor]);
			break;
		}

		return isMatch;
	}
}
