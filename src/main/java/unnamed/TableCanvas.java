/*
 * Abstract base canvas for the table screens. Its game state is static (players, wall, turn,
 * storage, round flags), so every subclass screen works on the same game. Paint helpers draw the
 * board, frame, scores, wall, hands, discards, melds, badges and last drawn tile at fixed
 * coordinates on a 176x208 area, and subclasses combine them in their own paint. Tile images are
 * built once and cached in two string-keyed tables. The coordinate arrays are chosen by isHuman
 * rather than by seat index, so the human is drawn at the bottom whichever seat they hold.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;
import core.util.Storage;

public abstract class TableCanvas extends Canvas
{
   public TableCanvas()
   {
      setFullScreenMode(true);
   }

   /**
    * Index 0 is the human side and 1 the other. Hands step 9 px, rightward for 0 and leftward
    * for 1.
    */
   public static final short[] handXs=new short[]{24,143};//手牌的长方形
   public static final short[] handYs=new short[]{171,20};
   /**
    * Discards run ten to a row, 9 px apart. Human rows step down 11 px; the other side's rows step
    * up.
    */
   public static final short[] discardXs=new short[]{24,143};
   public static final short[] discardYs=new short[]{128,69};
   /**
    * Melds grow leftward from x=145 for the human and rightward from x=24 for the other side.
    */
   public static final short[] meldXs=new short[]{145,24};
   public static final short[] meldYs=new short[]{172,22};
   public static final short[] badgeXs=new short[]{126,24};
   public static final short[] badgeYs=new short[]{163,40};
   /**
    * Keyed by tile value as a string. The cover image uses key "C", which no number string can
    * match. The horizontal tiles and cover and the vertical tiles and cover are kept
    * in separate tables.
    */
   protected static Hashtable cardImageCache = new Hashtable();
   protected static Hashtable verticalImageCache = new Hashtable();
   /**
    * turn%2 gives the seat whose move it is.
    */
   protected static byte turn;
   protected static byte winner;
   protected static GameMIDlet midlet;
   protected static CardPile[] players;
   protected static Storage storage= null;
   protected static TileWall wall;
   protected static boolean waiting;
   protected static boolean paused;
   protected static boolean roundOver;
   /**
    * Loaded once when the class initialises, shared by all screens.
    */
   public static Image pointIcon = GraphicsUtil.loadImage("/imgs/point.png");
   public static Image numberSheet = GraphicsUtil.loadImage("/imgs/number.png");
   public static Image[] frameImages = new Image[4];
   static
	{
		for(int idx = 0; idx < frameImages.length; idx++){
			
			frameImages[idx] = GraphicsUtil.loadImage("/imgs/f"+idx+".png");
		}
	}
   /**
    * Loaded on first use and then served from the cache.
    */
   protected   Image horizontalCoverImage()
   {
      Image image = (Image) cardImageCache.get("C");
      if (image == null)
      {
         image = GraphicsUtil.loadImage("/imgs/hc.png");
         cardImageCache.put("C", image);
      }
      return image;
   }
   
   /**
    * Draws the four frame pieces: top at y=0, side strips from y=14 at x=0 and x=163, bottom at
    * y=193.
    */
   protected void paintFrame(Graphics g)
   {
	   GraphicsUtil.drawImage(g, frameImages[0], 0, 0);
	   GraphicsUtil.drawImage(g, frameImages[2], 0, 14);
	   GraphicsUtil.drawImage(g, frameImages[3], 163, 14);
	   GraphicsUtil.drawImage(g, frameImages[1], 0, 193);
   }
   
   protected Image verticalCoverImage()
   {
      Image image = (Image) verticalImageCache.get("C");
      if (image == null)
      {
         image = GraphicsUtil.loadImage("/imgs/vc.png");
         verticalImageCache.put("C", image);
      }
      return image;
   }
   /**
    * Built through TileImages on the first request for a value. Value 5 is cached under "5".
    */
   protected Image cardImage(byte value)
   {
      Image image = (Image) cardImageCache.get(value+"");
      if (image == null)
      {
         image = TileImages.createHorizontalTile(value);
         cardImageCache.put(value+"", image);
      }
      return image;
   }
   protected   Image verticalCardImage(byte value)
   {
      Image image = (Image) verticalImageCache.get(value+"");
      if (image == null)
      {
         image = TileImages.createVerticalTile(value);
         verticalImageCache.put(value+"", image);
      }
      return image;
   }
   protected void paintLastCards(Graphics g)
   {
      for(byte a=0;a<players.length;a++)
      {
         if(players[a].hasLastCard())
         {
            int b=players[a].isHuman()?0:1;
            int factor=players[a].isHuman()?1:-1;
            // The drawn tile sits one slot past the hand plus 1 px. With 13 human tiles,
            // x=24+117+1=142. It rises 2 px when the pile's cursor equals cardCount, the slot just
            // past the hand.
            GraphicsUtil.drawImage(g,players[a].isHuman()?verticalCardImage(players[a].getLastCard()):verticalCoverImage(),handXs[b]+(factor*players[a].cardCount()*9)+factor,handYs[b]-(players[a].getCursor()!=players[a].cardCount()?0:2));
         }
      }
   }
   protected void paintBadges(Graphics g)
   {
      for(byte p=0;p<players.length;p++)
         paintBadge(g,p);
   }
   protected void paintBadge(Graphics g,byte p)
   {
      // A badge shows when readiness is either declared or confirmed.
      if(players[p].isReadyConfirmed()||players[p].isReadyDeclared())
      {
         int b=players[p].isHuman()?0:1;
         GraphicsUtil.drawImage(g,GraphicsUtil.loadImage("/imgs/ten.png"),badgeXs[b],badgeYs[b]);
      }
   }
   protected void paintMelds(Graphics g)
   {
      for(byte p=0;p<players.length;p++)
         paintPlayerMelds(g,p);
   }
   protected void paintPlayerMelds(Graphics g,byte p)
   {
      // Meld c takes slots 3c to 3c+2, 9 px apart.
      int b=players[p].isHuman()?0:1;
      int factor1=players[p].isHuman()?1:-1;
      for(byte c=0;c<players[p].meldCount();c++)
         if(players[p].meldTypeAt(c)==10||
         players[p].meldTypeAt(c)==11||
         players[p].meldTypeAt(c)==12)
         {
            // For runs, the three images are drawn in slot order: type 10 gives tile+1, tile,
            // tile+2; type 11 gives tile-1, tile, tile+1; type 12 gives tile-2, tile, tile-1. Type
            // 12 on tile 5 draws 3, 5, 4.
            GraphicsUtil.drawImage(g,cardImage((byte)(players[p].meldTileAt(c)+(players[p].meldTypeAt(c)==10?1:(players[p].meldTypeAt(c)==11?(-1):(-2))))),meldXs[b]-factor1*(c*3)*9,meldYs[b]);
            GraphicsUtil.drawImage(g,cardImage(players[p].meldTileAt(c)),meldXs[b]-factor1*(c*3+1)*9,meldYs[b]);
            GraphicsUtil.drawImage(g,cardImage((byte)(players[p].meldTileAt(c)+(players[p].meldTypeAt(c)==10?2:(players[p].meldTypeAt(c)==11?1:(-1))))),meldXs[b]-factor1*(c*3+2)*9,meldYs[b]);
         }
         else if(players[p].meldTypeAt(c)==13||
         players[p].meldTypeAt(c)==14||
         players[p].meldTypeAt(c)==15)
         {
            // Types 13-15 show three equal tiles, covered for 15. Types 14 and 15 add a fourth on
            // the middle slot, 5 px up. Under 15 it shows face up only for the human side.
            for(byte i=0;i<3;i++)
               GraphicsUtil.drawImage(g,players[p].meldTypeAt(c)!=15?cardImage(players[p].meldTileAt(c)):horizontalCoverImage(),meldXs[b]-factor1*((c*3)+i)*9,meldYs[b]);//画三张牌
            if(players[p].meldTypeAt(c)!=13)
               GraphicsUtil.drawImage(g,players[p].isHuman()||players[p].meldTypeAt(c)==14?cardImage(players[p].meldTileAt(c)):horizontalCoverImage(),
               meldXs[b]-factor1*((c*3)+1)*9,meldYs[b]-5);//凸起一点点
         }
   }
   protected void paintDiscards(Graphics g)
   {
      for(byte p=0;p<players.length;p++)
         for(byte s=0;s<players[p].discardCount();s++)
         {
            // The other side is iterated newest first. Position depends only on the discard index,
            // so only the drawing order changes.
            byte discard=players[p].isHuman()?s:(byte)(players[p].discardCount()-s-1);
            int factor=players[p].isHuman()?1:-1;
            //每行十张
            GraphicsUtil.drawImage(g,cardImage(players[p].discardAt(discard)),discardXs[players[p].isHuman()?0:1]+(factor*((discard)%10)*9),
            discardYs[players[p].isHuman()?0:1]+(factor*((discard)/10)*11));
         }
   }
   protected void paintHands(Graphics g)
   {
      for(byte p=0;p<players.length;p++)
         for(byte c=0;c<players[p].cardCount();c++)
         {
            int b=players[p].isHuman()?0:1;
            int factor=players[p].isHuman()?1:-1;

            // A tile rises 2 px only in the seat to move, and only where that pile's cursor
            // points.
            GraphicsUtil.drawImage(g,players[p].isHuman()?verticalCardImage(players[p].cardAt(c)):verticalCoverImage(),handXs[b]+(factor*c*9),handYs[b]-(turn%2==p&&((players[turn%2]).getCursor()==c)?2:0));
         }
   }
   protected void paintWall(Graphics g)
   {
      // Fourteen slots form two rows of seven, the second 5 px higher. With backDrawCount 2, slots
      // 0, 7 and 8 are hidden and slots 9 to 11 show tiles 131, 129 and 127 face up. With a count
      // of 0 or less, all slots are drawn and slot 9 alone is face up.
      for(byte w=0;w<14;w++)
         if(wall.getBackDrawCount()<=0||(w-(w>=7?7:0))*2+(w>=7?1:2)>wall.getBackDrawCount())
            GraphicsUtil.drawImage(g,w>=9&&w<=9+wall.getBackDrawCount()?cardImage(wall.getTile((short)(135-((w-7)*2)))):horizontalCoverImage(),
            wallPos[0]+(w%7)*9,wallPos[1]+(w/7)*(-5));
   }
   protected void paintBoard(Graphics g)
   {
      // Fills the whole 176x208 area, so it must be painted before any other layer.
      g.setColor(0x33,0x71,0x62);
      g.fillRect(0,0,176,208);
      
      paintFrame(g);
      paintScoreLabels(g);
   }
   
	public static final short[] wallPos=new short[]{96,102};
   protected static void paintScoreLabels(Graphics g)
   {
	   // The anchor argument 1 is Graphics.HCENTER, so each score is centred on x=56.
	   GraphicsUtil.drawImage(g,pointIcon,21,88);
      for(int i=0;i<players.length;i++)
      {
    	  if(players[i].isHuman())
    	  {
    		  // Negative points show as 0, because drawNumber rejects negatives. The human's
    		  // number goes at y=96, the other at y=113.
    		  drawNumber(g,numberSheet,((int)(players[i].getPoints())<0?0:((int)(players[i].getPoints()))),56,96,1,0);
    	  }
    	  else
    	  {
    		  drawNumber(g,numberSheet,((int)(players[i].getPoints())<0?0:((int)(players[i].getPoints()))),56,113,1,0);
    	  }
      }
   }
   /**
    * The sheet holds ten equal-width glyphs, 0 to 9, side by side. Digits are stored least
    * significant first. The do-while gives 0 one digit, and ten slots hold any int. With 305 on a
    * 100 px sheet, width 10: digits 5,0,3, HCENTER moves x left 15, then 3, 0, 5 are drawn left to
    * right.
    */
   private static void drawNumber(Graphics g,Image src,int num,int x,int y,int anchor,int spacing){
		// A null graphics or image throws NullPointerException. A negative number or an anchor
		// other than LEFT, HCENTER or RIGHT throws IllegalArgumentException.
		if(g==null || src==null)throw new NullPointerException();
		if(num>=0&&(anchor==Graphics.LEFT||anchor==Graphics.HCENTER||anchor==Graphics.RIGHT)){
			
		} else throw new IllegalArgumentException();

		int[] count=new int[10];
		int p=0;

		do{
			count[p] = num%10;
			num/=10;
			p++;
		}while(num>0);
		// Each glyph's width is a tenth of the sheet width, and its height is the full sheet
		// height.
		int numWidth = src.getWidth()/10;
		int numHeight = src.getHeight();
		
		switch(anchor){
			case Graphics.HCENTER:{x -= p*(numWidth+spacing)/2;break;}
			case Graphics.RIGHT: {x -= p*(numWidth+spacing);break; }
		}


		for(--p;p>=0;p--){
			// The source x is the digit times the glyph width, so each digit picks its own cell of
			// the sheet.
			MenuScreen.drawClippedImage(g,src,x,y,numWidth*count[p],0,numWidth,numHeight);
			x += numWidth + spacing;
		}
		
	}
}
