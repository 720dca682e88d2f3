import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's shared images, fonts, sound and saved progress. */
final class AppResources 
{
	static AppResources instance;
	static boolean hasSave = false;
	static int highestLevel = 1;
	static int frames;
	static Image menuBackground;
	static Image titleImage;
	static Image bheemImage;
	static AppData saveData = new AppData();
	static Sound sound = new Sound();
	/** Only the fonts that are drawn are built: 2 for menu text, 4 for the score digits. */
	static BitmapFont[] fonts = new BitmapFont[5];

	AppResources() 
	{
		instance = this;
		// Glyph i starts at x = i * 8 on the sheet, so '0', the 27th char, starts at 26 * 8 = 208.
		fonts[2] = sheetFont("/font/font2.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.?", 8, 10, 36);
		fonts[4] = sheetFont("/font/font4.png", "0123456789", 10, 12, -1);
	}

	/** A font whose glyphs are cells of one size in one row of the sheet, in the order of chars. */
	private static BitmapFont sheetFont(String file, String chars, int width, int height, int searchStart) 
	{
		int n = chars.length();
		byte[] charMap = new byte[n];
		byte[] widths = new byte[n];
		byte[] heights = new byte[n];
		int[] offsetX = new int[n];
		for (int i = 0; i < n; i++) {
			charMap[i] = (byte) chars.charAt(i);
			widths[i] = (byte) width;
			heights[i] = (byte) height;
			// For example, the third digit of font 4 starts at 2 * 10 = 20.
			offsetX[i] = i * width;
		}
		// Width, height and searchStart are cast to byte, so each must stay within -128..127.
		return new BitmapFont(file, (byte) height, (byte) 0, charMap, widths, heights, offsetX, new int[n],
				(byte) searchStart, (byte) 1, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	static void resetSave() 
	{
		saveData = new AppData();
		highestLevel = 1;
	}

	/**
	 * Only the sound and the three images are freed; the fonts stay built, so text can still be
	 * drawn after this.
	 */
	void release() 
	{
		sound.stopSounds();
		menuBackground = null;
		titleImage = null;
		bheemImage = null;
	}

	static void drawSoftKeyLeft(Graphics g, String label) 
	{
		// Needs fonts[2], which the constructor builds.
		fonts[2].drawString(g, label, 2, GameCanvas.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM, false);
	}

	static void drawSoftKeyRight(Graphics g, String label) 
	{
		fonts[2].drawString(g, label, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM, false);
	}
}
