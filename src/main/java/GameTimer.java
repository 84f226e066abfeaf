import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * GameTimer — tracks elapsed race time and shows the track's time limit.
 * <p>
 * Maintains two values:
 *  - "elapsed"   (static) — counts UP from race start in mm:ss:t format.
 *  - "limit"     (instance) — the time limit scores[difficulty] in mm:ss:t format.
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
    int limitMinutes  = 0;
    int limitSeconds  = 0;
    int limitTenths   = 0;
    String limitMinutesText;
    String limitSecondsText;
    String limitTenthsText;

    public final void reset() {
        this.stopped    = false;
        startTime       = System.currentTimeMillis();
        elapsedTime     = 0;
        timeLimit       = Long.parseLong(RaceCanvas.scores[RaceGame.difficulty]);
    }

    final void updateLimit() {
        this.limitMinutes = (int) timeLimit / 60000;
        this.limitSeconds = (int)(timeLimit - (this.limitMinutes * 60000)) / 1000;
        this.limitTenths  = (int)(timeLimit - (this.limitMinutes * 60000) - (this.limitSeconds * 1000)) / 100;
        if (this.limitMinutes >= 10) {
            this.limitMinutesText = Integer.toString(this.limitMinutes);
        } else {
            this.limitMinutesText = "0" + Integer.toString(this.limitMinutes);
        }
        if (this.limitSeconds >= 10) {
            this.limitSecondsText = Integer.toString(this.limitSeconds);
        } else {
            this.limitSecondsText = "0" + Integer.toString(this.limitSeconds);
        }
        if (this.limitTenths >= 10) {
            this.limitTenthsText = Integer.toString(this.limitTenths);
        } else {
            this.limitTenthsText = "0" + Integer.toString(this.limitTenths);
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
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(32, 108, 13);
        g.drawString(elapsedMinutesText + ":" + elapsedSecondsText + ":" + elapsedTenthsText, 70, 2, 20);
        g.setColor(182, 115, 14);
        g.drawString(limitMinutesText + ":" + limitSecondsText + ":" + limitTenthsText, 70, 18, 20);
    }
}
