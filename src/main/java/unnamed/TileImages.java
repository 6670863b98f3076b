package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.graphics.GraphicsUtil;

/**
 * Static methods for constructing tile images from elements on sprites.
 */
public class TileImages
{
	/**
	 * Build a wind icon from the winds sprite sheet.
	 */
	public static Image createWindIcon(byte wind, boolean prevailing)
	{
		Image winds = Image.createImage(11, 11);
		// The sheet holds one 11 px column per wind: row 0 when prevailing, row 1 otherwise. The
		// negative offset leaves only that cell inside the icon.
		GraphicsUtil.drawImage(winds.getGraphics(), GraphicsUtil.loadImage("/imgs/winds.png"), -11 * wind, -11 * (prevailing ? 0 : 1));
		return winds;
	}

	/**
	 * Make vertical tile image by drawing frame and tile number.
	 */
	public static Image createVerticalTile(byte tileNum)
	{
		return createTileImage(false, tileNum);
	}

	/**
	 * Make horizontal tile image by drawing frame and tile number.
	 */
	public static Image createHorizontalTile(byte tileNum)
	{
		return createTileImage(true, tileNum);
	}

	/**
	 * Every call reloads both sheets; nothing is cached.
	 */
	private static Image createTileImage(boolean horizontal, byte tileNum)
	{
		Image image = Image.createImage(9, horizontal ? 16 : 17);

		StringBuffer buf = new StringBuffer("/imgs/");
		buf.append(horizontal ? "h" : "v");
		buf.append("f.png");
		Image frameImg = GraphicsUtil.loadImage(buf.toString());
		Graphics g = image.getGraphics();
		GraphicsUtil.drawImage(g, frameImg, 0, 0);

		buf = new StringBuffer("/imgs/");
		buf.append(horizontal ? "h" : "v");
		// The tens digit picks the face sheet. Tile 23 loads "/imgs/v2.png" and is shifted -8 * 2
		// = -16 px.
		buf.append(tileNum / 10);
		buf.append(".png");
		
		Image tileImage = GraphicsUtil.loadImage(buf.toString());

		// The 8 px crop keeps the next column from showing in the 9 px wide frame. A vertical face
		// then sits 3 px down, a horizontal one at 0.
		Image image2 = Image.createImage(8, horizontal ? 11 : 12);

		GraphicsUtil.drawImage(image2.getGraphics(), tileImage, -8 * (tileNum % 10 - 1), 0);
		GraphicsUtil.drawImage(g, image2, 0, horizontal ? 0 : 3);

		return image;
	}
}
