/*
 * Runs the canvas as a state machine over the static state field: four splash images, the start
 * menu, help, about, settings, an in-game return menu, the game itself and a pause screen. paint
 * draws the current state and, while playing, steps and draws the GameController board. keyPressed
 * moves between states and forwards keys to the board during play. showNotify, hideNotify and
 * pendingPause together move the game to the pause screen when the canvas is hidden or shown
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import engine.graphics.GraphicsUtil;

public class MenuScreen extends TableCanvas {
	
	/**
	 * Drawing coordinates below assume this 176 by 208 screen, whose centre is 88, 104.
	 */
	public static final int screenWidth = 176;
	public static final int screenHeight =208;

	
	protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	protected static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
    /**
     * Raw handset key codes, compared directly with the unconverted code that keyPressed receives.
     */
    public static final int keyDown = -6;
    public static final int keyRight = -5;
    public static final int keyFire = -20;
    public static final int keyOkSoft = -22;
    public static final int keyCancelSoft = -21;
    protected static final int keyBack = -3;
    protected static final int keyLeft = -2;
    protected static final int keyUp = -1; 

	/**
	 * The splash states before stateSplashA are -3, -2 and -1, which paint and keyPressed use as
	 * literals.
	 */
	protected static final int stateSplashA = 0;
	protected static final int stateSplashB = 1;	
	protected static final int stateStart = 2;
	protected static final int stateReturn = 3;
	protected static final int stateSettings = 4;
	protected static final int stateHelp = 5;
	protected static final int stateAbout = 6;
	protected static final int stateGame = 7;
	protected static final int stateGameMenu = 8;
	protected static final int statePaused = 9;
	
    public static final int[] stagePoints = {40000, 40000, 50000, 60000, 70000, 15 * 60000};
                                           
    /**
     * Reset to 1 whenever a game is started from the start menu.
     */
    public static int stage = 1;
    /**
     * Starts at -3, the first splash. keyPressed steps it through -3, -2, -1 and stateSplashA,
     * then to stateStart.
     */
    public static int state = -3;
    Image splashImage;
    Image selectIcon;
    /**
     * Index into menuItems, kept in 0..3 by the wrapping in keyPressed. It picks both the cursor
     * row and the action on select.
     */
    int menuIndex = 0;
    GameController board = new GameController(this);
    Image menuBackground;
    /**
     * Counts paints of the current splash, and is zeroed whenever keyPressed leaves a splash
     * state.
     */
    int splashFrame = 0;
    /**
     * Cursor in the return menu, kept in 0..2.
     */
    int returnIndex;
    
    
    private static final String[] aboutLines = {
        "星河互动代理发行",
        "发行商网站：",
        "http://www.publisher.example",
        "客服电话：010-12345678",
        "客服邮箱：",
        "support@publisher.example",
        "开发:青木软件",
        "www.developer.example"
        };
    
    /**
     * Recomputed by drawHelpPage on each paint. keyPressed uses the last value to stop paging at
     * either end.
     */
    int helpPageCount;
    int helpPageIndex;
    
    
    static final String[] helpLines;
    
    
    
    //设置
    int soundOption = 0;
    /**
     * soundOption and vibrateOption index the two on/off labels in drawSettingsPage. settingsRow,
     * 0 or 1, picks which one left and right toggle.
     */
    int vibrateOption = 0;
    int settingsRow = 0;
    
     static {
        helpLines = new String[] {"游戏按键", "", "方向键左:往左选牌", "方向键右:往右选牌",
        		"方向键上和数字2键","听,吃,碰,杠","方向键下:取消功能",
        		"数字5键:确定,打牌",
        		"右软键:呼出菜单","左软键:暂停/取消","",
        		"客服电话:","010-12345678","客服E-mail:support@","publisher.example"};
    }
    boolean hasReturnLabel = false;
    /**
     * hasReturnLabel is initialised before this array, so it is still false here and the third
     * entry is the about label. Selecting case 2 in keyPressed opens the about page to match.
     */
    String[] menuItems = {
    		"开始游戏", "帮        助", hasReturnLabel ? "返回菜单" : "关        于", "退出游戏"};
    /**
     * Set by showNotify so that paint draws one game frame before it switches to the pause screen.
     */
    boolean pendingPause = false;

    /**
     * Loads the background on first use and keeps it until a game starts, which nulls it.
     */
    void drawMenuBackground(Graphics g) {
        if (menuBackground == null) {
            menuBackground = GraphicsUtil.loadImage("/imgs/menu.png");
        }
        g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void drawStartMenu(Graphics g) {
        if (selectIcon == null) {
            selectIcon = GraphicsUtil.loadImage("/imgs/selectIcon.png");
        }
        drawMenuBackground(g);
        // The cursor shares the 28-pixel row spacing of the items, so menuIndex 2 puts it at y
        // 108.
        g.drawImage(selectIcon, 36, 52 +28* menuIndex, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont);
        for (int i = 0; i < menuItems.length; i++) {
            drawShadowText(g, menuItems[i], 96, 52 + 28 * i);
        }
    }



    /**
     * Draws the string twice. The first pass uses the lighter colour clipped to its first 20 rows,
     * and the second uses the darker colour clipped from 8 rows down, so the lower part shows
     * darker. The clip is then reset to the full screen.
     */
    void drawShadowText(Graphics g, String s, int x, int y) {
    	g.setClip(0, y, 176, 20);
    	g.setColor(0xffb415);
    	g.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER );
    	g.setClip(0, y+8, 176, 20);
    	g.setColor(0xd98000);
    	g.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER );
    	g.setClip(0, 0, 176, 208);
    }
    
  
    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * i only matters when no image is loaded yet, so one image stays for a whole splash state
     * until keyPressed nulls it.
     */
    public void drawSplash(Graphics g, int i) {
        GameMIDlet.setRepaintDelay(100);
        if(splashImage==null){
        	switch(i){
            case -1:
            	splashImage =loadImage("mm");
                break;
            case 0:
            	splashImage =loadImage("sp");
                break;
            case 1:
            	splashImage =loadImage("cp");
                break;
            case 2:
            	splashImage =loadImage("logo");
        		break;
            }

        	}
        // Paints 1 to 9 draw the image centred on white. The tenth paint sends a key instead,
        // which advances any splash state to the next one.
        if (++splashFrame < 10) {
        	fillScreen(g, 0xffffff);
        	g.drawImage(splashImage, 88,104, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            // 显示足够帧数后模拟一次按键，进入下一画面
            keyPressed(KEY_NUM0);

        }
    }

    protected void paint(Graphics g) {
    	// The negative states and stateSplashA each show one splash image. States without a case
    	// draw nothing.
    	switch (state) {
    	case -3:
    	        drawSplash(g, -1);
    	        break;
    	case -2:
    	        drawSplash(g, 0);
    	        break;
    	case -1:
    	        drawSplash(g, 1);
    	        break;
    	case stateSplashA:
    	        drawSplash(g, 2);
    	        break;
    	case stateStart:
	            fillScreen(g, 0x777874);
	            drawStartMenu(g);
	            break;
	    case stateReturn:
	            drawReturnMenu(g);
	            break;
	    case stateSettings:
	            fillScreen(g, 0x777874);
	            drawSettingsPage(g);
	            break;
	    case stateHelp:
	            fillScreen(g, 0x777874);
	            drawHelpPage(g);
	            break;
    	case stateAbout:
                fillScreen(g, 0x777874);
	            drawAboutPage(g);
	            break;
	    case stateGame:
	            // The board is stepped once per paint before it is drawn, so game progress follows
	            // the repaint rate.
	            board.update();
	            board.paint(g);
	            break;
	    case statePaused:
	            pendingPause = false;
	            g.setColor(0xffffff);
	            g.drawString("暂 停", 88, 104, Graphics.TOP | Graphics.HCENTER);
	            break;
	    default:
	            break;
    }
        // Switching here rather than in showNotify lets one game frame be drawn first. The repaint
        // then shows the pause state.
        if (pendingPause) {
            pendingPause = false;
            state = statePaused;
            repaint();
        }
    }

    public void drawReturnMenu(Graphics g) {
            // The box spans x 42..136 and y 48..135. Items sit at y 65, 85 and 105, from 25 + boxY
            // + (i - 2) * 20.
            int boxX = 42;
            int boxY = 80;
            final String[] returnItems = new String[]{"返回游戏","回主菜单","退出游戏"};
            
            //补充背景色的区域
            g.setColor(0);
            g.fillRect(boxX+1, boxY-32, 93, 87);
            //白框
            g.setColor(0xffffff);
            g.drawRect(boxX, boxY-32, 94, 87);
          
            g.setFont(smallFont);
            //DMenU共三个选项
            for (int i = 0; i < returnItems.length; i++) {
                //绘制
                g.drawString(returnItems[i], boxX+20, 25+boxY + (i-2) * 20, Graphics.TOP|Graphics.LEFT);
                g.fillRect(boxX+9, 4+25+boxY + (i-2) * 20, 4, 4);
            }

            // Redraws the selected item and its bullet in red over the white ones drawn by the
            // loop.
            g.setColor(0xff0000);
            //处理光标位置
            g.fillRect(boxX+9, boxY + 4 + (returnIndex-2) * 20+25, 4, 4);
            g.setFont(smallFont);
            g.drawString(returnItems[returnIndex], boxX+20, boxY + (returnIndex-2) * 20+25, Graphics.TOP| Graphics.LEFT);

    }


    public void drawAboutPage(Graphics g) {
        fillScreen(g, 0x777874);
        drawShadowText(g, "关      于", 88, 4);
        g.setFont(smallFont);
        for (int i = 0; i < aboutLines.length; i++) {
            drawShadowText(g, aboutLines[i], 88, 25 + 20 * i);
        }
    }

    public void drawHelpPage(Graphics g) {
        fillScreen(g, 0x777874);
        helpPageCount = (helpLines.length - 1) / 6 + 1;
        if (helpPageIndex >= helpPageCount || helpPageIndex < 0) {
            // Wraps an out-of-range index back into range. With three pages, -1 becomes 2 and 3
            // becomes 0.
            helpPageIndex = (helpPageIndex + helpPageCount) % helpPageCount;
        }
        int base = helpPageIndex * 6;

        drawShadowText(g, "游戏帮助", 88, 20);
        g.setColor(0xf0f0ff);

        // The second condition stops the short last page at the end of helpLines.
        for (int i = 0; i < 6 && base + i < helpLines.length; i++) {
            g.drawString(helpLines[base + i], 88, 45 + i * 20, Graphics.TOP | Graphics.HCENTER);
        }

        // Arrows left and right of the centre line appear only when a previous or next page
        // exists.
        if (helpPageIndex != 0) {
            g.drawString("<<", 88, 180,Graphics.RIGHT | Graphics.BOTTOM);
        }
        if (helpPageIndex != helpPageCount - 1) {
            g.drawString(">>", 88, 180, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
    
    public void drawSettingsPage(Graphics g) {
        drawMenuBackground(g);
        g.setFont(plainFont);
        drawShadowText(g, "游戏设置", 64, 7);
        g.setFont(smallFont);
        final String[] labels = {"声音", "震动"};
        final String[] options = {"开", "关"};

        // Each row shows its label and its current on/off text, 30 pixels below the previous row.
        for (int i = 0; i < labels.length; i++) {
            g.drawImage(selectIcon, 16, 52 + 30 * settingsRow, Graphics.TOP | Graphics.LEFT);
            drawShadowText(g, labels[i], 50, 50 + 30 * i);
            drawShadowText(g, i == 0 ? options[soundOption] : options[vibrateOption], 90, 50 + 30 * i);
        }
    }
    
    /**
     * Splash states advance on any key. Every other state switches on the handset's raw key code,
     * as the key constants above are, and hands the raw code on to the board, whose screens
     * convert it themselves.
     */
    public void keyPressed(int keyCode) {
        switch (state) {

            // Each splash state ignores which key was pressed. It clears the frame counter and the
            // image so that drawSplash loads the next one, then advances.
            case -3:
            	splashFrame =0;
            	splashImage = null;
                state = -2;
                GameMIDlet.repaintPending =(true);
                return;

            case -2:
            	splashFrame =0;
            	splashImage = null;
                state = -1;
                GameMIDlet.repaintPending =(true);
                return;
            case -1:
            	splashFrame =0;
            	splashImage = null;
                state = stateSplashA;
                GameMIDlet.repaintPending =(true);
                return;
            case stateSplashA:
            	splashFrame =0;
            	splashImage = null;
                state = stateStart;
                GameMIDlet.repaintPending =(true);
                return;
            	
            case stateStart:
                    switch (keyCode) {
                        // keyUp moves up and keyDown moves down, and both wrap around the four
                        // entries.
                        case keyUp:
                        	if (menuIndex > 0) {
                                --menuIndex;
                            } else {
                                menuIndex = menuItems.length - 1;
                            }
                        	
                        	GameMIDlet.repaintPending =(true);
                            return;
                        case keyDown:
                            if (menuIndex < menuItems.length-1) {
                                ++menuIndex;
                            } else {
                                menuIndex = 0;
                            }
                            GameMIDlet.repaintPending =(true);
                            return;
                        // keyFire and keyOkSoft both act on the entry under the cursor.
                        case keyFire:
                        case keyOkSoft:
                            switch (menuIndex) {
                                case 0:
                                	// Starting a game releases the menu images, puts the board in
                                	// its round-start screen and deals a new round.
                                	selectIcon=null;
                                	menuBackground=null;
                                    state = stateGame;
                                    GameController.screenState = GameController.STATE_ROUND_START;
                                    GameController.dealScreen.startRound(false);
                                    stage = 1;
                                    GameMIDlet.repaintPending =(true);
                                    break;
                                case 1:
                                    state = stateHelp;
                                    GameMIDlet.repaintPending =(true);
                                    break;
                                case 2:
                                    state = stateAbout;
                                    GameMIDlet.repaintPending =(true);
                                    break;
                                case 3:
                                	GameMIDlet.exitApp();
                                    GameMIDlet.repaintPending =(true);
                                    break;

                            }
                    }
                return;
            case stateReturn:
            	// Only keyUp, keyDown and keyOkSoft act here, and the cursor wraps over the three
            	// entries.
            	switch (keyCode) {
                    case keyUp:
                        if (returnIndex > 0) {
                            --returnIndex;
                        } else {
                            returnIndex = 2;
                        }
                        GameMIDlet.repaintPending =(true);
                        return;
                    case keyDown:
                        if (returnIndex < 2) {
                            ++returnIndex;
                        } else {
                            returnIndex = 0;
                        }
                        GameMIDlet.repaintPending =(true);
                        return;
                    case keyOkSoft:
                        switch (returnIndex) {
                            case 0:
                                state = stateGame;
                                GameMIDlet.repaintPending =(true);
                                break;
                            case 1:
                                state = stateStart;
                                GameMIDlet.repaintPending =(true);
                                break;
                            case 2:
                            	GameMIDlet.exitApp();
                                GameMIDlet.repaintPending =(true);
                                break;
                        }
                        return;
                }
                return;
            case stateSettings:
                switch (keyCode) {
                    case keyOkSoft:
                    case keyCancelSoft:
                        state = stateReturn;
                        GameMIDlet.repaintPending =(true);
                        break;
                    case keyDown:
                    case keyUp:
                        // With two rows, up and down both just toggle between them.
                        settingsRow = settingsRow == 0 ? 1 : 0;
                        GameMIDlet.repaintPending =(true);
                        break;
                    // Each setting has two values, so left and right both flip the setting on the
                    // current row.
                    case keyRight:
                        if (settingsRow == 1) {
                            vibrateOption = vibrateOption == 0 ? 1 : 0;
                        } else {
                            soundOption = soundOption == 0 ? 1 : 0;
                        }
                        GameMIDlet.repaintPending =(true);
                        break;
                    case keyLeft:
                        if (settingsRow == 1) {
                            vibrateOption = vibrateOption == 0 ? 1 : 0;
                        } else {
                            soundOption = soundOption == 0 ? 1 : 0;
                        }
                        GameMIDlet.repaintPending =(true);
                        break;
                }
                // 设置页的按键继续按帮助页的按键处理
             case stateHelp:
            	// Left and right page within the helpPageCount from the last paint, without
            	// wrapping. keyCancelSoft returns to the start menu.
            	switch(keyCode){
            		case keyCancelSoft:
            			state = stateStart;
            			GameMIDlet.repaintPending =(true);
            			break;
            		case keyRight:
            			if (helpPageIndex < helpPageCount - 1) {
                            ++helpPageIndex;
                        }
                    	GameMIDlet.repaintPending =(true);
                        break;
            		case keyLeft:
            			if (helpPageIndex > 0) {
                            --helpPageIndex;
                        }
                        GameMIDlet.repaintPending =(true);
                        break;
            	}
                break;
            case stateAbout:
            	switch(keyCode){
            		case keyCancelSoft:
            			state = stateStart;
            			GameMIDlet.repaintPending =(true);
            			break;
            	}
                return;
            case stateGame:
                // The board sees every key first, including the soft keys that then open the
                // return menu or pause.
                board.keyPressed(keyCode);
                switch(keyCode){
                	case keyOkSoft:
                        state = stateReturn;
                        GameMIDlet.repaintPending =(true);
                        break;
                    case keyCancelSoft:
                        state = statePaused;
                        GameMIDlet.repaintPending =(true);
                        break;
                }
                
                return;

            case statePaused:
            	// Only keyCancelSoft resumes; other keys are ignored while paused.
            	switch(keyCode){
            		case keyCancelSoft:
            			state = stateGame;
            			GameMIDlet.repaintPending =(true);
            			break;
            	}
            	return;
            default:
                return;
        }

    }

    /**
     * When the canvas is shown while paused, state goes back to the game for one paint, and
     * pendingPause then returns it to the pause screen.
     */
    public void showNotify() {
        if (state == statePaused) {
            state = stateGame;
            pendingPause = true;
            repaint();
        }
    }

    /**
     * Hiding the canvas during a game pauses it. Other states are left as they are.
     */
    public void hideNotify() {
        if (state == stateGame) {

            state = statePaused;
            repaint();
        }
    }

    public void keyReleased(int keyCode) {
        GameMIDlet.minisoyoKeyConvert(keyCode);
    }

    
    /**
     * Builds the path /imgs/<name>.png. On any exception it prints the trace and returns null.
     */
    public static Image loadImage(String name) {
        Image image = null;
        try {
        	image = Image.createImage(new StringBuffer("/imgs/").append(name).append(".png").toString());
        } catch (Exception e) {
        e.printStackTrace();
        }
        return image;
    }
    
    /**
     * Shows the w by h area of img that starts at (x2, y2), placed at (x, y), by shifting the
     * image and clipping to the target rectangle. The clip is then reset to 2640 by 416.
     */
    public static void drawClippedImage(Graphics g, Image img, int x, int y, int x2, int y2, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - x2, y - y2, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 33*80, 26*16);
    }

}
