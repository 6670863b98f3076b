package engine.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading and top-left drawing shared by every screen.
 */
public class GraphicsUtil
{
	/**
	 * Loads an image resource by its full path; a failure prints its trace and returns null.
	 */
	public static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void drawImage(Graphics g, Image image, int x, int y)
	{
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawText(Graphics g, String text, int x, int y)
	{
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
