import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SoundToggle manages the sound on/off setting screen.
 * Shows two parts of the sound icon strip, depending on the current state.
 */
public final class SoundToggle {
	/** Tracks current sound on/off state, on by default */
	public static boolean soundOn = true;
	
	private Image soundIcon;

	public SoundToggle() {
		loadIcon();
	}

	public final void paint(Graphics g) {
		UiHelper.drawFrame(g, 0, 120, 128, 160);
		
		// The icon is a 2 x 2 grid of 21-pixel cells shown in windows at x 29 and 79: on shows
		// (column, row) (0,0) and (1,1), off shows (1,0) and (0,1).
		if (soundOn) {
			// sound on state
			g.setClip(29, 60, 21, 21);
			g.drawImage(soundIcon, 29, 60, 0);
			g.setClip(79, 60, 21, 21);
			g.drawImage(soundIcon, 58, 39, 0);
		} else {
			// sound off state
			g.setClip(29, 60, 21, 21);
			g.drawImage(soundIcon, 29 - 21, 60, 0);
			g.setClip(79, 60, 21, 21);
			g.drawImage(soundIcon, 79, 39, 0);
		}
	}

	/**
	 * Toggles the sound on/off state.
	 */
	public final void toggle() {
		soundOn = !soundOn;
	}
	
	private void loadIcon() {
		try {
			soundIcon = Image.createImage("/SetSound.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release() {
		soundIcon = null;
	}
}
