package unnamed;

import java.util.Random;

/**
 * Physical wall or rack representing the 136 tiles in a mahjong game.
 */
public class TileWall
{
	private byte drawBackCount = 0;

	private byte[] tiles = new byte[136];

	private short frontIndex = 0;

	private byte wind;

	/**
	 * Build and shuffle the wall.
	 */
	public TileWall(byte wind)
	{
		this.wind = wind;
		// Indices 0-107 are three suits of ranks 1-9, four copies each, coded 1-9, 11-19 and
		// 21-29. For example, i = 40 gives 10 + 1 + 1 = 12. Indices 108-123 give 31-34 and 124-135
		// give 41-43. TileImages reads the tens digit as the sheet and the ones digit as the
		// column.
		for (short i = 0; i < 136; i++)
		{
			if (i <= 123)
			{
				if (i <= 107)
				{
					tiles[i] = (byte)((i / 36) * 10 + (i % 36) / 4 + 1);
				}
				else
				{
					tiles[i] = (byte)(i / 4 + 4);
				}
			}
			else
			{
				tiles[i] = (byte)(i / 4 + 10);
			}
		}

		shuffle();
	}

	/**
	 * Get tile from top of wall.
	 */
	public byte drawFront()
	{
		// drawFront rises from 0 and drawBack falls from 135. Neither checks the other, so callers
		// must stop before they meet.
		return tiles[frontIndex++];
	}

	/**
	 * Advance wall wind.
	 */
	public void nextWind()
	{
		// Cycles through 0..3.
		if (wind == 3)
		{
			wind = 0;
		}
		else
		{
			wind++;
		}
	}

	/**
	 * Get wall wind.
	 */
	public byte getWind()
	{
		return wind;
	}

	/**
	 * Get the tile at given index.
	 */
	public byte getTile(short i)
	{
		return tiles[i];
	}

	/**
	 * Number of dead wall tiles drawn.
	 */
	public byte getBackDrawCount()
	{
		return drawBackCount;
	}

	/**
	 * Get tile from bottom of wall (dead wall).
	 */
	public byte drawBack()
	{
		return tiles[135 - (drawBackCount++)];
	}

	/**
	 * Shuffle the tiles in the wall.
	 */
	public void shuffle()
	{
		Random random = new Random();
		
		for (short pos = 0; pos < tiles.length; pos++)
		{
			// Each position swaps with a random index in 0..135. Both draw counters then reset, so
			// a reshuffled wall starts full.
			short nextPos = (short)(Math.abs(random.nextInt() % 136));
			byte thisTile = tiles[pos];
			tiles[pos] = tiles[nextPos];
			tiles[nextPos] = thisTile;
		}

		drawBackCount = 0;
		frontIndex = 0;
	}
}
