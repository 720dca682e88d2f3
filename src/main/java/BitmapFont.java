/*
 * Draws text from one font image, showing each glyph by clipping to its cell. The constructor
 * records where the A-Z, a-z and 0-9 runs start in charMap, so those characters map by arithmetic.
 * glyphIndex finds any other character by a linear search that starts at the missingChar index.
 * drawString measures the string with glyphIndex, shifts x and y by the anchor, then draws each
 * glyph.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont 
{
	private Image fontImage;
	private byte[] charMap;
	private byte[] charWidths;
	private byte[] charHeights;
	/**
	 * Start indexes of the A-Z, a-z and 0-9 runs, then the index where the linear search begins;
	 * -1 means absent.
	 */
	private int[] rangeStarts = { -1, -1, -1, -1 };
	private byte lineHeight;
	private byte charSpacing;
	private int[] offsetX;
	private int[] offsetY;
	private int clipWidth;
	private int clipHeight;


	public BitmapFont(String imageFileName, byte lineHeight, byte interLine, byte[] charMap, byte[] charWidths,
			byte[] charHeights, int[] offsetX, int[] offsetY, byte missingChar, byte charSpacing, int width, int height) 
	{
		this.charMap = charMap;
		this.lineHeight = lineHeight;
		this.charWidths = charWidths;
		this.charHeights = charHeights;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.charSpacing = charSpacing;
		this.clipWidth = width;
		this.clipHeight = height;
		this.rangeStarts[3] = missingChar;

		// find where the A-Z, a-z and 0-9 runs start in the character map
		for (int i = 0; i < charMap.length; i++) {
			if (charMap[i] == 'A') {
				rangeStarts[0] = i;
				// Skips the rest of the run, which is taken to be contiguous: with 'A' at index 10
				// the loop resumes at 36.
				i += 25;
			} else if (charMap[i] == 'a') {
				rangeStarts[1] = i;
				i += 25;
			} else if (charMap[i] == '0') {
				rangeStarts[2] = i;
				i += 9;
			}
		}

		try {
			this.fontImage = Image.createImage(imageFileName);
		} catch (Exception e) 
		{
		}
	}

	
	public final void drawString(Graphics g, String s, int x, int y, int anchor, boolean reverse) 
	{
		int glyph;
		int width = 0;

		for (int i = 0; i < s.length(); i++) {
			glyph = glyphIndex(s.charAt(i));
			// Characters without a glyph advance 4 pixels. For "Ab" with widths 5 and 6 and
			// spacing 1, width is 13, so HCENTER moves x left by 6.
			width += (glyph == -1) ? 4 : charWidths[glyph] + charSpacing;
		}

		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= lineHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= lineHeight;
		}

		for (int i = 0; i < s.length(); i++) {
			if ((glyph = glyphIndex(s.charAt(i))) != -1) {
				// Reset to the full area, then narrow to this glyph's cell. The image is shifted
				// by the glyph's offset so that only this glyph shows.
				g.setClip(0, 0, clipWidth, clipHeight);
				g.clipRect(x, y, charWidths[glyph], charHeights[glyph]);		
				g.drawImage(fontImage, x - offsetX[glyph], y - offsetY[glyph], Graphics.TOP | Graphics.LEFT);
				x += charWidths[glyph] + charSpacing;
			} else {
				x += 4;
			}
		}
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	private int glyphIndex(char c) {
		if ((c >= 'A') && (c <= 'Z')) {
			// A run that was not found has start -1, so its characters are not found either.
			return (rangeStarts[0] < 0) ? -1 : rangeStarts[0] + (c - 'A');
		}
		if ((c >= 'a') && (c <= 'z')) {
			return (rangeStarts[1] < 0) ? -1 : rangeStarts[1] + (c - 'a');
		}
		if ((c >= '0') && (c <= '9')) {
			return (rangeStarts[2] < 0) ? -1 : rangeStarts[2] + (c - '0');
		}
		if ((rangeStarts[3] < 0) || (rangeStarts[3] >= charMap.length)) {
			return -1;
		}

		// search the remaining characters of the map for this one
		int i = rangeStarts[3];
		while ((i < charMap.length) && (charMap[i] != (byte) c)) {
			i++;
		}
		if (i >= charMap.length) {
			i = -1;
		}
		return i;
	}
}
