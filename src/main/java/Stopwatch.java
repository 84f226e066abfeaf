/*
 * Times a race and shows it against a per-level target. start stamps the start time into static
 * fields and loads the target in milliseconds from RaceCanvas.recordTimes for GameThread.level.
 * updateElapsed and formatLimit split a millisecond count into two-digit minute, second and tenth
 * strings, stop freezes the result into GameThread.timer, and paint draws both readings. The
 * elapsed values are static and so shared by every instance, while the limit strings belong to
 * each instance. formatLimit has to follow start, and the elapsed text exists only once
 * updateElapsed has run.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Stopwatch {
    static long startTime;
    static long stopTime;
    static long elapsedMillis;
    static long timeLimit;
    static int elapsedMinutes;
    static int elapsedSeconds;
    static int elapsedTenths;
    static String elapsedMinText;
    static String elapsedSecText;
    static String elapsedTenthsText;
    boolean stopped;
    int limitMinutes;
    int limitSeconds;
    int limitTenths;
    String limitMinText;
    String limitSecText;
    String limitTenthsText;

    static {
        Stopwatch.elapsedMinutes = 0;
        Stopwatch.elapsedSeconds = 0;
        Stopwatch.elapsedTenths = 0;
    }

    public Stopwatch() {
        this.limitMinutes = 0;
        this.limitSeconds = 0;
        this.limitTenths = 0;
    }

    public final void start() {
        this.stopped = false;
        Stopwatch.startTime = System.currentTimeMillis();
        Stopwatch.elapsedMillis = 0;
        // Long.parseLong throws NumberFormatException if the stored record is not a plain decimal
        // number.
        Stopwatch.timeLimit = Long.parseLong(RaceCanvas.recordTimes[GameThread.level]);
    }

    /**
     * For example, timeLimit 83450 gives 1 minute, 23 seconds and 4 tenths, shown as "01", "23"
     * and "04". Tenths stay within 0 to 9 for a non-negative limit, so they always take the padded
     * branch. The long is narrowed to int before dividing, so the limit has to fit an int.
     */
    final void formatLimit() {
        this.limitMinutes = (int)Stopwatch.timeLimit / 60000;
        this.limitSeconds = (int)(Stopwatch.timeLimit - (long)(this.limitMinutes * 60000)) / 1000;
        this.limitTenths = (int)(Stopwatch.timeLimit - (long)(this.limitMinutes * 60000) - (long)(this.limitSeconds * 1000)) / 100;
        if (this.limitMinutes >= 10) {
            this.limitMinText = Integer.toString(this.limitMinutes);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("0");
            stringBuffer.append(Integer.toString(this.limitMinutes));
            this.limitMinText = stringBuffer.toString();
        }
        if (this.limitSeconds >= 10) {
            this.limitSecText = Integer.toString(this.limitSeconds);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("0");
            stringBuffer.append(Integer.toString(this.limitSeconds));
            this.limitSecText = stringBuffer.toString();
        }
        if (this.limitTenths >= 10) {
            this.limitTenthsText = Integer.toString(this.limitTenths);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("0");
            stringBuffer.append(Integer.toString(this.limitTenths));
            this.limitTenthsText = stringBuffer.toString();
        }
    }

    public final void stop() {
        // Only the first stop after start records a time; repeated calls leave GameThread.timer
        // unchanged until start runs again.
        if (!this.stopped) {
            Stopwatch.stopTime = System.currentTimeMillis();
            Stopwatch.elapsedMillis = Stopwatch.stopTime - Stopwatch.startTime;
            GameThread.timer = Stopwatch.elapsedMillis;
            this.stopped = true;
        }
    }

    final void updateElapsed() {
        if (!this.stopped) {
            long diff;
            // Reads the live clock rather than elapsedMillis, which start sets to 0 and only stop
            // fills in.
            Stopwatch.elapsedMinutes = (int)(diff = System.currentTimeMillis() - Stopwatch.startTime) / 60000;
            Stopwatch.elapsedSeconds = (int)(diff - (long)(Stopwatch.elapsedMinutes * 60000)) / 1000;
            Stopwatch.elapsedTenths = (int)(diff - (long)(Stopwatch.elapsedMinutes * 60000) - (long)(Stopwatch.elapsedSeconds * 1000)) / 100;
            if (Stopwatch.elapsedMinutes >= 10) {
                Stopwatch.elapsedMinText = Integer.toString(Stopwatch.elapsedMinutes);
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("0");
                stringBuffer.append(Integer.toString(Stopwatch.elapsedMinutes));
                Stopwatch.elapsedMinText = stringBuffer.toString();
            }
            if (Stopwatch.elapsedSeconds >= 10) {
                Stopwatch.elapsedSecText = Integer.toString(Stopwatch.elapsedSeconds);
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("0");
                stringBuffer.append(Integer.toString(Stopwatch.elapsedSeconds));
                Stopwatch.elapsedSecText = stringBuffer.toString();
            }
            if (Stopwatch.elapsedTenths >= 10) {
                Stopwatch.elapsedTenthsText = Integer.toString(Stopwatch.elapsedTenths);
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("0");
                stringBuffer.append(Integer.toString(Stopwatch.elapsedTenths));
                Stopwatch.elapsedTenthsText = stringBuffer.toString();
            }
        }
    }

    final void paint(Graphics g) {
        g.setColor(0);
        // The displayed elapsed time advances only while screenState is 8; on other screens it
        // keeps the last computed text.
        if (!this.stopped && RaceCanvas.screenState == 8) {
            this.updateElapsed();
        }
        // Font.getFont(32, 1, 8) requests FACE_MONOSPACE, STYLE_BOLD and SIZE_SMALL.
        g.setFont(Font.getFont(32, 1, 8));
        g.setColor(32, 108, 13);
        g.drawString(new StringBuffer().append("").append(Stopwatch.elapsedMinText).append(":").append(Stopwatch.elapsedSecText).append(":").append(Stopwatch.elapsedTenthsText).toString(), 38, 17, 20);
        g.setColor(182, 115, 14);
        // The target is drawn 13 pixels below the elapsed time, in a different colour.
        g.drawString(new StringBuffer().append("").append(this.limitMinText).append(":").append(this.limitSecText).append(":").append(this.limitTenthsText).toString(), 38, 30, 20);
    }
}
