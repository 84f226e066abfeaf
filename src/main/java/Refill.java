/*
 * Models one cyclist, a coloured rival or the user, and its refill bar. init() must run first
 * because it creates the hitbox. In mode 2 update() animates, adds speed to distance, moves x in
 * state 0, rerolls speed every 15 steps and switches to mode 1 at RaceGame.finishDistance; modes 3
 * and 4 halt the rider and grow barWidth by 8 per call, then refill RaceGame.air or
 * RaceGame.energy, clear RaceGame.lockedOut and return to mode 2.
 */
import javax.microedition.lcdui.Graphics;

final class Refill {
    int x;
    int y;
    byte speed;
    int distance;          // distance traveled since spawn
    boolean finished;
    byte state;            // 0 = moves forward while racing
    byte mode;             // 1 = finished, 2 = racing, 3 = air refill, 4 = energy refill ("Filling Health")
    byte lane;
    Rect hitbox;
    byte stepCounter;      // counts frames between random speed changes
    byte imageType;        // 0=green, 1=yellow, 2=blue, 3=user cyclist sprite
    byte frameCounter;
    byte frameIndex;       // sprite animation frame
    int barWidth;          // fill bar progress in pixels
    byte place;            // finishing place, 1 to 4

    public Refill() {
    }

    /**
     * @param imgType 0=green, 1=yellow, 2=blue.
     */
    final void init(int nx, int ny, byte nSpeed, byte nState, byte nMode, byte nLane, byte imgType) {
        this.x = nx;
        this.y = ny;
        this.speed = nSpeed;
        this.state = nState;
        this.mode = nMode;
        this.lane = nLane;
        this.imageType = imgType;
        this.distance = 0;
        this.finished = false;
        this.stepCounter = 0;
        this.place = 0;
        // The hitbox covers the lower 16 of the sprite's 36 rows; update() keeps its y at y + 20
        // and, while moving, its x in screen space.
        this.hitbox = new Rect(this.x, this.y + 20, 42, 16);
    }

    final void resetBar() {
        this.barWidth = 0;
    }

    public final void draw(Graphics g) {
        // Draw the cyclist based on image type
        switch (this.imageType) {
            case 0: // Green
                // Rivals store world x, so viewOffset is added for screen x; frame k of the
                // 42-px-wide strip shows by shifting the sheet k*42 px left, e.g. frame 2 shows
                // sheet columns 84-125.
                if (RaceCanvas.isRectVisible(this.x + Background.viewOffset, this.y, 42, 36)) {
                    g.setClip(this.x + Background.viewOffset, this.y, 42, 36);
                    g.drawImage(RaceCanvas.imgGreenCyclist, (this.x + Background.viewOffset) - (this.frameIndex * 42), this.y, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 1: // Yellow
                if (RaceCanvas.isRectVisible(this.x + Background.viewOffset, this.y, 42, 36)) {
                    g.setClip(this.x + Background.viewOffset, this.y, 42, 36);
                    g.drawImage(RaceCanvas.imgYellowCyclist, (this.x + Background.viewOffset) - (this.frameIndex * 42), this.y, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 2: // Blue
                if (RaceCanvas.isRectVisible(this.x + Background.viewOffset, this.y, 42, 36)) {
                    g.setClip(this.x + Background.viewOffset, this.y, 42, 36);
                    g.drawImage(RaceCanvas.imgBlueCyclist, (this.x + Background.viewOffset) - (this.frameIndex * 42), this.y, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 3: // User cyclist sprite
                // The user sprite uses x directly as a screen position and is drawn without a
                // visibility check.
                g.setClip(this.x, this.y, 42, 36);
                g.drawImage(RaceCanvas.imgUserCyclist, this.x - (this.frameIndex * 42), this.y, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                break;
        }

        if (this.mode == 3) {
            // Air fill bar
            g.setColor(255, 255, 255);
            // The bar sits at a fixed screen position, not near the sprite; its fill starts 2 px
            // inside the frame at x 32.
            g.fillRect(30, 48, 120, 20);
            g.setColor(255, 0, 0);
            g.drawRect(30, 48, 120, 20);
            g.setColor(0, 0, 255);
            g.drawString("Filling Air", 62, 50, 20);
            g.setColor(100, 98, 119);
            g.fillRect(32, 50, this.barWidth, 17);
        } else if (this.mode == 4) {
            // Health fill bar
            g.setColor(255, 255, 255);
            g.fillRect(30, 48, 124, 20);
            g.setColor(100, 98, 119);
            g.drawRect(30, 48, 124, 20);
            g.setColor(0, 0, 255);
            g.drawString("Filling Health", 62, 50, 20);
            g.setColor(255, 0, 0);
            g.fillRect(32, 50, this.barWidth, 17);
        }
    }

    public final void update() {
        // mode 2 = racer: cycles through 3 frames for animation
        if (this.mode == 2) {
            this.frameCounter++;
            // The frame advances every third update only while speed is above 0 and wraps 2 to 0,
            // so a rider with speed 0 keeps one pose.
            if (this.speed > 0 && this.frameCounter % 3 == 0) {
                this.frameIndex++;
                if (this.frameIndex == 3) {
                    this.frameIndex = 0;
                    this.frameCounter = 0;
                }
            }
            // distance grows even when state is not 0, but x only moves in state 0; the step that
            // reaches finishDistance switches mode without moving.
            this.distance += this.speed;
            if (this.distance < RaceGame.finishDistance) {
                if (this.state == 0) {
                    this.x += this.speed;
                    this.hitbox.x = this.x + Background.viewOffset;
                    this.stepCounter++;
                    if (this.stepCounter % 15 == 0) {
                        // Speed changes only here; a rider back from mode 3 or 4 has speed 0 and
                        // stands still until stepCounter next reaches a multiple of 15.
                        this.speed = (byte) RaceGame.randomRange(1, 6);
                    }
                }
            } else {
                this.mode = 1; // race finished — park
            }
        } else if (this.mode == 3 || this.mode == 4 || this.mode == 1) {
            this.frameIndex = 0;
            this.frameCounter = 0;
            this.speed = 0;
            if (this.mode == 4) {
                // Energy fill animation (mode 4)
                if (this.barWidth <= 123) {
                    this.barWidth += 8;
                } else {
                    if (RaceGame.energy < 28) {
                        RaceGame.energy += 5;
                    }
                    RaceGame.lockedOut = false;
                    this.mode = 2; // resume racing — user lockout ended
                    this.barWidth = 0;
                }
            } else if (this.mode == 3) {
                // Air fill animation (mode 3)
                if (this.barWidth <= 119) {
                    this.barWidth += 8;
                } else {
                    this.mode = 2; // resume racing — user lockout ended
                    RaceGame.air = 30;
                    RaceGame.lockedOut = false;
                    this.barWidth = 0;
                }
            }
        }
        // Runs in every mode, so the hitbox follows y even while the rider is stopped.
        this.hitbox.y = this.y + 20;
    }
}
