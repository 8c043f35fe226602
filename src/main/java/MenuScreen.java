import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MenuScreen draws the main menu with its selection arrows
 * and the loading / no games status page.
 */
public final class MenuScreen {
	/** Selected menu item, 0 to 4 */
	public int selected = 0;
	
	private Image menuBackground;
	private Image menuItem;
	private Image arrowImage;
	
	public MenuScreen() {
		loadImages();
	}

	public final void paint(Graphics g) {
		g.drawImage(menuBackground, 0, 0, 0);
		drawArrows(g);
		// Menu_Item holds one 16-pixel row per item; the 58x16 window shows row selected, e.g. 2
		// shifts the strip up 32. The clip stays on this window.
		g.setClip(54, 132, 58, 16);
		g.drawImage(menuItem, 54, 132 - selected * 16, 0);
	}

	private void drawArrows(Graphics g) {
		// top arrow
		g.setClip(73, 121, 18, 10);
		g.drawImage(arrowImage, 73, 121, 0);
		
		// bottom arrow
		g.setClip(73, 149, 18, 10);
		// Both arrows are 10-pixel-tall windows onto Arrow.png; shifting up 10 shows its lower
		// half here.
		g.drawImage(arrowImage, 73, 149 - 10, 0);
	}

	/**
	 * Key code 6 moves the selection up, 7 moves it down, wrapping around.
	 * @param k
	 */
	public final void onKey(int k) {
		if (k == 6) {
			selected--;
			// Wraps 0 to 4 and 4 to 0, matching the five rows.
			if (selected == -1)
				selected = 4;
		} else if (k == 7) {
			selected++;
			if (selected == 5)
				selected = 0;
		}
	}

	private void loadImages() {
		try {
			menuBackground = Image.createImage("/Menu_BG.png");
			menuItem = Image.createImage("/Menu_Item.png");
			arrowImage = Image.createImage("/Arrow.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release() {
		menuBackground = null;
		menuItem = null;
		arrowImage = null;
	}

	/**
	 * Displays a status message over a tiled strip.
	 * statusMode: 0=loading, otherwise no games recorded
	 */
	public final void paintStatus(Graphics g, int statusMode) {
		int x = 0;
		int y = 50;

		for (int j = 0; j < 10; ++j) {
			for (int k = 0; k < 22; ++k) {
				g.drawImage(UiHelper.fillImage, x, y, 0);
				x += 6;
			}
			x = 0;
			y += 6;
		}

		g.setColor(0xeaf000);  // yellow text color

		if (statusMode == 0)
			g.drawString("Loading ......", 34, 68, 0);
		else
			g.drawString("No Games Recorded.", 10, 68, 0);
	}

}
