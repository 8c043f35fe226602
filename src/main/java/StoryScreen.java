/*
 * Draws a story sequence in three ways: scrollable wrapped story text in a bordered panel, a
 * ten-line dialog shown one line per call over a room background, and a loading strip over that
 * same background. The first paintDialog call switches the object into dialog mode for good, and
 * from then on paint and onKey do nothing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * StoryScreen shows the scrollable story text and the intro dialog
 * drawn over the room background.
 */
public final class StoryScreen {
	private Font font = Font.getDefaultFont();
	private int scrollOffset = 0;
	private int lineHeight = 0;
	private int textWidth = 100;
	private int panelHeight = 110;
	private int textX = (128 - textWidth) / 2;
	private int textY = 20;
	private String[] lines;
	public String storyText = "Little Guru is so adorable since birth. She has a pair of innocent watery eyes that just get people's fond attention. " +
	"You are to take care of Little Guru, train him to obey all your instruction. During this one year, Little Guru would go through all challenges, " +
	"even to the extent of being laughed at. Can Little Guru finally emerge as the Champion Dog? Would it be happy or tragic ending? " +
	"It all depends on you! ";
	
	/**
	 * Cleared by paintDialog and never set again; paint and onKey both check it.
	 */
	private boolean active = true;
	private Image background;
	/**
	 * Counts paintDialog calls, and the values 0 to 9 pick the dialog line to draw.
	 */
	public int dialogIndex = 0;
	private String[] dialogLines = {"Ken: Little Guru, from the first time I met ", "you, I already notice how special you are. ",
	                                "I will train you and make you into an ", "international star. You will also ",
	                                "join the rofessional training. I believe ", "you will be famous soon. Work hard! ",
	                                "Little Guru sits there and looked at ", "me, then he stands quickly ",
	                                "and wags his tail passionately. ", "And softly he barks. "};
	
	public StoryScreen() {
		loadBackground();
		lineHeight = font.getHeight() + 3;
		lines = UiHelper.wrapText(storyText, font, textWidth);
		storyText = null;
	}

	public final void paint(Graphics g) {
		if (!active)
			return;
		
		UiHelper.drawFrame(g, 0, 120, 128, 160);
		UiHelper.drawLines(g, lines, font, textX, textY, lineHeight, panelHeight, scrollOffset, 0);
	}

	public final boolean paintDialog(Graphics g) {
		active = false;
			
		g.drawImage(background, 0, 0, 0);
		// Fill mode 1 with panel height 60 tiles only the bottom panel, which starts at 160 - 60 =
		// 100, so the dialog text at y 105 falls inside it.
		UiHelper.drawFrame(g, 1, 60, 128, 160);
		
		if (dialogIndex < 10)
			UiHelper.drawLines(g, UiHelper.wrapText(dialogLines[dialogIndex], font, 100), font, 10, 105, lineHeight - 2, 110, 0, 0);

		dialogIndex++;
		if (dialogIndex >= 10 + 1)
			return true;
		else
			return false;
	}

	public final void paintLoading(Graphics g) {
		int x = 0;
		int y = 50;
				
		g.drawImage(background, 0, 0, 0);
		
		// Ten rows of 22 six-pixel tiles cover 132 by 60 pixels, from y 50 to 110, behind the
		// loading text at y 68.
		for (int j = 0; j < 10; ++j) {
			for (int k = 0; k < 22; ++k) {
				g.drawImage(UiHelper.fillImage, x, y, 0);
				x += 6;
			}

			x = 0;
			y += 6;
		}
		
		g.setColor(234, 240, 0);
		g.drawString("Loading ......", 34, 68, 0);
	}

	/**
	 * Scrolls the story text: key code 6 scrolls up, 7 scrolls down.
	 * @param k
	 */
	public final void onKey(int k) {
		if (!active)
			return;
		if (k == 6) {
			if (scrollOffset < 0)
				scrollOffset += 3 * lineHeight;
		} else if (k == 7) {
			if (scrollOffset >= (-lineHeight * lines.length + (panelHeight - lineHeight - textY)))
				scrollOffset -= 3 * lineHeight;
		}
	}

	private void loadBackground() {
		try {
			background = Image.createImage("/BG_Room.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void release() {
		background = null;
		font = null;
		lines = null;
		dialogLines = null;
	}
}
