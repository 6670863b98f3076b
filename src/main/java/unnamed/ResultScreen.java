package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

public class ResultScreen extends TableCanvas implements Updatable
{
   private CardPile[] piles;
   private int enemyScore;
   private Image background;
   private int sweepCount;
   int scrollTarget;
   public static final int SCROLL_SPEED=2;
   int scrollOffset;
   boolean scrolling=true;
   public ResultScreen(CardPile[] list)
   {
   }
   public void startStage(CardPile[] list)
   {
      this.scrollOffset=0;
      this.enemyScore=0;
      this.scrollTarget=0;
      // The old background is dropped and collected before the new one loads, so both are never
      // held at once.
      this.background=null;
      System.gc();
      this.background=GraphicsUtil.loadImage("/imgs/bg"+MenuScreen.stage+".png");
      scrolling=true;
      piles=list;
      for(int i=0;i<list.length;i++)
      {
         if(!list[i].isHuman())
         {
            // Takes the score of the last handset pile.
            enemyScore=list[i].getPoints();
            System.out.println("enemyScore:"+enemyScore);
         }
      }
      // Negative scores count as 0. The multiply comes before the divide to keep precision. With
      // stage points 100, score 40 and a 408 px image: 60*(208-408)/100 = -120. With score 0 the
      // image bottom meets the 208 px screen.
      this.scrollTarget=(MenuScreen.stagePoints[MenuScreen.stage]-(enemyScore<=0?0:enemyScore))*(208-background.getHeight())/MenuScreen.stagePoints[MenuScreen.stage];
   }

   public void update(){GameMIDlet.setRepaintDelay(100);}

   protected void paint(Graphics g)
   {
      // Scrolls down 2 px per frame to scrollTarget, then back up to 0, then sends KEY_NUM5 to
      // keyPressed to move on.
      if(!scrolling)
      {
         if(scrollOffset>=0)
         {
            scrolling=true;
            keyPressed(KEY_NUM5);
            return;
         }
         else
         {
            scrollOffset+=SCROLL_SPEED;
         }
      }
      else if(scrollOffset>scrollTarget)
      {
         // An odd target is overshot by 1 px before scrolling stops.
         scrollOffset-=SCROLL_SPEED;
      }
      else
      {
         scrolling=false;
      }

      if(background!=null)
         g.drawImage(background,0,scrollOffset,0);
      g.setColor(0);
   }
   public void keyPressed(int keycode)
   {
      switch(GameMIDlet.minisoyoGameAction(GameMIDlet.minisoyoKeyConvert(keycode)))
      {
         case FIRE:
            // The opponent is out of points. The stage advances through 4; after the fourth stage
            // both sides go back to stage 1's points and play returns to the title menu.
            if(enemyScore<=0)
            {
               System.out.println("out0");
               if(MenuScreen.stage<4)
               {

                  MenuScreen.stage++;
                  // The human points reset to stagePoints[0], and the opponent's to the new stage's
                  // points.
                  for(int i=0;i<piles.length;i++)players[i].setPoints(piles[i].isHuman()?MenuScreen.stagePoints[0]:MenuScreen.stagePoints[MenuScreen.stage]);

                  GameController.dealScreen.startRound(false);
                  GameController.screenState=GameController.STATE_ROUND_START;
                  GameMIDlet.setRepaintDelay(100);
                  background=null;
               }
               else
               {
                  System.out.println("out1");
                  MenuScreen.stage=1;
                  for(int i=0;i<piles.length;i++)piles[i].setPoints(piles[i].isHuman()?MenuScreen.stagePoints[0]:MenuScreen.stagePoints[MenuScreen.stage]);
                  MenuScreen.state=MenuScreen.stateStart;
                  GameMIDlet.setRepaintDelay(100);
                  background=null;
                  
               }
            }
            else
            {
               // The opponent still has points, so the same stage is dealt again.
               System.out.println("out2");
               for(int i=0;i<piles.length;i++)System.out.println(   "score < "+i+" >" +piles[i].getPoints()       );
               GameController.dealScreen.startRound(false);
               GameController.screenState=GameController.STATE_ROUND_START;
               GameMIDlet.setRepaintDelay(100);
               background=null;
            }
            break;
      }
   }
}
