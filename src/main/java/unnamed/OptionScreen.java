/*
 * Lets the human choose among claim options on the current player's last discard. setOptions must
 * run first, since keys and painting read cursor and options. LEFT and RIGHT move the cursor over
 * the option codes with wrap-around. FIRE takes the discard off the current player's pile,
 * advances turn and hands the chosen option and discard to the next seat's play before returning
 * to the table state. DOWN passes the same list to the claim screen. Painting raises the human
 * hand tiles that the selected option would use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.graphics.GraphicsUtil;

public class OptionScreen extends TableCanvas
{
   private byte cursor;
   private byte[] options;
   public OptionScreen(byte[] list)
   {
      
   }
   public void setOptions(byte[] list)
   {
      // The cursor is reset on each new list, so it always indexes inside the options array.
      cursor=0;
      options=list;
   }
   public void keyPressed(int keycode)
   {
      switch(GameMIDlet.minisoyoGameAction(GameMIDlet.minisoyoKeyConvert(keycode)))
      {
         case FIRE:
         {
            // The discard is taken before removeLastDiscard changes the current player's pile.
            byte discard=players[turn%2].lastDiscard();
            players[turn%2].removeLastDiscard();
            turn++;
            players[turn%2].play(options[cursor],discard);
            GameController.screenState=GameController.STATE_TABLE;
            // Option 14 makes the table screen stop awaiting input; every other option turns it
            // on.
            GameController.tableScreen.setAwaitingInput(options[cursor]!=14);
            GameMIDlet.setRepaintDelay(100);
            break;
         }
         case RIGHT:
         {
            // With a single option the cursor cannot move, so no repaint is requested.
            if(options.length==1)
            {
            }
            else
            {
               // Wraps forward: with 3 options, cursor 2 goes back to 0.
               if(cursor==options.length-1)
                  cursor=0;
               else
                  cursor++;
               GameMIDlet.setRepaintDelay(100);
            }
            break;
         }
         case LEFT:
         {
            if(options.length==1)
            {
            }
            else
            {
               // Wraps backward: with 3 options, cursor 0 goes to 2.
               if(cursor==0)
                  cursor=(byte)(options.length-1);
               else
                  cursor--;
               GameMIDlet.setRepaintDelay(100);
            }
            break;
         }
         case DOWN:
         {
            // Both screens read the same options array.
            GameController.screenState=GameController.STATE_CLAIM;
            GameController.claimScreen.setChoices(options);
            GameMIDlet.setRepaintDelay(100);
            break;
         }
      }
   }
   public void paint(Graphics g)
   {
      super.paintBoard(g);
      super.paintWall(g);
      for(byte p=0;p<players.length;p++)
      {
         int b=players[p].isHuman()?0:1;
         for(byte c=0;c<players[p].cardCount();c++)
         {
            // The human hand is drawn face up from handXs[0] rightward, 9 px apart, and
            // highlighted cards are raised 2 px. The other hand grows leftward, covered and never
            // raised.
            GraphicsUtil.drawImage(g,players[p].isHuman()?verticalCardImage(players[p].cardAt(c)):verticalCoverImage(),handXs[b]+(players[p].isHuman()?1:-1)*c*9,handYs[b]-(players[p].isHuman()&&isHighlighted(c)?2:0));
         }
      }
      super.paintDiscards(g);
      super.paintMelds(g);
      super.paintBadges(g);
   }
   // 当前选项要用到的手牌是否包括第 b 张
   private boolean isHighlighted(byte b)
   {
      boolean result=false;
      // Picks whichever seat holds the human hand, since seats swap between rounds.
      int handIndex=players[0].isHuman()?0:1;
      // Reads the discard of seat turn%2, the seat that discarded, before FIRE advances turn.
      byte discardCard=players[turn%2].lastDiscard();
      switch(options[cursor])
      {
         case 10:
         {
            // Option 10 raises hand tiles one and two above the discard. With discard 5, tiles 6
            // and 7 rise. The index test raises a tile only where indexOfCard of its value gives
            // its own position, so repeated values are not all raised.
            result=(players[handIndex].cardAt(b)==discardCard+1||players[handIndex].cardAt(b)==discardCard+2)&&
            (players[handIndex].indexOfCard(players[handIndex].cardAt(b))==b);
            break;
         }
         case 11:
         {
            // Option 11 raises the tiles on either side of the discard: with discard 5, tiles 4
            // and 6.
            result=(players[handIndex].cardAt(b)==discardCard-1||players[handIndex].cardAt(b)==discardCard+1)&&
            (players[handIndex].indexOfCard(players[handIndex].cardAt(b))==b);
            break;
         }
         case 12:
         {
            // Option 12 raises the two tiles below the discard: with discard 5, tiles 3 and 4.
            result=(players[handIndex].cardAt(b)==discardCard-1||players[handIndex].cardAt(b)==discardCard-2)&&
            (players[handIndex].indexOfCard(players[handIndex].cardAt(b))==b);
            break;
         }
         case 13:
         {
            // Option 13 raises equal tiles at indexOfCard's position and the one after it, so at
            // most two positions.
            result=(players[handIndex].cardAt(b)==discardCard)&&
            (b-players[handIndex].indexOfCard(players[handIndex].cardAt(b))<2);
            break;
         }
         case 14:
         {
            // Option 14 raises every tile equal to the discard.
            result=players[handIndex].cardAt(b)==discardCard;
            break;
         }
      }
      return result;
   }
}
