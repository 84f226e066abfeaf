import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * GameTimer — tracks elapsed race time and shows the track's time limit.
 * <p>
 * Maintains two values:
 *  - "elapsed"   (static) — counts UP from race start in mm:ss:t format.
 *  - "remaining" (instance) — the time limit scores[difficulty] in mm:ss:t format.
 * <p>
 * The elapsed timer is drawn at (70, 2) and the time limit below it (70, 18).
 * reset() starts a new race: it records the current system time and loads the
 *  track's time limit.
 * stop() freezes the elapsed timer and stores it in RaceGame.raceTime.
 */
public final class GameTimer {
    static long startTime;
    static long pauseTime;
    static long timeLimit;
    static long elapsedTime;
    static int elapsedMinutes  = 0;
    static int elapsedSeconds  = 0;
    static int elapsedTenths   = 0;
    static String elapsedMinutesText;
    static String elapsedSecondsText;
    static String elapsedTenthsText;
    boolean stopped;
    int remainingMinutes  = 0;
    int remainingSeconds  = 0;
    int remainingTenths   = 0;
    String remainingMinutesText;
    String remainingSecondsText;
    String remainingTenthsText;

    public final void reset() {
        this.stopped    = false;
        startTime       = System.currentTimeMillis();
        elapsedTime     = 0;
        timeLimit       = Long.parseLong(RaceCanvas.scores[RaceGame.difficulty]);
    }

    final void updateRemaining() {
        this.remainingMinutes = (int) timeLimit / 60000;
        this.remainingSeconds = (int)(timeLimit - (this.remainingMinutes * 60000)) / 1000;
        this.remainingTenths  = (int)(timeLimit - (this.remainingMinutes * 60000) - (this.remainingSeconds * 1000)) / 100;
        if (this.remainingMinutes >= 10) {
            this.remainingMinutesText = Integer.toString(this.remainingMinutes);
        } else {
            this.remainingMinutesText = "0" + Integer.toString(this.remainingMinutes);
        }
        if (this.remainingSeconds >= 10) {
            this.remainingSecondsText = Integer.toString(this.remainingSeconds);
        } else {
            this.remainingSecondsText = "0" + Integer.toString(this.remainingSeconds);
        }
        if (this.remainingTenths >= 10) {
            this.remainingTenthsText = Integer.toString(this.remainingTenths);
        } else {
            this.remainingTenthsText = "0" + Integer.toString(this.remainingTenths);
        }
    }

    public final void stop() {
        if (!this.stopped) {
            pauseTime   = System.currentTimeMillis();
            elapsedTime = pauseTime - startTime;
            RaceGame.raceTime = elapsedTime;
            this.stopped = true;
        }
    }

    final void updateElapsed() {
        if (!this.stopped) {
            long now = System.currentTimeMillis();
            long diff = now - startTime;
            elapsedMinutes = (int) diff / 60000;
            elapsedSeconds = (int)(diff - (elapsedMinutes * 60000)) / 1000;
            elapsedTenths  = (int)(diff - (elapsedMinutes * 60000) - (elapsedSeconds * 1000)) / 100;
            if (elapsedMinutes >= 10) {
                elapsedMinutesText = Integer.toString(elapsedMinutes);
            } else {
                elapsedMinutesText = "0" + Integer.toString(elapsedMinutes);
            }
            if (elapsedSeconds >= 10) {
                elapsedSecondsText = Integer.toString(elapsedSeconds);
            } else {
                elapsedSecondsText = "0" + Integer.toString(elapsedSeconds);
            }
            if (elapsedTenths >= 10) {
                elapsedTenthsText = Integer.toString(elapsedTenths);
            } else {
                elapsedTenthsText = "0" + Integer.toString(elapsedTenths);
            }
        }
    }

    /**
     * Draw both the elapsed and the time limit formatted strings.
     * Uses green for the elapsed time and orange for the time limit.
     */
    final void draw(Graphics g) {
        g.setColor(0);
        if (!this.stopped && (RaceCanvas.currentScreen == 8)) {
            updateElapsed();
        }
        g.setFont(Font.getFont(32, 1, 8));
        g.setColor(32, 108, 13);
        g.drawString(new StringBuffer().append("").append(elapsedMinutesText).append(":").append(elapsedSecondsText).append(":").append(elapsedTenthsText).toString(), 70, 2, 20);
        g.setColor(182, 115, 14);
        g.drawString(new StringBuffer().append("").append(remainingMinutesText).append(":").append(remainingSecondsText).append(":").append(remainingTenthsText).toString(), 70, 18, 20);
    }
}
