/*
 * Entry point that builds the menu canvas, publishes itself through the static instance and starts
 * a background thread running the repaint loop in run. On the first startApp a launch-count trial
 * check runs; if it reports expiry the app is destroyed before any screen is shown, otherwise the
 * canvas becomes current. Screens request frames through setRepaintDelay, which the loop polls.
 * Three static tables translate key codes: device codes into an internal set, that set into Canvas
 * game actions, and game actions back into key codes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import sc.TrialOnLaunches;

public class GameMIDlet extends MIDlet implements Runnable
{
	private static boolean isTrialStarted = false;
	
	public static int repaintDelay = 100;

	Thread repaintThread;

	public static boolean repaintPending = true;

	MenuScreen gameCanvas;

	public static GameMIDlet instance;

	protected void startApp() throws MIDletStateChangeException
	{
		// The flag is static and only ever set to true, so a resume after pauseApp skips the check
		// and goes straight to the canvas.
		if(!isTrialStarted)
		{
			isTrialStarted = true;
			if(TrialOnLaunches.expirationOnLaunches(this))
			{
				destroyApp(true);
				return;
			}
			else
			{
				TrialOnLaunches.setIsCheckedExpiration();
			}
		}
		
		showGameCanvas();
	}

	/**
	 * Repaints only when repaintPending is set, clearing it first, so a frame that asks for the
	 * next one while it is painted keeps that request. Screens must call setRepaintDelay to get
	 * another frame. Exceptions are ignored, so the loop continues for the life of the
	 * process.
	 */
	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(repaintDelay);
				if(repaintPending)
				{
					repaintPending = false;
					gameCanvas.repaint();
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	public static void exitApp()
	{
		TrialOnLaunches.clearIsCheckedExpiration();
		instance.destroyApp(true);
		TrialOnLaunches.clearIsCheckedExpiration();
		instance.notifyDestroyed();
		instance = null;
	}

	public void destroyApp(boolean unconditional)
	{
		TrialOnLaunches.clearIsCheckedExpiration();
	}

	public void pauseApp()
	{

	}

	public void showGameCanvas()
	{
		TrialOnLaunches.setCurrent(Display.getDisplay(this), gameCanvas);
	}

	public GameMIDlet()
	{
		// gameCanvas must exist before the thread starts below, because run repaints it.
		gameCanvas = new MenuScreen();
		instance = this;

		repaintThread = new Thread(this);
		repaintThread.start();
	}

	public static void setRepaintDelay(int repaintDelayValue)
	{
		// The new delay takes effect from the loop's next sleep, and the pending flag forces one
		// repaint then.
		repaintDelay = repaintDelayValue;
		repaintPending = true;
	}

	public static int minisoyoKeyConvert(int keyCode)
	{
		// Example: a device code of -20 becomes -5, which minisoyoGameAction turns into FIRE.
		if(keyCode == -21)
		{
			return -6;
		}
		else if(keyCode == -22)
		{
			return -7;
		}
		else if(keyCode == -20)
		{
			return -5;
		}
		else if(keyCode == -1)
		{
			return -1;
		}
		else if(keyCode == -6)
		{
			return -2;
		}
		else if(keyCode == -2)
		{
			return -3;
		}
		else if(keyCode == -5)
		{
			return -4;
		}

		return keyCode;
	}

	public static int minisoyoGameAction(int keyCode)
	{
		// Codes -6 and -7 yield 0, as any unlisted code does, so callers see no action.
		if(keyCode == -6)
		{
			return 0;
		}
		else if(keyCode == -7)
		{
			return 0;
		}
		else if(keyCode == -5 || keyCode == '5')
		{
			return Canvas.FIRE;
		}
		else if(keyCode == -1 || keyCode == '2')
		{
			return Canvas.UP;
		}
		else if(keyCode == -2 || keyCode == '8')
		{
			return Canvas.DOWN;
		}
		else if(keyCode == -3 || keyCode == '4')
		{
			return Canvas.LEFT;
		}
		else if(keyCode == -4 || keyCode == '6')
		{
			return Canvas.RIGHT;
		}
		else if(keyCode == '#')
		{
			return Canvas.GAME_D;
		}
		else if(keyCode == '*')
		{
			return Canvas.GAME_C;
		}
		else if(keyCode == '9')
		{
			return Canvas.GAME_B;
		}
		else if(keyCode == '7')
		{
			return Canvas.GAME_A;
		}

		return 0;
	}

	public static int minisoyoKeyCode(int keyCode)
	{
		// Inverse of minisoyoGameAction for the four directions, FIRE and GAME_A to GAME_D; other
		// values give 0.
		if(keyCode == Canvas.UP)
		{
			return -1;
		}
		else if(keyCode == Canvas.LEFT)
		{
			return -3;
		}
		else if(keyCode == Canvas.DOWN)
		{
			return -2;
		}
		else if(keyCode == Canvas.RIGHT)
		{
			return -4;
		}
		else if(keyCode == Canvas.FIRE)
		{
			return -5;
		}
		else if(keyCode == Canvas.GAME_A)
		{
			return '7';
		}
		else if(keyCode == Canvas.GAME_B)
		{
			return '9';
		}
		else if(keyCode == Canvas.GAME_C)
		{
			return '*';
		}
		else if(keyCode == Canvas.GAME_D)
		{
			return '#';
		}

		return 0;
	}
}
