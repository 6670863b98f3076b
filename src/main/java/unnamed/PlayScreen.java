package unnamed;

import javax.microedition.lcdui.Graphics;

public class PlayScreen extends TableCanvas implements Updatable
{
   CardPile player;
   public static short frames;
   public static boolean resultReady;
   public PlayScreen(CardPile p)
   {

   }
   /**
    * Resets the shared per-turn counters before this pile plays.
    */
   public void startTurn(CardPile p)
   {
      waiting=false;
      frames=0;
      resultReady=false;
      player=p;
   }
   public void paint(Graphics g)
   {
      super.paintBoard(g);
      super.paintWall(g);
      super.paintHands(g);
      super.paintDiscards(g);
      super.paintMelds(g);
      super.paintBadges(g);
      super.paintLastCards(g);

      // Each paint draws one card from the wall, up to 10 times at 500 ms. After that control
      // passes to the exhaustive draw screen.
      if(frames<10)
      {
         frames++;
         player.setLastCard(wall.drawFront());
         // A win is checked for every draw, but only the human side's win ends the round here.
         if(new HandAnalyzer(player).isWinAfterDraw(player.getLastCard())&&player.isHuman())
         {
            resultReady=true;
            roundOver=true;
            // CupScreen credits players[turn%2]: the turn passes to the winner.
            if(players[turn%2]!=player)turn++;
            player=null;
            GameController.screenState=GameController.STATE_SELF_DRAW;
            GameController.selfDrawScreen.reset();
            GameMIDlet.setRepaintDelay(100);
         }
         else
            GameMIDlet.setRepaintDelay(500);
      }
      else
      {
         player=null;
         GameController.screenState=GameController.STATE_EXHAUSTIVE_DRAW;
         GameMIDlet.setRepaintDelay(100);
      }
   }
   public void update(){GameMIDlet.setRepaintDelay(500);}
}
