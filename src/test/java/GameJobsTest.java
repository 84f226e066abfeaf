/*
 * Drives the started game through each job a player can reach, one test per job, by pressing keys
 * through Phone on the host's event thread and then reading the static state of RaceCanvas and
 * RaceGame and the strings a paint draws. All tests share one MIDlet and its static state, so the
 * name order fixed by NAME_ASCENDING matters: job01 must see the fresh load, job02 lowers and
 * stores the synopsis counter, and job14 ends the MIDlet. Races are driven by hand:
 * Phone.raceReady and Phone.hold stop the worker's calls to update() after the countdown, so each
 * test calls update() itself.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** One short test for each job of the game, in a started MIDlet; exit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
    /**
     * Shared by every test; set once in startPhone.
     */
    static RaceCanvas canvas;

    @BeforeClass
    public static void startPhone() {
        // Returns at once if the MIDlet is already running, so this class and GameRulesTest share
        // one game when run in the same JVM.
        Phone.start();
        canvas = Phone.canvas;
    }

    @Test
    public void job01_startLoadsEverythingAndShowsTheTitle() {
        // Screen 1 is the title; Phone.start waits for it before any test runs.
        assertEquals(1, RaceCanvas.currentScreen);
        assertSame("shown through the ad stand-in", canvas, Display.getDisplay(Phone.midlet).getCurrent());
        assertNotNull(RaceCanvas.imgMenuBack);
        assertNotNull(RaceCanvas.obstacleImage);
        assertNotNull(RaceCanvas.carHouseImage);
        assertNotNull(RaceCanvas.airEnergyImage);
        assertNotNull(RaceCanvas.imgBottle);
        assertNotNull(RaceCanvas.imgBlueCyclist);
        assertNotNull(RaceCanvas.imgWin);
        assertNotNull(RaceCanvas.imgLose);
        assertNotNull(canvas.racing);
        assertArrayEquals(new String[] {"Ann", "Jim", "May"}, canvas.names);
        // Best times are held as millisecond strings, one per level; job12's reset brings back
        // these same names and times.
        assertArrayEquals(new String[] {"99000", "99720", "99560"}, RaceCanvas.scores);
        assertEquals(3, RaceCanvas.synopsisViewsLeft);
    }

    @Test
    public void job02_titleShowsTheSynopsisWhileTheCounterLasts() {
        assertEquals(3, RaceCanvas.synopsisViewsLeft);
        // With the counter above zero, SELECT on the title opens the synopsis (screen 11) instead
        // of the menu.
        Phone.press(Phone.SELECT);
        assertEquals(11, RaceCanvas.currentScreen);
        assertTrue(Phone.shown().contains("Synopsis"));
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
        // Leaving the synopsis lowers the counter by one, 3 to 2.
        assertEquals(2, RaceCanvas.synopsisViewsLeft);
        // The field is zeroed so that readSettings can only give back 2 if the lowered value was
        // written to the record store.
        RaceCanvas.synopsisViewsLeft = 0;
        canvas.readSettings();
        assertEquals("the lowered counter is stored", 2, RaceCanvas.synopsisViewsLeft);

        // With zero saved as the middle setting value, the next SELECT on the title skips the
        // synopsis and lands on the main menu with the cursor on its first item.
        canvas.setSettingValues(RaceCanvas.soundOff, 0, SoundPlayer.soundState);
        canvas.saveSettings(canvas.settings);
        RaceCanvas.currentScreen = 1;
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
        assertEquals(0, RaceCanvas.menuCursor);
    }

    @Test
    public void job03_mainMenuCursorWrapsAtBothEnds() {
        Phone.menu(0);
        Phone.press(Phone.UP);
        // Six items, 0 to 5: UP from the first wraps to the last, and DOWN from the last wraps
        // back to 0.
        assertEquals(5, RaceCanvas.menuCursor);
        Phone.press(Phone.DOWN);
        assertEquals(0, RaceCanvas.menuCursor);
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, RaceCanvas.menuCursor);
        // The sound item is left out because its label flips between "Sound on" and "Sound off"
        // (job10).
        assertTrue(Phone.shown().containsAll(java.util.Arrays.asList(
                "New Game", "Instructions", "High Scores", "About", "Exit")));
    }

    @Test
    public void job04_newGameCountsDownToARaceThatThePedalsAndLanesDrive() {
        RaceGame racing = Phone.raceReady();
        assertEquals(8, RaceCanvas.currentScreen);
        // New Game starts at difficulty 0 with a 10000 finish; cars[3] is the player, and mode 2
        // is racing.
        assertEquals(0, RaceGame.difficulty);
        assertEquals(10000, RaceGame.finishDistance);
        assertEquals(2, RaceGame.cars[3].mode);

        Refill player = RaceGame.cars[3];
        // Speed, key latch and hit flag are cleared so the pedal checks below start from a known
        // state.
        player.speed = 0;
        racing.keyLatch = 0;
        racing.hitThisFrame = false;
        Phone.press(Phone.RIGHT);
        // Each pedal press adds 2 only when it differs from the last one: RIGHT, RIGHT, LEFT, LEFT
        // gives 2, 2, 4, 4.
        assertEquals(2, player.speed);
        Phone.press(Phone.RIGHT);
        assertEquals("the same pedal twice gives nothing", 2, player.speed);
        Phone.press(Phone.LEFT);
        assertEquals(4, player.speed);
        Phone.press(Phone.LEFT);
        assertEquals(4, player.speed);

        // Lanes are 30 apart from 140 at the bottom to 50 at the top: DOWN at 140 stays put, and
        // three UPs from 110 stop at 50 rather than reaching 20.
        assertEquals(140, player.y);
        Phone.press(Phone.DOWN);
        assertEquals(140, player.y);
        Phone.press(Phone.UP);
        assertEquals(110, player.y);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(50, player.y);
        Phone.press(Phone.DOWN);
        assertEquals(80, player.y);
    }

    @Test
    public void job05_aClearedLevelLeadsToTheNextOrToNameEntry() {
        RaceGame racing = Phone.raceReady();
        // No opponent has finished and the player is one short of the line at speed 2, so this
        // single update makes the player first.
        Phone.playerFinishesAfter(0);
        racing.update();
        assertTrue(RaceGame.levelCleared);
        assertFalse(RaceGame.raceLost || RaceGame.gameWon);
        assertTrue(Phone.shown().contains("Level 1 Cleared "));

        // One millisecond slower than the level's stored best, so there is no new record and
        // SELECT goes straight to the next level.
        RaceGame.raceTime = Integer.parseInt(RaceCanvas.scores[0]) + 1;
        Phone.press(Phone.SELECT);
        assertEquals(8, RaceCanvas.currentScreen);
        assertEquals(1, RaceGame.difficulty);
        // Each level adds 2000 to the finish: 10000, 12000 and then 14000 in job07.
        assertEquals(12000, RaceGame.finishDistance);
        assertFalse(RaceGame.levelCleared);

        // The new level runs its own countdown and worker, so the worker has to be held again
        // before update() is called here.
        Phone.hold(racing);
        Phone.playerFinishesAfter(2);
        racing.update();
        assertTrue("third on level 2 still clears it", RaceGame.levelCleared);
        // A time equal to the stored best for level 2 still counts as a record and opens name
        // entry (screen 10).
        RaceGame.raceTime = Integer.parseInt(RaceCanvas.scores[1]);
        Phone.press(Phone.SELECT);
        assertEquals(10, RaceCanvas.currentScreen);
    }

    @Test
    public void job06_aLostRaceShowsTheLoseScreenThenTheMainMenu() {
        RaceGame racing = Phone.raceReady();
        Phone.playerFinishesAfter(3);
        racing.update();
        // With three opponents already in, the player is fourth, which loses the race.
        assertEquals(4, RaceGame.cars[3].place);
        assertTrue(RaceGame.raceLost);
        assertFalse(RaceGame.levelCleared || RaceGame.gameWon);
        assertFalse("no race panel over the lose screen", Phone.shown().contains("4/4"));
        // Whatever the cursor holds, SELECT on the lose screen returns to the main menu with the
        // cursor reset to 0.
        RaceCanvas.menuCursor = 3;
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
        assertEquals(0, RaceCanvas.menuCursor);

        racing = Phone.raceReady();
        RaceGame.air = 0;
        racing.update();
        assertTrue("no air", RaceGame.raceLost);

        racing = Phone.raceReady();
        // 300 drain calls at speed 8, starting with energyTicks at 0, leave energy at 29.
        RaceGame.cars[3].speed = 8;
        racing.energyTicks = 0;
        for (int i = 0; i < 300; i++) {
            racing.drainEnergy();
        }
        assertEquals("energy drains while racing", 29, RaceGame.energy);
        RaceGame.energy = 0;
        racing.update();
        assertTrue("no energy", RaceGame.raceLost);
        // A race lost for lack of energy leaves raceTime at 60000.
        assertEquals(60000L, RaceGame.raceTime);
    }

    @Test
    public void job07_theLastLevelWonLeadsToNameEntryOrTheMainMenu() {
        RaceGame racing = Phone.raceReady();
        // startLevel is run on the event thread, as a key press would run it, and is then held
        // like any new level.
        Phone.onEventThread(() -> racing.startLevel((byte) 2));
        Phone.hold(racing);
        assertEquals(14000, RaceGame.finishDistance);
        // One opponent ahead still counts as a win on the last level, which sets gameWon instead
        // of levelCleared.
        Phone.playerFinishesAfter(1);
        racing.update();
        assertTrue("the won flag", RaceGame.gameWon);
        assertFalse(RaceGame.levelCleared || RaceGame.raceLost);

        // One millisecond slower than the stored best for level 3: no record, so SELECT returns to
        // the main menu.
        RaceGame.raceTime = Integer.parseInt(RaceCanvas.scores[2]) + 1;
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);

        // The race screen is restored with the won flag still set; a time of 1000 beats the stored
        // best and opens name entry.
        RaceCanvas.currentScreen = 8;
        RaceGame.raceTime = 1000;
        Phone.press(Phone.SELECT);
        assertEquals(10, RaceCanvas.currentScreen);
    }

    @Test
    public void job08_nameEntryStoresTheTimeAndLeadsOnToTheNextLevel() {
        RaceGame.difficulty = 0;
        RaceGame.raceTime = 12345;
        RaceGame.levelCleared = true;
        RaceCanvas.name = "";
        // Zeroing the previous key code keeps the first press from counting as a repeat.
        RaceCanvas.prevkeycode = 0;
        RaceCanvas.currentScreen = 10;
        // Key code 50 is keypad 2, so the first press gives its first letter, A.
        Phone.press(50);
        assertEquals("A", RaceCanvas.name);
        Phone.press(50);
        assertEquals("the same key within a second cycles", "B", RaceCanvas.name);
        // A different key appends a new letter instead of cycling the last one.
        Phone.press(52);
        assertEquals("BG", RaceCanvas.name);
        // SOFT1 clears the whole name, not just its last letter.
        Phone.press(Phone.SOFT1);
        assertEquals("", RaceCanvas.name);
        // 8 gives T, three presses of 4 cycle G, H, I, and 6 gives M.
        Phone.press(56, 52, 52, 52, 54);
        assertEquals("TIM", RaceCanvas.name);

        // SOFT2 stores the name and time in the slot for the current difficulty, here 0, and opens
        // the high scores (screen 5).
        Phone.press(Phone.SOFT2);
        assertEquals(5, RaceCanvas.currentScreen);
        assertEquals("TIM", canvas.names[0]);
        assertEquals("12345", RaceCanvas.scores[0]);
        canvas.loadScores();
        assertEquals("stored", "12345", RaceCanvas.scores[0]);
        // 12345 is drawn as 00:12:34.
        assertTrue(Phone.shown().contains("00:12:34"));

        // Because levelCleared is set, SELECT on the high scores starts the next level; the screen
        // changes later, so the test waits for it.
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> RaceCanvas.currentScreen == 8);
        assertEquals(1, RaceGame.difficulty);
        assertEquals(12000, RaceGame.finishDistance);
    }

    @Test
    public void job09_pauseHoldsTheRaceAndItsClock() throws Exception {
        RaceGame racing = Phone.raceReady();
        // The flag is set so that the worker would be calling update() if the pause did not clear
        // it.
        racing.raceStart = true;
        Phone.press(Phone.SOFT2);
        assertEquals(3, RaceCanvas.currentScreen);
        assertFalse(racing.raceStart);
        int ticks = racing.energyTicks;
        // energyTicks staying the same across 50 ms shows that update() is not being called.
        Thread.sleep(50);
        assertEquals("no update() while paused", ticks, racing.energyTicks);
        assertTrue(Phone.shown().contains("Resume"));

        long clockStart = GameTimer.startTime;
        // Five seconds of pause are faked; on Resume (cursor 0) the clock's start moves forward by
        // at least that much.
        RaceCanvas.pauseStart = System.currentTimeMillis() - 5000;
        RaceCanvas.menuCursor = 0;
        Phone.press(Phone.SELECT);
        assertEquals(8, RaceCanvas.currentScreen);
        assertTrue("the paused time is left out", GameTimer.startTime >= clockStart + 5000);
        // The tick count changing again shows that the worker has resumed.
        Phone.waitFor(() -> racing.energyTicks != ticks);

        // SOFT2 pauses, UP moves the pause cursor, and SELECT on that item leaves the race.
        Phone.press(Phone.SOFT2, Phone.UP, Phone.SELECT);
        assertEquals("Main menu leaves the race", 2, RaceCanvas.currentScreen);

        Phone.raceReady();
        // Zeroing pauseStart shows that hideNotify records its own start time: if it used the
        // zero, Resume would shift the clock by roughly the whole epoch time rather than by under
        // a second.
        RaceCanvas.pauseStart = 0;
        Phone.onEventThread(canvas::hideNotify);
        assertEquals("hidden mid-race, as by a call", 3, RaceCanvas.currentScreen);
        clockStart = GameTimer.startTime;
        Phone.press(Phone.SELECT);
        assertTrue("only the hidden time is left out", GameTimer.startTime - clockStart < 1000);
    }

    @Test
    public void job10_soundOnOffIsStoredAndReadBack() throws Exception {
        Phone.menu(1);
        // The sound item flips soundOff between 0 and 1, so the value after SELECT is 1 minus the
        // value before.
        int before = RaceCanvas.soundOff;
        Phone.press(Phone.SELECT);
        int after = RaceCanvas.soundOff;
        assertEquals(1 - before, after);
        assertTrue(Phone.shown().contains(after == 1 ? "Sound off" : "Sound on"));

        RecordStore settings = RecordStore.openRecordStore("sa71", false);
        // Record 1 of store "sa71" begins with soundOff written as an int.
        int stored = new DataInputStream(new ByteArrayInputStream(settings.getRecord(1))).readInt();
        settings.closeRecordStore();
        assertEquals(after, stored);
        RaceCanvas.soundOff = (byte) before;
        // The field is set back by hand so that readSettings can only restore the toggled value
        // from the store.
        canvas.readSettings();
        assertEquals(after, RaceCanvas.soundOff);

        // The second toggle leaves the sound setting as it was found.
        Phone.press(Phone.SELECT);
        assertEquals(before, RaceCanvas.soundOff);
    }

    @Test
    public void job11_instructionPagesStopAtBothEnds() {
        Phone.menu(2);
        Phone.press(Phone.SELECT);
        assertEquals(6, RaceCanvas.currentScreen);
        // UP on the first page keeps page 0, which is shown as "1/5".
        Phone.press(Phone.UP);
        assertEquals(0, canvas.pagecount);
        assertTrue(Phone.shown().contains("1/5"));
        // Six DOWNs stop at page 4, the last of five pages.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(4, canvas.pagecount);
        assertTrue(Phone.shown().contains("race now! "));
        Phone.press(Phone.UP);
        assertEquals(3, canvas.pagecount);
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
    }

    @Test
    public void job12_highScoresResetAsksYesOrNo() {
        // Slot 1 gets a known entry so that the No branch can be seen to keep it.
        canvas.saveScoreRecord("ZED", 1, 500);
        // Cleared so that SELECT on the high scores returns to the menu rather than starting a
        // level, as it does in job08.
        RaceGame.levelCleared = false;
        Phone.menu(3);
        Phone.press(Phone.SELECT);
        assertEquals(5, RaceCanvas.currentScreen);
        // SOFT2 on the high scores asks about a reset on screen 12.
        Phone.press(Phone.SOFT2);
        assertEquals(12, RaceCanvas.currentScreen);
        // DOWN then SELECT picks No, which goes back to the scores unchanged.
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertEquals(5, RaceCanvas.currentScreen);
        assertEquals("no keeps the scores", "500", RaceCanvas.scores[1]);

        // SELECT on the first choice resets every slot to the three starting names and times.
        Phone.press(Phone.SOFT2, Phone.SELECT);
        assertEquals(5, RaceCanvas.currentScreen);
        assertArrayEquals(new String[] {"Ann", "Jim", "May"}, canvas.names);
        assertArrayEquals(new String[] {"99000", "99720", "99560"}, RaceCanvas.scores);
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
    }

    @Test
    public void job13_aboutOpensAndGoesBack() {
        Phone.menu(4);
        Phone.press(Phone.SELECT);
        assertEquals(7, RaceCanvas.currentScreen);
        assertTrue(Phone.shown().contains("About"));
        Phone.press(Phone.SELECT);
        assertEquals(2, RaceCanvas.currentScreen);
    }

    @Test
    public void job14_exitEndsTheMidlet() {
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        // Item 5, Exit, ends the MIDlet; the bridge drops it from the current slot, so this test
        // must run last.
        Phone.menu(5);
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
