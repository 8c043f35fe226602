import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UiHelper holds shared drawing helpers: frames, text,
 * numbers and letter sprites used across several screens.
 */
public final class UiHelper {
	// frame corner images
	private static Image frameLeftUp;
	private static Image frameLeftDown;
	private static Image frameRightUp;
	private static Image frameRightDown;

	// tile/fill image for backgrounds
	public static Image fillImage;

	// UI elements: ABC alphabet letters
	public static Image abcImage;
	public static Image abcSelImage;

	/**
	 * Draw text character by character, wrapping inside a frame.
	 * frameX: left X of the frame
	 * frameY: Y of the first text line
	 * clipY: top Y of the clip rectangle
	 * charSpacing: horizontal space between characters
	 * lineSpacing: vertical space between lines
	 * frameW: frame width
	 * frameH: frame height
	 */
	public static final void drawWrappedText(Graphics g, int frameX, int frameY, int clipY, int charSpacing, int lineSpacing, int frameW, int frameH, Font font, String text) {
		g.setColor(0xeaf000);
		
		// clip text to the frame
		g.setClip(frameX, clipY, frameW, frameH);
		
		// The first line starts 20 pixels right of frameX; wrapped lines restart at frameX.
		int firstLineIndent = 20;
		int x = 0;
		int y = 0;

		int length = text.length();
		// Stopping at length - 1 keeps the look-ahead substring(i + 1, i + 2) in range, so the
		// last character is not drawn.
		for (int i = 0; i < length - 1; ++i) {
			if (i == 0) {
				x = frameX + firstLineIndent;  // init X
				y = 0;
			}

			g.drawString(text.substring(i, i + 1), x, frameY + y * (lineSpacing + font.getHeight()), 0);

			x = x + font.stringWidth(text.substring(i, i + 1)) + charSpacing;
			
			// Moves to the next line before the next character would pass frameX + frameW.
			if (x + font.stringWidth(text.substring(i + 1, i + 2)) + charSpacing > (frameX + frameW)) {
				y++;
				x = frameX;
			}
		}

		// leave clip back to full screen
		g.setClip(0, 0, 128, 160);
	}

