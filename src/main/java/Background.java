/*
 * Paints the race backdrop each frame and scrolls its scenery. draw() lays down, in order, a sky
 * and ground chosen by RaceGame.difficulty, a fixed grey road with moving lane dashes, roadside
 * pieces clipped out of the RaceCanvas sprite sheets, and a repeating strip above the road; later
 * fills cover earlier ones where they overlap. The scenery exists as two copies whose left edges
 * are farOffset and nearOffset, and scroll() moves both copies and the strip left by scrollSpeed,
 * wrapping each copy behind the other. reset() places the copies side by side and stops motion.
 */
import javax.microedition.lcdui.Graphics;

final class Background {
    /**
     * Shared horizontal shift that Refill adds to a rival's x when drawing it and when placing its
     * hitbox; reset() zeroes it and nothing else in this class changes it.
     */
    static int viewOffset;
    /**
     * Left shift of the strip tiles; scroll() keeps it above -20 by snapping back to 0, and
     * reset() leaves it as it is.
     */
    int stripeOffset;
    /**
     * Left edges of the two scenery copies; every scenery piece and lane dash is placed relative
     * to one of them, so each appears once per copy.
     */
    int farOffset;
    int nearOffset;
    static int scrollSpeed;

    public Background() {
    }

    /**
     * Puts the first copy at the screen's left edge and the second boundWidth to its right so
     * together they span two screens, and zeroes scrollSpeed so scroll() moves nothing until it is
     * changed.
     */
    final void reset() {
        this.farOffset   = 0;
        viewOffset       = 0;
        this.nearOffset  = RaceCanvas.boundWidth;
        scrollSpeed = 0;
    }

