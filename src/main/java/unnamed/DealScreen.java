package unnamed;

import javax.microedition.lcdui.Graphics;

import core.util.Storage;

/**
* 发牌时候的画面演出<BR/>
* 用于设置新局面并产生发牌的效果<BR/>
*/
public class DealScreen extends TableCanvas implements Updatable
{
	/**
	 * Dealing stage. It counts 0 to 8, and reaching 9 ends the deal.
	 */
	private byte step;
	public DealScreen(boolean b)
	{

	}

	public void startRound(boolean keepSeats)
	{
		step=0;

		// With keepSeats false after round 0, seats swap, and players[0] is saved as BANKER.
		if(!keepSeats)
		{
			if(winner!=0)
			{
				players=new CardPile[]{players[1],players[0]};
				System.out.println("init1");
				storage.put("BANKER",players[0].isHuman()?"HUMAN":"HANDHELD");
				storage.save();
				System.out.println("init2");

				// The wind moves on only when the human takes seat 0.
				if(players[0].isHuman())
				{
					wall.nextWind();
					storage.put("WIND",""+wall.getWind());
					storage.save();
				}
				System.out.println("init3");
			}
		}

		// Reset runs after any swap so both piles start empty.
		for(byte i=0;i<players.length;i++)
		{
			players[i].reset();
		}
		System.out.println("init4");
		wall.shuffle();
		// players[0] acts first.
		turn=0;
		GameController.screenState=GameController.STATE_DEAL;
		System.out.println("init5");

		// Clears static flags left from the previous round.
		PlayScreen.resultReady=false;
		PlayScreen.frames=0;
		roundOver=false;
		for(int i=0;i<players.length;i++)System.out.println(   "score < "+i+" >" +players[i].getPoints()       );
	}

	public void initialize(GameMIDlet midlet,Storage storage)
	{
		step=0;
		this.midlet=midlet;
		this.storage=storage;

		wall=new TileWall(Byte.parseByte(this.storage.get("WIND")));
		// The BANKER seat goes first. Only the human's pile is marked human.
		if(this.storage.get("BANKER").equals("HUMAN"))
		{
			players=new CardPile[]{
			new CardPile(true,Integer.parseInt(this.storage.get("HUMAN_SCORE"))),
			new CardPile(false,Integer.parseInt(this.storage.get("HANDHELD_SCORE")))
			};
		}
		else
		{
			players=new CardPile[]{
			new CardPile(false,Integer.parseInt(this.storage.get("HANDHELD_SCORE"))),
			new CardPile(true,Integer.parseInt(this.storage.get("HUMAN_SCORE")))
			};
		}
		GameController.screenState=GameController.STATE_DEAL;
		GameController.swapScreen.startSwap();
		GameMIDlet.setRepaintDelay(500);
		PlayScreen.resultReady=false;
		PlayScreen.frames=0;
		roundOver=false;
	}

	public DealScreen(GameMIDlet midlet,Storage storage)
	{

	}

	public void update()
	{
		// Stages 0-5 give 4 cards each to players[step%2], so each side gets 12. Stages 6 and 7
		// add one each, making 13. Stage 8 cancels both ready declarations.
		if(step==8)
		{
			for(byte i=0;i<players.length;i++)
			{
				players[i].cancelReady();
			}
			System.out.println("in");
			GameMIDlet.setRepaintDelay(100);
		} else if(step>5)
		{
			players[step%2].addCard(wall.drawFront());
			GameMIDlet.setRepaintDelay(100);
		}
		else
		{
			for(byte i=0;i<4;i++)
			{
				players[step%2].addCard(wall.drawFront());
			}

			GameMIDlet.setRepaintDelay(100);
		}
		step++;

		// step reaches 9 only after stage 8, then play starts at the swap screen.
		if(step==9)
		{
			turn=0;
			System.out.println("success");
			GameController.screenState=GameController.STATE_SWAP;
			GameController.swapScreen.startSwap();
			GameMIDlet.setRepaintDelay(100);
		}
		else
			GameMIDlet.setRepaintDelay(500);
	}

	protected void paint(Graphics g)
	{
		super.paintBoard(g);
		super.paintWall(g);
		super.paintHands(g);
	}
}