	/**
	 * Load all shared UI images used by multiple screens.
	 */
	public static final void loadImages() {
		// One try covers every image, so a failed load leaves that image and all later ones null.
		try {
			// corner frame images
			frameLeftUp = Image.createImage("/Frame_LeftUp.png");
			frameLeftDown = Image.createImage("/Frame_LeftDown.png");
			frameRightUp = Image.createImage("/Frame_RightUp.png");
			frameRightDown = Image.createImage("/Frame_RightDown.png");

			// background tile image
			fillImage = Image.createImage("/Frame_fill.png");

			// letter strips, normal and selected
			abcImage = Image.createImage("/ABC.png");
			abcSelImage = Image.createImage("/ABC_SEL.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draw a themed frame around the game area.
	 * Used by StoryScreen, HelpScreen, SoundToggle.
	 * 
	 * @param fillMode 0=full background fill, otherwise bottom panel only
	 * @param panelHeight height of the bottom panel (fill starts at screenH - panelHeight)
	 */
	public static final void drawFrame(Graphics g, int fillMode, int panelHeight, int screenW, int screenH) {
		if (fillMode == 0) {
			fillBackground(g, screenW, screenH);  // whole screen
		} else {
			drawBottomPanel(g, panelHeight, screenW, screenH);  // bottom panel only
		}

		drawFrameLines(g, screenW, screenH);
		drawFrameCorners(g, screenW, screenH);
	}

	private static void drawFrameCorners(Graphics g, int screenW, int screenH) {
		g.drawImage(frameLeftUp, 0, 0, 0);
		g.drawImage(frameLeftDown, 0, screenH - 10, 0);
		g.drawImage(frameRightUp, screenW - 10, 0, 0);
		g.drawImage(frameRightDown, screenW - 10, screenH - 10, 0);
	}

	/**
	 * Draw the edge lines around the frame.
	 */
	private static void drawFrameLines(Graphics g, int screenW, int screenH) {
		// vertical lines - left side
		g.setColor(0x5a1414);
		// Each edge is three 1-pixel lines, so the frame takes the outer 3 pixels on every side.
		g.drawLine(0, 0, 0, screenH);

		g.setColor(0xdd9847);
		g.drawLine(1, 0, 1, screenH);

		g.setColor(0x6e5230);
		g.drawLine(2, 0, 2, screenH);

		// vertical lines - right side
		g.setColor(0x5a1414);
		g.drawLine(screenW - 1, 0, screenW - 1, screenH);

		g.setColor(0xdd9847);
		g.drawLine(screenW - 2, 0, screenW - 2, screenH);

		g.setColor(0xffdaae);
		g.drawLine(screenW - 3, 0, screenW - 3, screenH);

		// horizontal lines - top
		g.setColor(0x895005);
		g.drawLine(0, 0, screenW, 0);

		g.setColor(0xdd9847);
		g.drawLine(0, 1, screenW, 1);

		g.setColor(0x6e5230);
		g.drawLine(0, 2, screenW, 2);

		// horizontal lines - bottom
		g.setColor(0x5a1414);
		g.drawLine(0, screenH - 1, screenW, screenH - 1);

		g.setColor(0xdd9847);
		g.drawLine(0, screenH - 2, screenW, screenH - 2);

		g.setColor(0xffdaae);
		g.drawLine(0, screenH - 3, screenW, screenH - 3);
	}

	// tile the whole area with the fill image
	private static void fillBackground(Graphics g, int screenW, int screenH) {
		int x = 0;
		int y = 0;
		// Whole tiles only: 128 / 6 = 21 columns and 160 / 6 = 26 rows cover 126 x 156 pixels.
		for (int i = 0; i < screenW / 6; ++i) {
			for (int j = 0; j < screenH / 6; ++j) {
				g.drawImage(fillImage, x, y, 0);
				y += 6;
			}

			y = 0;
			x += 6;
		}
	}
	
	private static void drawBottomPanel(Graphics g, int panelHeight, int screenW, int screenH) {
		// fill panel
		int x = 0;
		// The panel top is screenH - panelHeight, e.g. 160 - 60 = 100.
		int startY = screenH - panelHeight;
		int y = startY;
		
		for (int i = 0; i < screenW / 6; ++i) {
			// The row count is startY / 6, e.g. 16 rows from y = 100, reaching past the bottom of
			// the screen.
			for (int j = 0; j < startY / 6; ++j) {
				g.drawImage(fillImage, x, y, 0);
				y += 6;
			}

			y = startY;
			x += 6;
		}

		// top highlight lines
		g.setColor(0x895005);
		g.drawLine(0, startY, screenW, startY);

		g.setColor(0xdd9847);
		g.drawLine(0, startY + 1, screenW, startY + 1);

		g.setColor(0x6e5230);
		g.drawLine(0, startY + 2, screenW, startY + 2);

		// corner pieces on bottom panel
		g.drawImage(frameLeftUp, 0, startY, 0);
		g.drawImage(frameRightUp, screenW - 10, startY, 0);
	}

	/**
	 * Draw a number using a digit strip image.
	 * rightAligned true: startX is the last digit and digits go leftwards;
	 * false: startX is the first digit and digits go rightwards.
	 */
	public static final void drawNumber(Graphics g, Image digitStrip, int number, int startX, int startY, int charW, int charH, int stripMode, boolean rightAligned) {
		// Zero is handled apart because the digit-count loop below finds no digits in 0.
		if (number == 0) {
			g.setClip(startX, startY, charW, charH);

			// In stripMode 1 the strip runs 1 to 9 then 0, so digit d is cell d - 1 and 0 is cell
			// 9; otherwise d is cell d.
			if (stripMode == 1)
				g.drawImage(digitStrip, startX - 9 * charW, startY, 0);
			else
				g.drawImage(digitStrip, startX, startY, 0);

			g.setClip(0, 0, 128, 160);
			return;
		}

		// count digits
		int digitCount = 0;
		int pow10 = 1;

		// Counts digits, e.g. 305 gives 3; a negative number gives 0 and draws nothing.
		while (number / pow10 > 0) {
			pow10 *= 10;
			digitCount++;
		}

		// break number into individual digits (least significant first)
		int[] digits = new int[digitCount];
		int divisor = 1;
		int idx = 0;

		while (number / divisor > 0) {
			// Fills least significant first: 305 becomes {5, 0, 3}.
			digits[idx] = number / divisor % 10;
			divisor *= 10;
			++idx;
		}

		if (rightAligned) {
			for (int i = 0; i < digitCount; ++i) {
				g.setClip(startX, startY, charW, charH);

				if (digits[i] == 0) {
					if (stripMode == 1)
						g.drawImage(digitStrip, startX - 9 * charW, startY, 0);
					else
						g.drawImage(digitStrip, startX, startY, 0);
				} else if (stripMode == 1)
					g.drawImage(digitStrip, startX - (digits[i] - 1) * charW, startY, 0);
				else
					g.drawImage(digitStrip, startX - digits[i] * charW, startY, 0);
				
				startX -= charW;
			}
		} else {
			for (int i = digitCount - 1; i >= 0; --i) {
				g.setClip(startX, startY, charW, charH);

				if (digits[i] == 0) {
					if (stripMode == 1)
						g.drawImage(digitStrip, startX - 9 * charW, startY, 0);
					else
						g.drawImage(digitStrip, startX, startY, 0);
				} else if (stripMode == 1)
					g.drawImage(digitStrip, startX - (digits[i] - 1) * charW, startY, 0);
				else
					g.drawImage(digitStrip, startX - digits[i] * charW, startY, 0);
				
				startX += charW;
			}
		}

		// restore clip after drawing numbers
		g.setClip(0, 0, 128, 160);
	}

	// -------------------------------------------------------------------------
	// text utils:
	// wrapText():	breaks a string into lines that fit within maxWidth pixels.
	//				also handles newline (\n) and tab (\t) characters.
	// drawLines(): renders an array of pre-wrapped lines onto the screen with optional scroll offset.
	// used by StoryScreen, HelpScreen
	// -------------------------------------------------------------------------
	public static final String[] wrapText(String text, Font font, int maxWidth) {
		if (text == null)
			return null;

		// safety: ensure max width is wide enough for at least one character
		if (maxWidth < font.charWidth('a'))
			maxWidth = font.charWidth('a');

		int currentX = 0;
		int charIndex = 0;
		Vector linesVec = new Vector();

		// check each character
		while (text.length() > charIndex) {
			switch (text.charAt(charIndex)) {
				case '\n':  // new line
					// push current line to vector
					linesVec.addElement(text.substring(0, charIndex));
					text = text.substring(charIndex + 1);  // rest after the newline
					currentX = 0;
					charIndex = 0;
					break;

				// charIndex stays put, so the inserted spaces are measured on the next passes.
				case '\t':  // replace tab with 8 spaces
					StringBuffer sb = new StringBuffer(text);
					sb.deleteCharAt(charIndex);
					sb.insert(charIndex, "        ");
					text = sb.toString();
					break;

				default:  // default means normal characters
					// check if adding this char would exceed max width
					if (currentX + font.charWidth(text.charAt(charIndex)) > maxWidth) {
						// if yes word wrap here
						linesVec.addElement(text.substring(0, charIndex));
						// Wrapping is per character, not per word; the character that did not fit
						// starts the next line.
						text = text.substring(charIndex);
						currentX = 0;
						charIndex = 0;
					} else {  // fit in the width, go for the next character
						currentX += font.charWidth(text.charAt(charIndex));
						charIndex++;
					}
					break;
			}
		}

		// push the remaining text to the vector
		linesVec.addElement(text);

		// convert vector of lines to static array
		String[] lines = new String[linesVec.size()];
		// The remaining text is always added, so empty input yields one blank line.
		linesVec.copyInto(lines);

		// add hyphens at end of lines
		// (except blank lines and those ending with ",", "." or space)
		for (int i = 0; i < lines.length; ++i) {
			// This applies to the final line too, so text ending in a space gets no hyphen; the
			// hyphen may push a line past maxWidth.
			if (!lines[i].equals("")) {  // not blank
				int len = lines[i].length();  // get last char
				String lastChar = lines[i].substring(len - 1, len);

				if (!lastChar.equals(",") && !lastChar.equals(".") && !lastChar.equals(" ")) {
					lines[i] += "-";
				}
			}
		}

		return lines;
	}

	/**
	 * Render a pre-wrapped string array to the screen at the given position.
	 * Supports scroll offset for long text that doesn't fit in the view area.
	 * Used by StoryScreen and HelpScreen.
	 *
	 * @param lines	pre-wrapped string lines (from wrapText)
	 * @param font	font to draw with
	 * @param x		starting x position
	 * @param y		starting y position
	 * @param lineH	line height in pixels
	 * @param viewH	visible height of the view area (lines beyond it are not drawn)
	 * @param scrollOffset	vertical scroll offset (negative moves the text up)
	 * @param mode	unused
	 */
	public static final void drawLines(Graphics g, String[] lines, Font font, int x, int y, int lineH, int viewH, int scrollOffset, int mode) {
		// Resets any clip left by earlier drawing to the full 128x160 screen.
		g.setClip(0, 0, 128, 160);
		g.setColor(0xeaf000);  // yellow text color
		g.setFont(font);

		for (int i = 0; i < lines.length; ++i) {
			// only draw lines that are within the visible scroll region
			if (y + i * lineH + scrollOffset < y + viewH && y + i * lineH + scrollOffset >= y) {
				g.drawString(lines[i], x, y + i * lineH + scrollOffset, 0);
			}
		}
	}

	// -------------------------------------------------------------------------
	// drawAbcText()
	// displays a short string using sprite letters from abcImage/abcSelImage.
	// each letter is 5 pixels wide in the strip and drawn 7 pixels apart
	// -------------------------------------------------------------------------

	public static final void drawAbcText(Graphics g, String text, int startX, int y, int selectedStyle) {
		String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", 
		                     "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", 
		                     "W", "X", "Y", "Z"};

		int x = startX;

		// all letter sprites are in a single image strip
		// clip to 5x7, offset the strip image to show only the needed letter
		for (int i = 0; i < text.length(); ++i) {
			x = startX + i * 7;  // x position for each character
			String letter = text.substring(i, i + 1);

			// This clip is not restored, so it stays on the last letter's window after return.
			g.setClip(x, y, 5, 7);  // 5px wide, 7px tall clip window

			// Only uppercase A to Z match; any other character leaves its 7-pixel slot blank.
			for (int j = 0; j < alphabet.length; ++j) {
				if (letter.equals(alphabet[j])) {
					// Letter j starts j * 5 pixels into the strip, so the strip is shifted left by
					// that much.
					if (selectedStyle == 0) {
						// non-selected style
						g.drawImage(abcImage, x - j * 5, y, 0);
					} else {
						// selected style
						g.drawImage(abcSelImage, x - j * 5, y, 0);
					}
				}
			}
		}
	}
}
