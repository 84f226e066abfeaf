/*
 * Represents one obstacle of kind 0 to 9 with its screen position and collision box. The
 * constructor sizes the hitbox per kind, draw() cuts the matching piece out of obstacleImage,
 * carHouseImage or airEnergyImage, and moveBy() scrolls the obstacle left and keeps the hitbox x
 * aligned with it. Hitbox x stays 0 until the first moveBy() call.
 */
import javax.microedition.lcdui.Graphics;

final class Hazard {
    int x;
    int y;
    byte kind;
    byte lane;
    /**
     * For kinds 4-6 the box starts 12 px below y and is about half the drawn sprite's height, so
     * only the lower half collides; for kind 8 it starts 5 px below y.
     */
    Rect hitbox;
    boolean used;

    public Hazard(int x, int y, byte kind, byte lane) {
        this.x       = x;
        this.y       = y;
        this.kind    = kind;
        this.lane    = lane;
        // A kind outside 0-9 matches no case and leaves hitbox null, so moveBy() would then throw
        // a NullPointerException.
        switch (this.kind) {
            case 0:
                this.hitbox = new Rect(0, y, 9, 7);
                break;
            case 1:
                this.hitbox = new Rect(0, y, 12, 12);
                break;
            case 2:
                this.hitbox = new Rect(0, y, 14, 9);
                break;
            case 3:
                this.hitbox = new Rect(0, y, 46, 25);
                break;
            case 4:
                this.hitbox = new Rect(0, y + 12, 65, 16);
                break;
            case 5:
                this.hitbox = new Rect(0, y + 12, 62, 15);
                break;
            case 6:
                this.hitbox = new Rect(0, y + 12, 62, 15);
                break;
            case 7:
                this.hitbox = new Rect(0, y, 35, 12);
                break;
            case 8:
                this.hitbox = new Rect(0, y + 5, 55, 40);
                break;
            case 9:
                this.hitbox = new Rect(0, y, 59, 40);
                break;
        }
    }

    public final void draw(Graphics g) {
        // Each case clips to the sprite's box and offsets the sheet so that region lands in it;
        // for kind 0 the sheet sits 26 px left and 13 px up, showing obstacleImage columns 26-34,
        // rows 13-19.
        switch (this.kind) {
            case 0:
                if (RaceCanvas.isRectVisible(this.x, this.y, 9, 7)) {
                    g.setClip(this.x, this.y, 9, 7);
                    g.drawImage(RaceCanvas.obstacleImage, this.x - 26, this.y - 13, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 1:
                if (RaceCanvas.isRectVisible(this.x, this.y, 12, 12)) {
                    g.setClip(this.x, this.y, 12, 12);
                    g.drawImage(RaceCanvas.obstacleImage, this.x - 14, this.y - 9, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 2:
                if (RaceCanvas.isRectVisible(this.x, this.y, 14, 9)) {
                    g.setClip(this.x, this.y, 14, 9);
                    g.drawImage(RaceCanvas.obstacleImage, this.x, this.y - 11, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 3:
                if (RaceCanvas.isRectVisible(this.x, this.y, 46, 25)) {
                    g.setClip(this.x, this.y, 46, 25);
                    g.drawImage(RaceCanvas.carHouseImage, this.x, this.y, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 4:
                if (RaceCanvas.isRectVisible(this.x, this.y, 65, 32)) {
                    g.setClip(this.x, this.y, 65, 32);
                    g.drawImage(RaceCanvas.carHouseImage, this.x - 130, this.y - 23, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 5:
                if (RaceCanvas.isRectVisible(this.x, this.y, 62, 30)) {
                    g.setClip(this.x, this.y, 62, 30);
                    g.drawImage(RaceCanvas.carHouseImage, this.x, this.y - 24, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 6:
                if (RaceCanvas.isRectVisible(this.x, this.y, 62, 29)) {
                    g.setClip(this.x, this.y, 62, 29);
                    g.drawImage(RaceCanvas.carHouseImage, this.x - 62, this.y - 26, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 7:
                if (RaceCanvas.isRectVisible(this.x, this.y, 32, 12)) {
                    g.setClip(this.x, this.y, 32, 12);
                    g.drawImage(RaceCanvas.obstacleImage, this.x, this.y - 21, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 8:
                if (RaceCanvas.isRectVisible(this.x, this.y, 55, 40)) {
                    g.setClip(this.x, this.y, 55, 40);
                    g.drawImage(RaceCanvas.airEnergyImage, this.x, this.y - 73, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
            case 9:
                if (RaceCanvas.isRectVisible(this.x, this.y, 59, 40)) {
                    g.setClip(this.x, this.y, 59, 40);
                    // Kind 9 shows airEnergyImage rows 112-151, just below kind 8's rows 73-112.
                    g.drawImage(RaceCanvas.airEnergyImage, this.x, this.y - 112, 20);
                    g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                }
                break;
        }
    }

    /**
     * Move the hazard left by delta, and update its hitbox to match.
     * @param delta pixels to decrease x by.
     */
    final void moveBy(int delta) {
        this.x -= delta;
        // The hitbox runs from 2 px left of the sprite; x 100 with delta 4 gives x 96 and hitbox x
        // 94.
        this.hitbox.x = this.x - 2;
    }
}
