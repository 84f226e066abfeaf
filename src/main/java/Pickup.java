/*
 * Models a moving racer sprite run by a small state machine in update. In state 2 it cycles a
 * three-frame strip of 28-pixel frames and advances until its accumulated distance reaches
 * GameThread.levelGoal, which moves it to state 1. States 3 and 4 freeze it while a progress bar
 * grows two pixels per update, then apply a bonus through GameThread and return to state 2. paint
 * draws the sprite for kinds 0 to 3 plus the progress box in states 3 and 4. init has to run
 * before update or paint because it creates bounds.
 */
import javax.microedition.lcdui.Graphics;

final class Pickup {
    int posX;
    int posY;
    HitBox bounds;
    byte kind;
    byte state;
    boolean collected;
    int distance;
    byte speed;
    byte mode;
    byte phase;
    byte variant;
    byte tickCounter;
    byte frameIndex;
    byte moveCounter;
    byte fillWidth;

    public Pickup() {
    }

    /**
     * Resets position, motion and move counters so one object can be reused. The box covers the
     * bottom 10 rows of the 28x24 sprite, posY+14 to posY+23. tickCounter, frameIndex and
     * fillWidth are not reset here; resetFill clears the bar separately.
     */
    final void init(int x, int y, byte speed, byte mode, byte state, byte variant, byte kind) {
        this.posX = x;
        this.posY = y;
        this.speed = speed;
        this.mode = mode;
        this.state = state;
        this.variant = variant;
        this.kind = kind;
        this.distance = 0;
        this.collected = false;
        this.moveCounter = 0;
        this.phase = 0;
        this.bounds = new HitBox(this.posX, this.posY + 14, 28, 10);
    }

    final void resetFill() {
        this.fillWidth = 0;
    }

    public final void paint(Graphics g) {
        // Kinds 0 to 2 are placed at posX plus Background.idleOffset in both the visibility test
        // and the drawing. Frames sit side by side in each strip, so frameIndex 2 draws the strip
        // 56 pixels left and its third frame fills the 28x24 clip.
        switch (this.kind) {
            case 0: {
                if (RaceCanvas.isAreaVisible(this.posX + Background.idleOffset, this.posY, 28, 24)) {
                    g.setClip(this.posX + Background.idleOffset, this.posY, 28, 24);
                    g.drawImage(RaceCanvas.greenCyclistImage, this.posX + Background.idleOffset - 28 * this.frameIndex, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                    break;
                }
                break;
            }
            case 1: {
                if (RaceCanvas.isAreaVisible(this.posX + Background.idleOffset, this.posY, 28, 24)) {
                    g.setClip(this.posX + Background.idleOffset, this.posY, 28, 24);
                    g.drawImage(RaceCanvas.yellowCyclistImage, this.posX + Background.idleOffset - 28 * this.frameIndex, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                    break;
                }
                break;
            }
            case 2: {
                if (RaceCanvas.isAreaVisible(this.posX + Background.idleOffset, this.posY, 28, 24)) {
                    g.setClip(this.posX + Background.idleOffset, this.posY, 28, 24);
                    g.drawImage(RaceCanvas.blueCyclistImage, this.posX + Background.idleOffset - 28 * this.frameIndex, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                    break;
                }
                break;
            }
            case 3: {
                // Kind 3 uses posX without the idle offset and draws without the visibility test.
                g.setClip(this.posX, this.posY, 28, 24);
                g.drawImage(RaceCanvas.redCyclistImage, this.posX - 28 * this.frameIndex, this.posY, 20);
                g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            }
        }
        // The progress box is drawn at fixed screen coordinates whatever the kind. The bar starts
        // 2 pixels inside the frame, so fillWidth 72 in state 3 ends at x 104, the frame's right
        // edge, and 76 in state 4 ends at 108.
        if (this.state == 3) {
            g.setColor(255, 255, 255);
            g.fillRect(30, 48, 74, 18);
            g.setColor(255, 0, 0);
            g.drawRect(30, 48, 74, 18);
            g.setColor(0, 74, 0);
            g.drawString("Filling Air", 42, 49, 20);
            g.setColor(100, 98, 119);
            g.fillRect(32, 50, this.fillWidth, 15);
        } else if (this.state == 4) {
            g.setColor(255, 255, 255);
            g.fillRect(30, 48, 78, 18);
            g.setColor(100, 98, 119);
            g.drawRect(30, 48, 78, 18);
            g.setColor(0, 74, 0);
            g.drawString(" Health", 44, 50, 20);
            g.setColor(255, 0, 0);
            g.fillRect(32, 50, this.fillWidth, 15);
        }
    }

    public final void update() {
        if (this.state == 2) {
            // Frames advance on every third tick only while speed is positive. This gives the
            // sequence 0, 1, 2, each frame held for three ticks, before both counters restart.
            this.tickCounter++;
            if (this.speed > 0 && this.tickCounter % 3 == 0) {
                this.frameIndex++;
                if (this.frameIndex == 3) {
                    this.frameIndex = 0;
                    this.tickCounter = 0;
                }
            }
            // Distance grows by speed even when mode is not 0, so such a pickup still reaches the
            // goal and switches to state 1 while its position stays put.
            this.distance += this.speed;
            if (this.distance < GameThread.levelGoal) {
                if (this.mode == 0) {
                    this.posX += this.speed;
                    // Adding idleOffset keeps the box where kinds 0 to 2 are painted.
                    this.bounds.x = this.posX + Background.idleOffset;
                    ++this.moveCounter;
                    // Speed is re-rolled on every 15th move. States 1, 3 and 4 set speed to 0, and
                    // moveCounter keeps counting here even at speed 0, so a racer back in state 2
                    // stands still until the counter next reaches a multiple of 15.
                    if (this.moveCounter % 15 == 0) {
                        this.speed = (byte)GameThread.randomInt(2, 8);
                    }
                }
            } else {
                this.state = 1;
            }
        } else if (this.state == 3 || this.state == 4 || this.state == 1) {
            this.frameIndex = 0;
            this.tickCounter = 0;
            this.speed = 0;
            if (this.state == 4) {
                // Starting from 0 the bar grows 0, 2, …, 76, so the 39th update in state 4
                // completes it. In state 3 the bar stops at 72 and the 37th update completes it.
                if (this.fillWidth <= 74) {
                    this.fillWidth = (byte)(this.fillWidth + 2);
                } else {
                    // timeBar gains 5 only while it is below 28, so this step can raise it to at
                    // most 32.
                    if (GameThread.timeBar < 28) {
                        GameThread.timeBar += 5;
                    }
                    GameThread.bonusTriggered = false;
                    this.state = 2;
                    this.fillWidth = 0;
                }
            } else if (this.state == 3) {
                if (this.fillWidth <= 70) {
                    this.fillWidth = (byte)(this.fillWidth + 2);
                } else {
                    this.state = 2;
                    GameThread.healthBar = 30;
                    GameThread.bonusTriggered = false;
                    this.fillWidth = 0;
                }
            }
        }
        // Re-syncing the box's y on every update carries any change to posY into collisions.
        this.bounds.y = this.posY + 14;
    }
}
