import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MusicPlayer plays the looping background tune while enabled
 * and SoundToggle.soundOn are both true, and stops it otherwise.
 */
public final class MusicPlayer {
	/** Cleared by the game for the class week, the weekend activity and game over; set again when the menu shows */
	public static boolean enabled = true;

	static Player player;

	/**
	 * Starts or stops the tune to follow enabled and SoundToggle.soundOn.
	 */
	public static final void update() {
		try {
			if (enabled && SoundToggle.soundOn) {
				if (player == null) {
					player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream("/Music.mid"), "audio/midi");
					player.setLoopCount(-1);
				}
				if (player.getState() != Player.STARTED)
					player.start();
			} else if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
