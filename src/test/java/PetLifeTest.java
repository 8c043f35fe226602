/*
 * Runs the real MIDlet headless and drives it through the host's key events, then checks what the
 * canvas shows: its mode, the game's fields, the pixels of its off-screen image, whether the tune
 * plays, and the record in the "Sophia" store. Each test resets the statics the program keeps
 * between starts, launches a fresh MIDlet and clears the store. Most game tests write a record,
 * pick Continue, press keys, then go back to the main menu so that the game saves and the record
 * can be compared field by field. press waits after every batch of keys, so each assertion sees
 * the state those keys left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode and presses its keys.
 */
public class PetLifeTest {
	// the host's key codes
	static final int UP = -1;
	static final int DOWN = -2;
	/**
	 * -6 and -7 are the codes the canvas takes as the left and right softkeys, so these reach it
	 * as its OK and CANCEL.
	 */
	static final int OK = -6;
	static final int CANCEL = -7;
	/**
	 * Digit keys use the character code of the digit, which is what Canvas.KEY_NUM2, KEY_NUM5 and
	 * KEY_NUM8 hold.
	 */
	static final int KEY_2 = 50;
	static final int KEY_5 = 53;
	static final int KEY_8 = 56;

	/**
	 * The record a fresh new game saves, as backToMainMenuSavesTheGame checks; field 3 (from zero)
	 * is the weekday and field 4 the money, as other tests read them.
	 */
	static final String NEW_GAME = "0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0";
	/** Health 1000 keeps tiredness low, so every class succeeds; publicity 400 may bring the advertising offer. */
	static final String POPULAR = "0,1,1,0,20000,1000,100,400,0,50,0,0,0,0,0,0,0,0,0,0";

	private MIDlet midlet;
	private Display display;
	private PetLifeCanvas canvas;

	@Before
	public void start() throws Exception {
		// statics as at a new start of the program
		SoundToggle.soundOn = true;
		MusicPlayer.enabled = true;
		MusicPlayer.player = null;
		// Records stay in memory, and the MIDlet's classes come from the test's own class path, so
		// the statics read here are the ones the MIDlet uses.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "PetLifeMIDlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		// Waits up to 100 × 10 ms for startApp to set the canvas; if none appears, canvas stays
		// null and the test fails on first use.
		for (int i = 0; i < 100 && display.getCurrent() == null; i++)
			Thread.sleep(10);
		canvas = (PetLifeCanvas) display.getCurrent();
		try {
			// Removes any save so Continue starts with none; the catch covers the case where no
			// store exists.
			RecordStore.deleteRecordStore("Sophia");
		} catch (Exception e) {
		}
	}

	/** Ends the MIDlet as its Exit does, before the host starts the next one. */
	@After
	public void exit() {
		// Skipped when the test has already ended the MIDlet, as exitEndsTheMidletAndTheTune does.
		if (MIDletBridge.getCurrentMIDlet() == midlet)
			((PetLifeMIDlet) midlet).exit();
	}

	private void waitForMenu() throws Exception {
		// Polls up to 100 × 50 ms, enough for the MIDlet's 2 s logo wait.
		for (int i = 0; i < 100 && canvas.mode != PetLifeCanvas.MENU; i++)
			Thread.sleep(50);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
	}

	/** Presses and releases each key through the host, then waits until the canvas has run them. */
	private void press(int... keys) throws Exception {
		send(keys);
		final CountDownLatch done = new CountDownLatch(1);
		// The marker is queued on the event thread behind the key events, so when it runs the
		// canvas has handled them; the 5 s limit fails a test that hangs.
		display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/**
	 * Sends without waiting, for a key after which the MIDlet may be gone and the marker may never
	 * run.
	 */
	private static void send(int... keys) {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int key : keys) {
			access.keyPressed(key);
			access.keyReleased(key);
		}
	}

	private PetLifeGame game() {
		return canvas.game;
	}

	private int[] pixels() {
		int[] rgb = new int[128 * 160];
		// Reads the canvas's 128x160 off-screen image, which only key steps draw into, so two
		// reads differ only if a step drew something new.
		canvas.screen.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		return rgb;
	}

