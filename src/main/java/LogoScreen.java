import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * LogoScreen displays the splash logo.
 * No input handling.
 */
public final class LogoScreen {
	private Image logoImage;

	public LogoScreen() {
		loadLogo();
	}

	public final void paint(Graphics g) {
		// clear screen with white background
		g.setColor(0xffffff);
		// Whites out the full 128x160 screen, then draws the logo with its top-left at (0, 52).
		g.fillRect(0, 0, 128, 160);

		// draw logo image
		g.drawImage(logoImage, 0, 52, 0);
	}
	
	private void loadLogo() {
		try {
			logoImage = Image.createImage("/Logo_WooWorld.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void release() {
		logoImage = null;
	}
}
