/*
 * Models one fixed road obstacle chosen by a kind code from 0 to 9. The constructor picks a
 * collision box size and vertical offset for that kind. paint draws the matching region of a
 * shared RaceCanvas sprite sheet, and shift scrolls the obstacle left and drags the box with it.
 * The painted rectangle and the collision box are sized separately, so for several kinds the box
 * covers only part of what is drawn. The box's x stays 0 until the first shift, so shift has to
 * run before collisions use it.
 */
import javax.microedition.lcdui.Graphics;

final class Obstacle
{
    int posX;
    int posY;
    byte kind;
    HitBox sprite;
    boolean alive;
    byte variant;

    /**
     * Kind codes outside 0 to 9 fall through to the default branch and leave sprite null, so
     * shift, which writes sprite.x, needs a kind in that range.
     */
    public Obstacle(int x, int y, byte type, byte var)
    {
        this.posX = x;
        this.posY = y;
        this.kind = type;
        this.variant = var;

        // The hit box starts at x = 0; shift() moves it along with the obstacle.
        switch (this.kind)
        {
            case 0:
                this.sprite = new HitBox(0, y, 7, 6);
                break;
            case 1:
                this.sprite = new HitBox(0, y, 12, 8);
                break;
            case 2:
                this.sprite = new HitBox(0, y, 10, 10);
                break;
            case 3:
                // Kinds 3 to 6, 8 and 9 push the box down from posY by 8, 12 or 5 pixels, so
                // collisions use only a lower band of the image. For example, kind 4 paints 50x26
                // from posY but its box covers only rows posY+12 to posY+17.
                this.sprite = new HitBox(0, y + 8, 25, 8);
                break;
            case 4:
                this.sprite = new HitBox(0, y + 12, 50, 6);
                break;
            case 5:
                this.sprite = new HitBox(0, y + 12, 49, 6);
                break;
            case 6:
                this.sprite = new HitBox(0, y + 12, 56, 6);
                break;
            case 7:
                this.sprite = new HitBox(0, y, 25, 10);
                break;
            case 8:
                this.sprite = new HitBox(0, y + 5, 50, 30);
                break;
            case 9:
                this.sprite = new HitBox(0, y + 5, 53, 32);
                break;
            default:
                break;
        }
    }

    /**
     * Each case first skips drawing when its rectangle is off screen. It then clips to the
     * obstacle's own size and draws the whole sheet, offset so the wanted sub-image lands inside
     * the clip; anchor 20 is Graphics.TOP | LEFT. Resetting the clip to the full screen afterwards
     * keeps later drawing from being cut to this rectangle.
     */
    public final void paint(Graphics g)
    {
        switch (this.kind)
        {
            case 0:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 7, 6)) {
                    g.setClip(this.posX, this.posY, 7, 6);
                    // Drawing the sheet at posX - 25 puts sheet column 25 at posX, so the 7x6 clip
                    // shows sheet columns 25 to 31 and rows 0 to 5.
                    g.drawImage(RaceCanvas.obstacleBgImage, this.posX - 25, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 1:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 12, 8)) {
                    g.setClip(this.posX, this.posY, 12, 8);
                    g.drawImage(RaceCanvas.obstacleBgImage, this.posX - 34, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 2:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 10, 10)) {
                    g.setClip(this.posX, this.posY, 10, 10);
                    g.drawImage(RaceCanvas.obstacleBgImage, this.posX - 49, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 3:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 37, 18)) {
                    g.setClip(this.posX, this.posY, 37, 18);
                    g.drawImage(RaceCanvas.manholeImage, this.posX, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 4:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 50, 26)) {
                    g.setClip(this.posX, this.posY, 50, 26);
                    // A negative y offset selects a row the same way: here sheet row 19 lands at
                    // posY, so the 50x26 clip shows sheet rows 19 to 44.
                    g.drawImage(RaceCanvas.carHouseImage, this.posX - 105, this.posY - 19, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 5:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 49, 25)) {
                    g.setClip(this.posX, this.posY, 49, 25);
                    g.drawImage(RaceCanvas.carHouseImage, this.posX, this.posY - 20, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 6:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 56, 24)) {
                    g.setClip(this.posX, this.posY, 56, 24);
                    g.drawImage(RaceCanvas.carHouseImage, this.posX - 48, this.posY - 21, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 7:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 25, 10)) {
                    g.setClip(this.posX, this.posY, 25, 10);
                    g.drawImage(RaceCanvas.obstacleBgImage, this.posX, this.posY, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 8:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 50, 32)) {
                    g.setClip(this.posX, this.posY, 50, 32);
                    g.drawImage(RaceCanvas.airEnergyImage, this.posX - 2, this.posY - 52, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            case 9:
                if (RaceCanvas.isAreaVisible(this.posX, this.posY, 53, 34)) {
                    g.setClip(this.posX, this.posY, 53, 34);
                    g.drawImage(RaceCanvas.airEnergyImage, this.posX, this.posY - 84, 20);
                    g.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the obstacle left by amount and keeps the box 2 pixels left of the drawn position. For
     * example, posX 100 shifted by 4 gives posX 96 and sprite.x 94; a negative amount moves it
     * right.
     */
    final void shift(int amount)
    {
        this.posX -= amount;
        this.sprite.x = this.posX - 2;
    }
}
