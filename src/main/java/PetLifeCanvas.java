import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * PetLifeCanvas joins the screens and the game. Each key runs one step, which draws once
 * into a 128x160 off-screen image; paint only copies that image, so a repaint by the host
 * never runs a step twice.
 * Keys: Up or 2 give code 6, Down or 8 give code 7, Select, 5 or the left softkey give OK,
 * the right softkey gives CANCEL.
 */
public final class PetLifeCanvas extends Canvas implements Runnable {
	static final int OK = 1;
	static final int CANCEL = 2;

	// what the next key goes to
	static final int LOGO = 0;
	static final int MENU = 1;
	static final int NO_SAVE = 2;
	static final int STORY = 3;
	static final int SOUND = 4;
	static final int HELP = 5;
	static final int GAME = 6;
	static final int REST = 7;
	static final int GAME_OVER = 8;
	static final int ENDING = 9;
	static final int ENDING_PICTURE = 10;

	private final PetLifeMIDlet midlet;
	final Image screen = Image.createImage(128, 160);
	private final Graphics g = screen.getGraphics();
	int mode = LOGO;
	private LogoScreen logo = new LogoScreen();
	private MenuScreen menu;
	private StoryScreen story;
	private SoundToggle sound;
	private HelpScreen help;
	PetLifeGame game;

	public PetLifeCanvas(PetLifeMIDlet midlet) {
		this.midlet = midlet;
		// Full screen, so that the host hands the softkeys to keyPressed.
		setFullScreenMode(true);
		logo.paint(g);
	}

	/**
	 * Leaves the logo for the menu; called serially on the event thread.
	 */
	public final void run() {
		showMenu();
		repaint();
	}

	protected final void paint(Graphics graphics) {
		graphics.drawImage(screen, 0, 0, 0);
	}

	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		int k = 0;
		if (keyCode == KEY_NUM2 || action == UP)
			k = 6;
		else if (keyCode == KEY_NUM8 || action == DOWN)
			k = 7;
		else if (keyCode == KEY_NUM5 || keyCode == -6 || action == FIRE)
			k = OK;
		else if (keyCode == -7)
			k = CANCEL;
		if (k == 0 || mode == LOGO)
			return;
		g.setClip(0, 0, 128, 160);
		step(k);
		MusicPlayer.update();
		repaint();
	}

	private void step(int k) {
		switch (mode) {
			case MENU:
				if (k == OK) {
					openMenuItem(menu.selected);
				} else {
					menu.onKey(k);
					menu.paint(g);
				}
				break;
			case NO_SAVE:
			case GAME_OVER:
			case ENDING_PICTURE:
				showMenu();
				break;
			case STORY:
				if (k != OK) {
					story.onKey(k);
					story.paint(g);
				} else if (story.paintDialog(g)) {
					story.paintLoading(g);
					repaint();
					serviceRepaints();
					leave();
					game = new PetLifeGame();
					mode = GAME;
					showGame();
				}
				break;
			case SOUND:
				if (k == OK || k == CANCEL) {
					showMenu();
				} else {
					sound.toggle();
					sound.paint(g);
				}
				break;
			case HELP:
				if (k == OK || k == CANCEL) {
					showMenu();
				} else {
					help.onKey(k);
					help.paint(g);
				}
				break;
			case REST:
				if (k == OK) {
					game.skipDays();
					game.resetWeek();
					mode = GAME;
					showGame();
				}
				break;
			case ENDING:
				mode = ENDING_PICTURE;
				game.drawEnding(g, 1);
				break;
			case GAME:
				gameKey(k);
		}
	}

	private void openMenuItem(int item) {
		if (item == 1) {
			if (!PetLifeGame.hasSavedGame()) {
				mode = NO_SAVE;
				menu.paintStatus(g, 1);
				return;
			}
			menu.paintStatus(g, 0);
			repaint();
			serviceRepaints();
		}
		leave();
		switch (item) {
			case 0:
				mode = STORY;
				story = new StoryScreen();
				story.paint(g);
				break;
			case 1:
				game = new PetLifeGame();
				game.loadGame();
				mode = GAME;
				showGame();
				break;
			case 2:
				mode = SOUND;
				sound = new SoundToggle();
				sound.paint(g);
				break;
			case 3:
				mode = HELP;
				help = new HelpScreen();
				help.paint(g);
				break;
			default:
				midlet.exit();
		}
	}

	/**
	 * A paint of state 26 or 28 runs a class or weekend step, so only OK may paint there.
	 * In state 26 checkGameState does nothing until the week's 20 steps have run.
	 */
	private void gameKey(int k) {
		int state = game.screenState;
		if (k == 6 || k == 7) {
			if (state == 26 || state == 28)
				return;
			game.handleKey(k);
		} else if (k == CANCEL) {
			if (state != 1 && state != 2 && state != 3 && (state < 21 || state > 25) && state != 27 && (state < 50 || state > 52))
				return;
			game.closeDialogue();
		} else if (state == 0) {
			if (game.selectedOption < 2) {
				game.confirm();
			} else if (game.selectedOption == 2) {
				game.screenState = 3;
			} else {
				game.saveGame();
				showMenu();
				return;
			}
		} else if (state == 3) {
			game.closeDialogue();
		} else if (state == 25) {
			game.confirmSchedule();
		} else if (state == 26) {
			if (game.checkGameState() == 2)
				mode = REST;
		} else if (state == 28) {
			game.checkSpecialDay();
		} else if (state >= 60 && state <= 62) {
			game.applyEventOutcome();
		} else {
			game.advance();
		}
		showGame();
	}

	private void showGame() {
		if (game.gameOver) {
			mode = GAME_OVER;
			game.drawGameOver(g);
		} else if (game.gameEnded) {
			mode = ENDING;
			game.drawEnding(g, 0);
		} else {
			game.paintScreen(g);
		}
	}

	private void showMenu() {
		leave();
		mode = MENU;
		MusicPlayer.enabled = true;
		menu = new MenuScreen();
		menu.paint(g);
	}

	/**
	 * Releases the screen that is left.
	 */
	private void leave() {
		if (logo != null)
			logo.release();
		if (menu != null)
			menu.release();
		if (story != null)
			story.release();
		if (sound != null)
			sound.release();
		if (help != null)
			help.release();
		if (game != null)
			game.releaseResources();
		logo = null;
		menu = null;
		story = null;
		sound = null;
		help = null;
		game = null;
	}
}