    public final void draw(Graphics g) {
        // Draw sky and ground based on track
        if (RaceGame.difficulty == 0) {
            g.setColor(146, 201, 12);
            g.fillRect(0, 0, RaceCanvas.boundWidth, 67);
            g.fillRect(0, RaceCanvas.boundHeight - 24, RaceCanvas.boundWidth, 24);
        } else if (RaceGame.difficulty == 1) {
            g.setColor(93, 234, 255);
            // Running sky colour; the loop changes it before drawing each row, so row 0 is already
            // 94, 233, 254.
            int startRed = 93;
            int startGreen = 234;
            int startBlue = 255;
            // Sky gradient, one line at a time
            for (int y = 0; y < 68; y++) {
                if (y % 2 == 0) {
                    startRed++;
                }
                startGreen--;
                if (y % 4 == 0) {
                    startBlue--;
                }
                g.setColor(startRed, startGreen, startBlue);
                g.drawLine(0, y, RaceCanvas.boundWidth, y);
            }
            g.setColor(146, 201, 12);
            g.fillRect(0, RaceCanvas.boundHeight - 24, RaceCanvas.boundWidth, 24);
        } else if (RaceGame.difficulty == 2) {
            g.setColor(93, 234, 255);
            g.fillRect(0, 0, RaceCanvas.boundWidth, 67);
            g.setColor(146, 201, 12);
            g.fillRect(0, RaceCanvas.boundHeight - 24, RaceCanvas.boundWidth, 24);
        }

        // Draw road surface and markings
        g.setColor(219, 219, 219);
        // Road bands stack downward: light rows 67-70, dark rows 71-72, grey surface rows 72-178,
        // dark rows 179-181 and light rows 181-182.
        g.fillRect(0, 67, RaceCanvas.boundWidth, 4);
        g.setColor(30, 96, 4);
        g.fillRect(0, 71, RaceCanvas.boundWidth, 2);
        g.fillRect(0, 179, RaceCanvas.boundWidth, 3);
        g.setColor(155, 163, 155);
        // Drawn after the dark band so the surface covers its lower row at y 72, leaving a single
        // dark row at 71.
        g.fillRect(0, 72, RaceCanvas.boundWidth, 107);
        g.setColor(241, 241, 241);
        // Each dash is two 33x2 bars, the second 2 px right and 2 px lower, drawn once per copy so
        // one dash travels with each scenery layer.
        g.fillRect(this.farOffset + 85, 125, 33, 2);
        g.fillRect(this.farOffset + 87, 127, 33, 2);
        g.fillRect(this.nearOffset + 85, 125, 33, 2);
        g.fillRect(this.nearOffset + 87, 127, 33, 2);
        g.setColor(206, 207, 206);
        // Covers the bottom row of the 3-row dark band started at y 179, so only rows 179-180 stay
        // dark.
        g.fillRect(0, 181, RaceCanvas.boundWidth, 2);

        // Draw roadside scenery based on track
        if (RaceGame.difficulty == 0) {
            // Track 0 scenery
            if (RaceCanvas.isRectVisible(this.farOffset + 5, 180, 64, 44)) {
                g.setClip(this.farOffset + 5, 180, 64, 44);
                // The sheet is drawn 253 px left of and 11 px above the clip box, so the 64x44 box
                // shows sheet columns 253-316, rows 11-54.
                g.drawImage(RaceCanvas.carHouseImage, (this.farOffset + 5) - 253, 169, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 80, 20, 64, 44)) {
                g.setClip(this.nearOffset + 80, 20, 64, 44);
                g.drawImage(RaceCanvas.carHouseImage, (this.nearOffset + 80) - 253, 9, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 110, 20, 36, 41)) {
                g.setClip(this.farOffset + 110, 20, 36, 41);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset + 75, 12, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 80, 182, 36, 41)) {
                g.setClip(this.farOffset + 80, 182, 36, 41);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset + 45, 174, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 100, 182, 36, 41)) {
                g.setClip(this.nearOffset + 100, 182, 36, 41);
                g.drawImage(RaceCanvas.obstacleImage, this.nearOffset + 65, 174, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 10, 15, 44, 49)) {
                g.setClip(this.farOffset + 10, 15, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset - 61, 15, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 50, 15, 44, 49)) {
                g.setClip(this.nearOffset + 50, 15, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.nearOffset - 21, 15, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 70, 7, 57, 55)) {
                g.setClip(this.farOffset + 70, 7, 57, 55);
                g.drawImage(RaceCanvas.carHouseImage, (this.farOffset + 70) - 196, 7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 50, 190, 57, 55)) {
                g.setClip(this.nearOffset + 50, 190, 57, 55);
                g.drawImage(RaceCanvas.carHouseImage, (this.nearOffset + 50) - 196, 190, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
        } else if (RaceGame.difficulty == 1) {
            // Track 1 scenery
            if (RaceCanvas.isRectVisible(this.farOffset + 65, 20, 36, 41)) {
                g.setClip(this.farOffset + 65, 20, 36, 41);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset + 30, 10, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 90, 185, 36, 41)) {
                g.setClip(this.farOffset + 90, 185, 36, 41);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset + 55, 175, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset - 20, 5, 44, 49)) {
                g.setClip(this.farOffset - 20, 5, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, (this.farOffset - 20) - 71, 5, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 50, -3, 44, 49)) {
                g.setClip(this.nearOffset + 50, -3, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.nearOffset - 21, -3, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 20, 185, 44, 49)) {
                g.setClip(this.farOffset + 20, 185, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset - 51, 185, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset, 7, 57, 55)) {
                g.setClip(this.farOffset, 7, 57, 55);
                g.drawImage(RaceCanvas.carHouseImage, this.farOffset - 196, 7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 80, 190, 57, 55)) {
                g.setClip(this.nearOffset + 80, 190, 57, 55);
                g.drawImage(RaceCanvas.carHouseImage, (this.nearOffset + 80) - 196, 190, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 105, 20, 31, 47)) {
                g.setClip(this.farOffset + 105, 20, 31, 47);
                // The image sits 31 px left of and 26 px above the clip, so the box shows
                // airEnergyImage columns 31-61, rows 26-72.
                g.drawImage(RaceCanvas.airEnergyImage, (this.farOffset + 105) - 31, -6, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            // Clip and image share one origin, so this shows the sheet's top-left 31x73 region,
            // its first 7 rows above the screen.
            if (RaceCanvas.isRectVisible(this.farOffset + 131, -7, 31, 73)) {
                g.setClip(this.farOffset + 131, -7, 31, 73);
                g.drawImage(RaceCanvas.airEnergyImage, this.farOffset + 131, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
        } else if (RaceGame.difficulty == 2) {
            // Track 2 scenery
            if (RaceCanvas.isRectVisible(this.farOffset + 95, 19, 31, 47)) {
                g.setClip(this.farOffset + 95, 19, 31, 47);
                g.drawImage(RaceCanvas.airEnergyImage, (this.farOffset + 95) - 31, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
                g.setColor(255, 255, 255);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 125, -7, 31, 73)) {
                g.setClip(this.farOffset + 125, -7, 31, 73);
                g.drawImage(RaceCanvas.airEnergyImage, this.farOffset + 125, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 85, 19, 31, 47)) {
                g.setClip(this.nearOffset + 85, 19, 31, 47);
                g.drawImage(RaceCanvas.airEnergyImage, (this.nearOffset + 85) - 31, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 116, -7, 31, 73)) {
                g.setClip(this.nearOffset + 116, -7, 31, 73);
                g.drawImage(RaceCanvas.airEnergyImage, this.nearOffset + 116, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 158, 19, 31, 47)) {
                g.setClip(this.nearOffset + 158, 19, 31, 47);
                g.drawImage(RaceCanvas.airEnergyImage, (this.nearOffset + 158) - 31, -7, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.farOffset + 15, 5, 44, 49)) {
                g.setClip(this.farOffset + 15, 5, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.farOffset - 56, 5, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
            if (RaceCanvas.isRectVisible(this.nearOffset + 20, 4, 44, 49)) {
                g.setClip(this.nearOffset + 20, 4, 44, 49);
                g.drawImage(RaceCanvas.obstacleImage, this.nearOffset - 51, 4, 20);
                g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
            }
        }

        // Draw repeating strip above the road
        for (int x = 0; x < 176; x += 20) {
            g.setClip(this.stripeOffset + x, 51, 30, 16);
            // The image is placed 33 px above the clip, so each tile shows obstacleImage rows
            // 33-48, columns 0-29.
            g.drawImage(RaceCanvas.obstacleImage, this.stripeOffset + x, 18, 20);
            g.setClip(0, 0, RaceCanvas.boundWidth, RaceCanvas.boundHeight);
        }
    }

    /**
     * Scroll the two scenery layers and the strip by scrollSpeed each tick.
     * Each layer wraps to maintain seamless infinite scrolling.
     */
    public final void scroll() {
        // far is moved and wrapped before near is moved; with boundWidth 176 and scrollSpeed 4,
        // far reaching -176 while near is still 4 puts far at 180, and near then drops to 0 in the
        // same call, leaving a 180 px gap.
        this.farOffset = this.farOffset - scrollSpeed;
        if (this.farOffset <= (-RaceCanvas.boundWidth)) {
            this.farOffset = RaceCanvas.boundWidth + this.nearOffset;
        }
        this.nearOffset = this.nearOffset - scrollSpeed;
        if (this.nearOffset <= (-RaceCanvas.boundWidth)) {
            // near wraps after far has already moved in this call, so it lands exactly boundWidth
            // beyond far.
            this.nearOffset = this.farOffset + RaceCanvas.boundWidth;
        }
        this.stripeOffset = this.stripeOffset - scrollSpeed;
        // Tiles repeat every 20 px, so jumping from -20 back to 0 redraws the same pattern and the
        // strip looks continuous.
        if (this.stripeOffset <= -20) {
            this.stripeOffset = 0;
        }
    }
}
