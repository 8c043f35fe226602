import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * PetLifeMIDlet starts the program: it loads the shared images, shows the
 * canvas with the logo, and after two seconds lets the canvas open the menu.
 */
public final class PetLifeMIDlet extends MIDlet implements Runnable {
	private PetLifeCanvas canvas;

	protected final void startApp() {
		if (canvas == null) {
			UiHelper.loadImages();
			canvas = new PetLifeCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			MusicPlayer.update();
			new Thread(this).start();
		}
	}

	/**
	 * Waits while the logo shows, then has the canvas open the menu on the event thread.
	 */
	public final void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		Display.getDisplay(this).callSerially(canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		MusicPlayer.enabled = false;
		MusicPlayer.update();
	}

	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
