package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

/**
 * A statistics screen displaying hand and hand value.
 */
public class ScoreScreen extends TableCanvas implements Updatable
{
	public static final byte[] cardOffsetsA = { 4, 4 };
	public static final byte[] cardOffsetsB = { 88, 26 };
	public static final byte[] cardOffsetsC = { 20, 20 };
	public static final byte[] cardOffsetsD = { 8, 44 };

	private byte[] doraTiles;
	private byte handFan;
	private byte doraCount;
	private int payoutScore;
	private int revealedCount ;

	private Image characterImage;
	private Image fanImage;

	int[] scoreKeys;
	int[] scoreValues;

	/**
	 * Calculate and display score for the current hand.
	 */
	public void calculateScore()
	{
		// Images load lazily. keyPressed nulls them, so they reload on the next score.
		if(characterImage == null)
		{
			characterImage = GraphicsUtil.loadImage("/imgs/character.png");
		}

		if(fanImage == null)
		{
			fanImage = GraphicsUtil.loadImage("/imgs/fan.png");
		}

		revealedCount = 0 ;

		payoutScore = 0;

		WaitingTiles dora = new WaitingTiles(wall, players[winner], winner != turn % 2 ? players[turn % 2].lastDiscard() : players[winner].getLastCard());
		doraTiles = dora.getDoraTiles();
		doraCount = dora.countDora();
		HandScorer handScorer = new HandScorer(players[winner], winner != turn % 2 ? players[turn % 2].lastDiscard() : players[winner].getLastCard(), wall.getWind());
		handFan = handScorer.calculateFan(winner == (turn % 2));

		// Sum of the hand's fan and its dora count.
		byte finalFan = (byte)(handFan + doraCount);

		boolean humanDealerWon = storage.get("BANKER").equals("HUMAN") && players[winner].isHuman();
		
		// In every tier the human dealer's amount is 1.5 times the normal one. Below 6 the score
		// doubles per fan: 5 fan gives 240 * 32 = 7680, just under the 8000 at 6 fan.
		if(finalFan == 6 || finalFan == 7)
		{
			payoutScore = humanDealerWon ? 12000 : 8000;
		}
		else if(finalFan == 8 || finalFan == 9)
		{
			payoutScore = humanDealerWon ? 18000 : 12000;
		}
		else if(finalFan > 9 && finalFan < 13)
		{
			payoutScore = humanDealerWon ? 24000 : 16000;
		}
		else if(finalFan > 12 && finalFan < 17)
		{
			payoutScore = humanDealerWon ? 36000 : 24000;
		}
		else if(finalFan > 16)
		{
			payoutScore = humanDealerWon ? 48000 : 32000;
		}
		else
		{
			payoutScore = (humanDealerWon ? 360 : 240) * power(2, finalFan);
		}

		// The winner gains payoutScore and every other player loses the same amount. Totals are
		// saved under the human or handheld key.
		for(byte i=0;i<players.length;i++)
		{
			players[i].setPoints(players[i].getPoints() + (winner == i ? 1 : -1) * payoutScore);
			storage.put(players[i].isHuman() ? "HUMAN_SCORE" : "HANDHELD_SCORE", "" + players[i].getPoints());
		}

		waiting = false;
		
		loadScoreTable();
	}
	
	/**
	 * Recursion depth equals exponent, which must be non-negative.
	 */
	private int power(int base, int exponent)
	{
		if(exponent != 0)
		{
			return base * power(base, exponent - 1);
		}    
	
		return 1;
	} 

	public void keyPressed(int keyCode)
	{
		keyCode = GameMIDlet.minisoyoKeyConvert(keyCode);
		keyCode = GameMIDlet.minisoyoGameAction(keyCode);
		if (keyCode == Canvas.FIRE)
		{
			// Dropping the cache and both images frees them before the next screen. The winner's
			// side chooses the next state: the stage result for the human, else the round start.
			cardImageCache = new Hashtable();
			characterImage = null;
			fanImage = null;
			if (players[winner].isHuman())
			{
				GameController.screenState = GameController.STATE_STAGE_RESULT;
				GameController.stageResultScreen.startStage(players);
				GameMIDlet.setRepaintDelay(100);
			}
			else
			{
				GameController.screenState = GameController.STATE_ROUND_START;
				GameController.dealScreen.startRound(false);
				GameMIDlet.setRepaintDelay(100);
			}
		}
	}

	/**
	 * Keys and values are parsed as integers and used as sprite row numbers in paint. Hashtable
	 * enumeration order is not fixed, so row order can vary.
	 */
	public void loadScoreTable()
	{
		scoreKeys = new int[HandScorer.fanCounts.size()];
		scoreValues = new int[HandScorer.fanCounts.size()];
		
		Enumeration e = HandScorer.fanCounts.keys();
		for(int i=0;e.hasMoreElements() && i<scoreKeys.length;i++)
		{
			Object key = e.nextElement();
			scoreKeys[i] = Integer.parseInt(key.toString());
			scoreValues[i] = Integer.parseInt(HandScorer.fanCounts.get(key).toString());
		}
	}

	protected void paint(Graphics graphics)
	{
		super.paintBoard(graphics);

		graphics.setColor(51, 113, 98);
		graphics.fillRect(0, 0, 176, 208);

		int col = players[winner].isHuman() ? 0 : 1;

		// The human hand draws rightward and the other leftward, 9 px per tile.
		int i = players[winner].isHuman() ? 1 : -1;

		for (byte t = 0; t < players[winner].cardCount(); t++)
		{
			GraphicsUtil.drawImage(graphics, cardImage(players[winner].cardAt(t)), handXs[col] + (i * t * 9), handYs[col]);
		}

		super.paintPlayerMelds(graphics, winner);

		super.paintBadge(graphics, winner);

		// Placed one tile step plus 1 px past the end of the hand.
		GraphicsUtil.drawImage(graphics, cardImage(winner != turn % 2 ? players[turn % 2].lastDiscard() : players[winner].getLastCard()), handXs[col] + i * players[winner].cardCount() * 9 + i, handYs[col]);

		int scoreHeights[] = { 15, 45 };
		
		// reveal one more score row per repaint
		if(revealedCount<HandScorer.fanCounts.size())
		{
			// update sets a 1000 ms delay, so one more row appears each second. Row 2 of the
			// human side sits at y 15 + 40 = 55, and its key 3 reads sprite y 42.
			revealedCount++;
		}
		
		for(int i2=0;i2<revealedCount;i2++)
		{
			MenuScreen.drawClippedImage(graphics, characterImage, 30, scoreHeights[col] + i2 * 20, 0, scoreKeys[i2] * 14, 56, 14);
			MenuScreen.drawClippedImage(graphics, fanImage, 110, scoreHeights[col] + i2 * 20, 0, scoreValues[i2] * 14, 28, 14);
		}
	}

	public void update()
	{
		GameMIDlet.setRepaintDelay(1000);
	}
}
