/*
 * Checks the rules under the game's jobs by calling Rect, Hazard, Refill, RaceGame and GameTimer
 * directly on the test thread instead of pressing keys. It shares the MIDlet started by
 * Phone.start. Before each test, level 1 is restarted, raceStart (the flag the pause key clears)
 * is cleared, and player is pointed at cars[3]. Drawn text is read through Phone.drawn, which
 * records each string a painter passes to drawString.
 */
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules that the jobs rest on. */
public class GameRulesTest {
    static RaceCanvas canvas;
    static RaceGame racing;
    static Refill player;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        canvas = Phone.canvas;
        racing = canvas.racing;
    }

    @Before
    public void level1() {
        // Restarting level 1 resets the static race state that earlier tests change.
        racing.startLevel((byte) 0);
        racing.raceStart = false;
        player = RaceGame.cars[3];
    }

    @Test
    public void rectsOverlapOnlyWhenTheyShareArea() {
        Rect a = new Rect(0, 0, 10, 10);
        assertTrue(a.overlaps(new Rect(9, 9, 5, 5)));
        assertTrue(a.overlaps(new Rect(2, 2, 3, 3)));
        // Overlap is strict: a box that starts at x = 10, the right edge of a 0..10 box, does not
        // overlap it, and a box with zero width or height overlaps nothing.
        assertFalse("touching edge", a.overlaps(new Rect(10, 0, 5, 5)));
        assertFalse("touching edge", a.overlaps(new Rect(0, -5, 5, 5)));
        assertFalse("zero width", a.overlaps(new Rect(2, 2, 0, 5)));
        assertFalse("zero height", new Rect(2, 2, 5, 0).overlaps(a));
    }

    @Test
    public void hazardKindsCostAirEnergyOrALaneOrStartARefillOnce() {
        for (int kind = 0; kind <= 9; kind++) {
            RaceGame.air = 30;
            RaceGame.energy = 30;
            RaceGame.lockedOut = false;
            player.y = 140;
            player.speed = 6;
            player.mode = 2;
            // A hazard of each kind, 0 to 9, is placed over the player in the bottom lane, with
            // air and energy at 30 and speed 6.
            Hazard hazard = new Hazard(20, 155, (byte) kind, (byte) 3);
            hazard.moveBy(0);
            racing.handlePlayerHazard(hazard);
            String k = "kind " + kind;
            // Kinds 0 to 2 cost 2 air (30 to 28), and kind 7 costs 2 energy.
            assertEquals(k, kind <= 2 ? 28 : 30, RaceGame.air);
            assertEquals(k, kind == 7 ? 28 : 30, RaceGame.energy);
            if (kind <= 7) {
                // Kinds 0 to 7 push the player up one lane, 140 to 110, and stop the player.
                assertEquals(k, 110, player.y);
                assertEquals(k, 0, player.speed);
                assertFalse(k, RaceGame.lockedOut);
            } else {
                assertEquals(k, 140, player.y);
                // Kind 8 starts refill mode 4 and kind 9 starts mode 3; either one sets lockedOut,
                // so a second hit with the mode put back to 2 starts nothing.
                assertEquals(k, kind == 8 ? 4 : 3, player.mode);
                assertTrue(k, RaceGame.lockedOut);
                player.mode = 2;
                racing.handlePlayerHazard(hazard);
                assertEquals(k + " refills once", 2, player.mode);
            }
        }
    }

    @Test
    public void aRefillEndsBackInTheRace() {
        player.mode = 4;
        RaceGame.lockedOut = true;
        RaceGame.energy = 20;
        // In mode 4 one update grows the bar to 8, and the refill keeps running.
        player.update();
        assertEquals(8, player.barWidth);
        assertEquals(4, player.mode);
        // At width 124 the refill ends: energy goes from 20 to 25, mode returns to 2, and the lock
        // and bar are cleared.
        player.barWidth = 124;
        player.update();
        assertEquals(2, player.mode);
        assertEquals(25, RaceGame.energy);
        assertFalse(RaceGame.lockedOut);
        assertEquals(0, player.barWidth);

        player.mode = 4;
        player.barWidth = 124;
        // Starting from 28, finishing the refill leaves energy at 28.
        RaceGame.energy = 28;
        player.update();
        assertEquals(28, RaceGame.energy);

        // Mode 3 at width 120 ends in one update and sets air to 30.
        player.mode = 3;
        player.barWidth = 120;
        RaceGame.air = 5;
        player.update();
        assertEquals(2, player.mode);
        assertEquals(30, RaceGame.air);
    }

    @Test
    public void positionAndFinishingOrder() {
        // Speeds are zeroed so the set distances hold; with the player at 6000, only car 2 at 8000
        // is ahead, which gives place 2, drawn as "2/4".
        int[] distances = {100, 5000, 8000, 6000};
        for (int i = 0; i < 4; i++) {
            RaceGame.cars[i].mode = 2;
            RaceGame.cars[i].speed = 0;
            RaceGame.cars[i].stepCounter = 1;
            RaceGame.cars[i].distance = distances[i];
        }
        racing.update();
        assertEquals(2, racing.position);
        assertTrue(Phone.drawn(racing::paintGame).contains("2/4"));

        // Places follow the update in which each car reaches the finish: car 2 first, car 0
        // second, the player third.
        RaceGame.cars[2].distance = RaceGame.finishDistance;
        racing.update();
        RaceGame.cars[0].distance = RaceGame.finishDistance;
        racing.update();
        player.distance = RaceGame.finishDistance;
        racing.update();
        assertEquals(1, RaceGame.cars[2].place);
        assertEquals(2, RaceGame.cars[0].place);
        assertEquals(3, player.place);
        assertTrue("third clears level 1", RaceGame.levelCleared);
    }

    @Test
    public void gameTimerShowsMinutesSecondsAndTenths() {
        GameTimer timer = new GameTimer();
        GameTimer.timeLimit = 99720;
        // Elapsed time is 12 min 34.5 s, drawn as 12:34:05; the 99720 ms limit is drawn as
        // 01:39:07.
        GameTimer.startTime = System.currentTimeMillis() - (12 * 60000 + 34 * 1000 + 500);
        timer.updateLimit();
        timer.updateElapsed();
        List<String> texts = Phone.drawn(timer::draw);
        assertEquals("12:34:05", texts.get(0));
        assertEquals("01:39:07", texts.get(1));
    }

    @Test
    public void highScoreTimesShowMinutesSecondsAndTwoDigits() {
        // 61234 is drawn as 01:01:23, and "5" as 00:00:05.
        RaceCanvas.scores[0] = "61234";
        RaceCanvas.scores[1] = "5";
        List<String> texts = Phone.drawn(canvas::drawHighScores);
        // Reloads the stored scores so that the two values written above do not carry into later
        // tests.
        canvas.loadScores();
        assertTrue(texts.contains("01:01:23"));
        assertTrue(texts.contains("00:00:05"));
    }

    @Test
    public void aNameLongerThanFiveLettersIsRefused() {
        RaceCanvas.name = "";
        // Keys 50 to 55 are six different keys, each giving its first letter; the sixth is refused
        // once the name has five letters.
        for (int key = 50; key <= 55; key++) {
            canvas.handleNameKey(key);
        }
        assertEquals("ADGJM", RaceCanvas.name);
    }
}
