/*
 * Wraps a fixed help text into lines once, at construction, and draws them in a bordered bottom
 * panel. Scrolling uses a vertical pixel offset that onKey changes in three-line steps and paint
 * passes to UiHelper.drawLines.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HelpScreen displays the help/instructions page with scrollable text.
 * Supports UP and DOWN key scrolling for long help text.
 */
public final class HelpScreen {
	private Font font = Font.getDefaultFont();
	private int scrollOffset = 0;
	private int lineHeight = 0;
	private int textWidth = 100;
	private int panelHeight = 110;
	/**
	 * Centres the 100-pixel text column on the 128-pixel screen: (128 - 100) / 2 = 14.
	 */
	private int textX = (128 - textWidth) / 2;
	private int textY = 20;
	private String[] lines;
	public String helpText = "Little Guru is so adorable since birth. She has a pair of innocent watery eyes that just get people's fond attention. " +
	"You are to take care of Little Guru, train him to obey all your instruction. During this one year, Little Guru would go through all challenges, " +
	"even to the extent of being laughed at. \n\nPlay can move around by the arrow keys or numeric 2 and 8 keys for selection function. " +
	"Once highlighted, the player can select by pressing the left softkey or the select key or numeric key 5. ";
	
	public HelpScreen() {	
		lineHeight = font.getHeight() + 3;
		lines = UiHelper.wrapText(helpText, font, textWidth);
		// The text is read only here, so the field stays null once the lines are wrapped.
		helpText = null;
	}

	public final void paint(Graphics g) {
		UiHelper.drawFrame(g, 0, 120, 128, 160);
		UiHelper.drawLines(g, lines, font, textX, textY, lineHeight, panelHeight, scrollOffset, 0);
	}

	/**
	 * Scrolls the help text: key code 6 scrolls up, 7 scrolls down.
	 * @param k
	 */
	public final void onKey(int k) {
		if (k == 6) {
			// The offset starts at 0 and moves in three-line steps, so this check keeps it at or
			// below 0.
			if (scrollOffset < 0)
				scrollOffset += 3 * lineHeight;
		} else if (k == 7) {
			// For example, lineHeight 15 and 10 lines give -150 + (110 - 15 - 20) = -75, and
			// scrolling down stops once the offset falls below that.
			if (scrollOffset >= (-lineHeight * lines.length + (panelHeight - lineHeight - textY)))
				scrollOffset -= 3 * lineHeight;
		}
	}

	public final void release() {
		font = null;
	}
}
