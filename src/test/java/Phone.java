import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import java.awt.Graphics2D;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;

/** Starts GameMidlet once in MicroEmulator's headless host and works its canvas as a player would. */
final class Phone {
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT1 = -21, SOFT2 = -22;

    static GameMidlet midlet;
    static RaceCanvas canvas;

    static synchronized void start() {
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameView;
        waitFor(() -> RaceCanvas.currentScreen == 1);
    }

    /** Runs on the host's event thread, between two paints, as its key events do. */
    static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            assertTrue("event thread stalled", done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            onEventThread(() -> canvas.keyPressed(key));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The main menu with its cursor on the given item. */
    static void menu(int item) {
        onEventThread(() -> {
            RaceCanvas.currentScreen = 2;
            RaceCanvas.menuCursor = (byte) item;
        });
    }

    /** New Game from the main menu; returns once the countdown is over and RaceGame's worker is held. */
    static RaceGame raceReady() {
        menu(0);
        press(SELECT);
        RaceGame racing = canvas.racing;
        hold(racing);
        return racing;
    }

    /**
     * Once the countdown is over, stops the worker's calls to update() (the flag the pause key clears)
     * so that a test calls it itself.
     */
    static void hold(RaceGame racing) {
        waitFor(() -> racing.state == 2);
        racing.raceStart = false;
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The player crosses the line next update, after the given number of opponents have finished. */
    static void playerFinishesAfter(int opponents) {
        for (int i = 0; i < 3; i++) {
            Refill car = RaceGame.cars[i];
            car.speed = 0;
            car.stepCounter = 1;
            if (i < opponents) {
                car.distance = RaceGame.finishDistance;
                car.finished = true;
                car.mode = 1;
            } else {
                car.distance = 0;
            }
        }
        RaceGame.finishCount = (byte) opponents;
        RaceGame.cars[3].distance = RaceGame.finishDistance - 1;
        RaceGame.cars[3].speed = 2;
    }

    /** The strings that a paint of the current screen draws. */
    static List<String> shown() {
        List<List<String>> texts = new ArrayList<List<String>>();
        onEventThread(() -> texts.add(drawn(canvas::paint)));
        return texts.get(0);
    }

    /** The strings that the painter draws on an offscreen 176x204 image. */
    static List<String> drawn(Consumer<Graphics> painter) {
        List<String> texts = new ArrayList<String>();
        J2SEMutableImage image = new J2SEMutableImage(176, 204);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 176, 204);
        painter.accept(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                texts.add(s);
            }
        });
        return texts;
    }
}