	private String message() throws Exception {
		// message is private to the game, so it is read by reflection.
		Field message = PetLifeGame.class.getDeclaredField("message");
		message.setAccessible(true);
		return (String) message.get(game());
	}

	private boolean musicPlaying() {
		// A missing Player and a stopped one both count as silent.
		return MusicPlayer.player != null && MusicPlayer.player.getState() == Player.STARTED;
	}

	private static void writeSave(String record) throws Exception {
		RecordStore store = RecordStore.openRecordStore("Sophia", true);
		byte[] bytes = record.getBytes();
		// The first write adds record 1 and later ones overwrite it, so the game always finds a
		// single record at ID 1.
		if (store.getNumRecords() == 0)
			store.addRecord(bytes, 0, bytes.length);
		else
			store.setRecord(1, bytes, 0, bytes.length);
		store.closeRecordStore();
	}

	private static String readSave() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Sophia", false);
		// Decoded with the same default charset that writeSave uses for getBytes.
		String record = new String(store.getRecord(1));
		store.closeRecordStore();
		return record;
	}

	/** From the menu, writes the record and picks Continue. */
	private void continueFrom(String record) throws Exception {
		writeSave(record);
		// Down moves the menu from New game to Continue and OK opens it; with a record present the
		// game loads and the mode turns to GAME.
		press(DOWN, OK);
		assertEquals(PetLifeCanvas.GAME, canvas.mode);
	}

	private void selectOption(int option) throws Exception {
		// In state 0, option 0 shows the attributes, 1 plans the week, 2 opens the daily dialogue
		// and 3 saves and returns to the menu.
		while (game().selectedOption != option)
			press(DOWN);
	}

	/** Back to main menu, which saves the game. */
	private String saveAndLeave() throws Exception {
		// gameKey's state 0 branch saves first and then shows the menu, so the record read next is
		// the one just written.
		selectOption(3);
		press(OK);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
		return readSave();
	}

	/** Plans Junior training for all five days, which starts the class week. */
	private void planWeek() throws Exception {
		selectOption(1);
		press(OK);
		for (int day = 0; day < 5; day++)
			press(OK, OK, OK, OK, OK);
		assertEquals(26, game().screenState);
	}

	/** Runs the class week's steps, then the OK that checks the game state. */
	private void runWeek() throws Exception {
		// Each OK in state 26 runs one class step until frameCounter reaches 20; the final OK is
		// the one checkGameState acts on.
		while (game().frameCounter < 20)
			press(OK);
		press(OK);
	}

	/** Starts the week from POPULAR until the advertising offer comes at its end. */
	private void reachAdOffer() throws Exception {
		// The offer does not come every week, so each try reloads POPULAR and saves and leaves
		// before the next, up to 40 tries.
		for (int attempt = 0; attempt < 40; attempt++) {
			continueFrom(POPULAR);
			planWeek();
			runWeek();
			if (game().screenState == 52)
				return;
			// Without the offer the week ends on state 27, the weekend, where CANCEL is accepted
			// and closes the dialogue.
			assertEquals(27, game().screenState);
			press(CANCEL);
			saveAndLeave();
		}
		fail("no advertising offer");
	}

	@Test
	public void startShowsTheLogoThenTheMenuWithMusic() throws Exception {
		long started = System.currentTimeMillis();
		assertEquals(PetLifeCanvas.LOGO, canvas.mode);
		assertTrue(musicPlaying());
		// keyPressed drops every key while the mode is LOGO.
		press(OK);
		assertEquals(PetLifeCanvas.LOGO, canvas.mode);
		waitForMenu();
		// The MIDlet sleeps 2000 ms before opening the menu; 1500 ms leaves room for the time
		// before started was taken.
		assertTrue(System.currentTimeMillis() - started >= 1500);
	}

	@Test
	public void menuKeysMoveAndWrap() throws Exception {
		waitForMenu();
		// 0 -> 4 -> 0 -> 1 -> 2 -> 1 -> 2, then key 5 opens the sound setting
		press(UP, DOWN, KEY_8, KEY_8, KEY_2, DOWN, KEY_5);
		assertEquals(PetLifeCanvas.SOUND, canvas.mode);
	}

	@Test
	public void newGameShowsTheStoryAndTheIntroDialogThenTheGame() throws Exception {
		waitForMenu();
		press(OK);
		assertEquals(PetLifeCanvas.STORY, canvas.mode);
		int[] top = pixels();
		press(DOWN);
		// A scroll key redraws the story at a new position, so the image must change.
		assertFalse(java.util.Arrays.equals(top, pixels()));
		// Ten OKs page through the story's dialog; only the eleventh, when paintDialog returns
		// true, starts the game.
		for (int i = 0; i < 10; i++)
			press(OK);
		assertEquals(PetLifeCanvas.STORY, canvas.mode);
		press(OK);
		assertEquals(PetLifeCanvas.GAME, canvas.mode);
		assertEquals(0, game().screenState);
	}

	@Test
	public void continueWithoutASaveSaysSoAndReturns() throws Exception {
		waitForMenu();
		press(DOWN, OK);
		assertEquals(PetLifeCanvas.NO_SAVE, canvas.mode);
		// From NO_SAVE any mapped key returns to the menu.
		press(DOWN);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
	}

	@Test
	public void continueLoadsTheSavedGame() throws Exception {
		waitForMenu();
		String record = "2,4,12,3,12345,90,80,70,60,55,5,40,13,14,15,16,1,1,2,1";
		continueFrom(record);
		assertEquals(3, game().weekday);
		// Loading and saving leave every field unchanged.
		assertEquals(record, saveAndLeave());
	}

	@Test
	public void soundSettingStopsAndStartsTheTune() throws Exception {
		waitForMenu();
		press(DOWN, DOWN, OK);
		assertEquals(PetLifeCanvas.SOUND, canvas.mode);
		assertTrue(musicPlaying());
		press(DOWN);
		// Each scroll key flips soundOn, and keyPressed calls MusicPlayer.update after every step.
		assertFalse(SoundToggle.soundOn);
		assertFalse(musicPlaying());
		press(UP);
		assertTrue(musicPlaying());
		// KEY_8 turns the sound off again, so the tune stays silent on the menu even though
		// showMenu sets enabled.
		press(KEY_8, CANCEL);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
		assertFalse(musicPlaying());
	}

	@Test
	public void helpScrollsAndReturns() throws Exception {
		waitForMenu();
		press(DOWN, DOWN, DOWN, OK);
		assertEquals(PetLifeCanvas.HELP, canvas.mode);
		int[] top = pixels();
		press(DOWN);
		assertFalse(java.util.Arrays.equals(top, pixels()));
		press(UP);
		// Scrolling back restores the exact first page.
		assertArrayEquals(top, pixels());
		press(OK);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
		// Both OK and CANCEL leave the help screen.
		press(DOWN, DOWN, DOWN, OK, CANCEL);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
	}

	@Test
	public void exitEndsTheMidletAndTheTune() throws Exception {
		waitForMenu();
		// Up wraps the selection from New game to the last item, Exit, which ends the MIDlet.
		press(UP);
		send(OK);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(50);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(musicPlaying());
	}

	@Test
	public void attributesShowTwoPagesAndCancel() throws Exception {
		waitForMenu();
		continueFrom(NEW_GAME);
		press(OK);
		assertEquals(1, game().screenState);
		press(OK);
		assertEquals(1, game().screenState);
		// The first OK opens the attributes, the second turns to their second page, the third
		// returns to state 0.
		press(OK);
		assertEquals(0, game().screenState);
		press(OK, CANCEL);
		assertEquals(0, game().screenState);
	}

	@Test
	public void planningRefusesAHigherLevelAndAChallengeBelowItsLevel() throws Exception {
		waitForMenu();
		continueFrom(NEW_GAME);
		selectOption(1);
		press(OK, OK, OK, OK, DOWN, OK);
		// State 23 is the refusal for a level above the pet's.
		assertEquals(23, game().screenState);
		press(UP, OK, OK);
		assertEquals(2, game().screenState);
		// Monday again, a challenge at skill 0
		press(UP, OK, DOWN, OK, OK);
		assertEquals(24, game().screenState);
		press(OK, OK);
		// Tuesday to Friday: training again
		press(OK, DOWN, OK, OK, OK, OK);
		for (int day = 2; day < 5; day++)
			press(OK, OK, OK, OK, OK);
		assertEquals(26, game().screenState);
		// The tune is off for the class week.
		assertFalse(musicPlaying());
		// Monday has no challenge, so its third step ends the day
		press(OK, OK);
		assertEquals(4, game().frameCounter);
	}

	@Test
	public void classWeekWithAChallengeLeadsToTheWeekend() throws Exception {
		waitForMenu();
		continueFrom("0,1,1,0,20000,1000,100,0,0,50,0,0,0,0,0,0,1,1,1,1");
		selectOption(1);
		// Monday: training, then a challenge on the same day; Tuesday to Friday: training
		press(OK, OK, OK, OK, OK, OK, UP, OK, DOWN, OK, OK, OK, OK, OK, DOWN, OK, OK, OK, OK);
		for (int day = 2; day < 5; day++)
			press(OK, OK, OK, OK, OK);
		assertEquals(26, game().screenState);
		// four steps on Monday and three on the other days: 16 paints, the first by the schedule
		for (int i = 0; i < 15; i++)
			press(OK);
		assertEquals(20, game().frameCounter);
		// a repaint by the host runs no step
		canvas.paint(Image.createImage(128, 160).getGraphics());
		assertEquals(20, game().frameCounter);
		assertFalse(musicPlaying());
		press(OK);
		assertEquals(27, game().screenState);
		// Reaching the weekend turns the tune back on.
		assertTrue(musicPlaying());
		press(CANCEL);
		assertEquals("1,1,6,5,21000,1001,83,3,2,58,0,33,5,0,0,0,1,1,1,1", saveAndLeave());
	}

	@Test
	public void weekendDaysApplyOnceEachAndStartANewWeek() throws Exception {
		waitForMenu();
		continueFrom("0,2,6,5,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0");
		selectOption(1);
		press(OK);
		assertEquals(27, game().screenState);
		press(OK);
		// State 28 is a weekend activity; the tune stops while it runs.
		assertEquals(28, game().screenState);
		assertFalse(musicPlaying());
		// Scroll keys are ignored in states 26 and 28, since a paint there would run a step.
		press(DOWN);
		assertEquals(28, game().screenState);
		press(OK);
		assertEquals(27, game().screenState);
		assertTrue(musicPlaying());
		// Sunday in the park
		press(DOWN, DOWN, DOWN, OK, OK);
		assertEquals(0, game().screenState);
		assertEquals(0, game().weekday);
		assertTrue(musicPlaying());
		assertEquals("0,2,8,0,13000,107,180,0,0,65,5,0,0,0,0,0,0,0,0,0", saveAndLeave());
	}

	@Test
	public void adOfferAcceptedAfterAllItsTextsGivesItsReward() throws Exception {
		waitForMenu();
		reachAdOffer();
		// Each of the seven texts keeps state 52; the eighth OK accepts, and the money goes from
		// 20000 to 40000.
		for (int step = 1; step <= 7; step++) {
			press(OK);
			assertEquals(52, game().screenState);
		}
		press(OK);
		assertEquals(0, game().screenState);
		assertEquals("0,1,6,5,40000,1000,55,400,0,85,100,105,5,0,0,0,0,0,0,0", saveAndLeave());
	}

	@Test
	public void storyRefusedAtItsQuestionGivesNoneAndTheNextOpensOnItsFirstText() throws Exception {
		waitForMenu();
		reachAdOffer();
		// CANCEL on a text before the question leaves the offer open.
		press(CANCEL);
		assertEquals(52, game().screenState);
		for (int step = 1; step <= 7; step++)
			press(OK);
		press(CANCEL);
		assertEquals(0, game().screenState);
		// Weekends asleep cost no money, so money tells how many offers were taken.
		for (int week = 0; game().screenState != 52; week++) {
			assertTrue(week < 40);
			selectOption(1);
			press(OK, DOWN, DOWN, DOWN, DOWN, OK, OK, OK, OK);
			// State 62 is an event outcome, which waits for one more OK.
			if (game().screenState == 62)
				press(OK);
			planWeek();
			runWeek();
			if (game().screenState == 27)
				press(CANCEL);
		}
		for (int step = 1; step <= 7; step++)
			press(OK);
		assertEquals(52, game().screenState);
		press(OK);
		assertEquals(0, game().screenState);
		// 40000 is 20000 plus one reward, so only the second offer was taken.
		assertEquals("40000", saveAndLeave().split(",")[4]);
	}

	@Test
	public void fanEventAppliesItsOutcomeAndRestartsTheTune() throws Exception {
		waitForMenu();
		String sunday = "0,3,10,6,20000,100,100,200,200,50,0,0,0,0,0,0,0,0,0,0";
		for (int attempt = 0; ; attempt++) {
			assertTrue(attempt < 40);
			continueFrom(sunday);
			selectOption(1);
			// The fan event comes at random, so each try reloads the Sunday record.
			press(OK, OK, OK);
			if (game().screenState == 62)
				break;
			saveAndLeave();
		}
		press(OK);
		assertEquals(0, game().screenState);
		// Applying the outcome returns to state 0 and restarts the tune.
		assertTrue(musicPlaying());
		assertEquals("0,3,11,0,18000,102,120,200,200,56,3,2,0,0,0,0,0,0,0,0", saveAndLeave());
	}

	@Test
	public void dailyDialogueOpensAndCloses() throws Exception {
		waitForMenu();
		continueFrom(NEW_GAME);
		selectOption(2);
		press(OK);
		assertEquals(3, game().screenState);
		press(OK);
		assertEquals(0, game().screenState);
		// State 3 accepts CANCEL, which closes the dialogue.
		press(OK, CANCEL);
		assertEquals(0, game().screenState);
	}

	@Test
	public void backToMainMenuSavesTheGame() throws Exception {
		waitForMenu();
		press(OK);
		// The first OK opens the story, ten page it and the eleventh starts the game.
		for (int i = 0; i < 11; i++)
			press(OK);
		assertEquals(NEW_GAME, saveAndLeave());
	}

	@Test
	public void unhappyWeekEndsTheGame() throws Exception {
		waitForMenu();
		// tiredness 200 makes every class fail, each costing 6 happiness
		continueFrom("0,1,1,0,20000,100,10,0,0,50,0,200,0,0,0,0,0,0,0,0");
		planWeek();
		runWeek();
		assertEquals(PetLifeCanvas.GAME_OVER, canvas.mode);
		assertTrue(game().gameOver);
		assertFalse(musicPlaying());
		// Any key leaves GAME_OVER, and showMenu sets enabled again, so the tune resumes.
		press(DOWN);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
		assertTrue(musicPlaying());
	}

	@Test
	public void tiredWeekRestsAndTheLastRestEndsTheYear() throws Exception {
		waitForMenu();
		// fame 1200, publicity 1600, confidence 1100 and acting 1100 earn the Super star ending
		continueFrom("0,12,20,0,20000,100,100,1600,1200,1100,0,200,0,0,1100,0,0,0,0,0");
		planWeek();
		runWeek();
		assertEquals(PetLifeCanvas.REST, canvas.mode);
		assertEquals(0, game().screenState);
		// In REST only OK has an effect.
		press(DOWN, CANCEL);
		assertEquals(PetLifeCanvas.REST, canvas.mode);
		// OK skips the rest days and starts a new week; after the final rest the year ends and the
		// ending shows.
		press(OK);
		assertEquals(0, game().weekday);
		assertTrue(game().gameEnded);
		assertEquals(PetLifeCanvas.ENDING, canvas.mode);
		assertEquals("Super star. ", message());
		// the ending's name wraps inside the screen's frame, which takes its outer 3 pixels
		int[] screen = pixels();
		int text = 0;
		for (int i = 0; i < screen.length; i++)
			if ((screen[i] & 0xffffff) == 0xeaf000) {
				text++;
				assertTrue(i % 128 < 125);
			}
		assertTrue(text > 0);
		// The first OK draws the ending picture; the next returns to the menu.
		press(OK);
		assertEquals(PetLifeCanvas.ENDING_PICTURE, canvas.mode);
		press(OK);
		assertEquals(PetLifeCanvas.MENU, canvas.mode);
	}
}
