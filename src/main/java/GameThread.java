/*
 * Runs a four-racer track game. A background thread repeatedly calls tick, which spawns obstacle
 * waves by distance, scrolls the track, resolves obstacle and racer contacts, records finishing
 * places and drains the health and time bars until one of three end flags is set. startLevel
 * resets the race and sets phase 1; during that phase paint draws a countdown and then switches to
 * phase 2, which lets the thread start ticking. paintGame draws the HUD, obstacles and racers in
 * depth order plus the end screens. keyPressed steers and pedals the player, or picks the next
 * screen once an end flag is set. tick, startLevel and paintGame are synchronized on this object,
 * and much of the race state is static.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameThread extends Thread {

    /**
     * Separate thread created and started by the constructor to execute run on this object.
     */
    Thread thread;
    static Pickup[] lanes;                          // racers: 0-2 opponents, 3 the player
    /**
     * Reset by startLevel and scrolled once per tick, after its static offset and speed are set
     * from the player's speed. It is painted first so everything else draws over it.
     */
    Background score = new Background();            // scrolling track background
    /**
     * Started when the countdown in paint ends, stopped in tick when the player finishes, and
     * painted with the HUD while no end flag is set.
     */
    Stopwatch events = new Stopwatch();              // stopwatch used to measure level time
    /**
     * Holds only the current wave. Each new wave clears the list, and tick drops items once they
     * scroll to x <= -40.
     */
    Vector items;                                   // obstacles on the track
    /**
     * Shared by randomInt; each constructor call replaces it with a new instance.
     */
    public static Random random;

    /**
     * Rewritten by startLevel to 10000, 12000 or 14000; drawHud scales its progress lines to
     * match.
     */
    static int levelGoal = 14000;                   // finish distance for current level
    /**
     * Chooses the goal, the obstacle waves and the record time checked by withinTimeLimit.
     * startLevel maps 0 or less, 1, and 2 or more to the three goals.
     */
    static byte level;
    /**
     * Compared with the level's record time in withinTimeLimit. The bar methods set it to 60000
     * when health or time runs out.
     */
    static long timer;
    /**
     * 1 after a press from the second pedal group and 0 after the first, so only alternating
     * presses add speed.
     */
    byte keyState;                                  // which pedal key was pressed last
    /**
     * Counts ticks between automatic slowdowns. It climbs to 11, the player loses one speed unit,
     * and the count restarts at 0.
     */
    byte tickCount;
    /**
     * Number of racers that have reached the goal this level. The next finisher's place is this
     * value after increment, and it stops counting at 4.
     */
    static byte levelsCleared;
    /**
     * End flags levelWon, gameLost and timeUp. Every place that sets one true also sets the other
     * two false, so at most one is true. Any of them hides the HUD and makes keyPressed act on the
     * confirm keys.
     */
    static boolean levelWon;
    static boolean gameLost;
    static boolean timeUp;
    /**
     * True once the player has struck an obstacle during the current tick.
     */
    boolean hitThisFrame;
    /**
     * Only phase 2 lets run call tick. paint moves phase 1 to 2 when the countdown finishes.
     */
    byte phase;                                     // phase: 1=countdown, 2=running
    /**
     * Set when the player touches a kind 8 or 9 obstacle. Until startLevel clears it, keyPressed
     * ignores steering and pedaling.
     */
    static boolean bonusTriggered;
    byte introFrame;                                // countdown frame counter
    /**
     * Starts each tick at 4 and loses one for every racer behind the player. It keeps its last
     * value once the player reaches the goal.
     */
    byte lanesLeft;                                 // player's current position out of 4
    /**
     * Bar widths in pixels, 0 to 30, drawn inside 30-pixel frames; startLevel sets both to 30.
     */
    static byte timeBar;                            // remaining time
    static byte healthBar;                          // remaining health
    /**
     * Tick counters that pace the time and health drains. They are bytes, so they wrap after 127.
     */
    byte timeTicks;
    byte healthTicks;
    boolean running;
    /**
     * Set by startLevel; run ticks only while this is true and phase is 2.
     */
    boolean active;
    boolean imagesLoaded;                           // whether end-screen images are loaded
    int endStage;                                   // set once the end-of-level sound has played
    /**
     * 0 after startLevel. Each value names the last wave spawned, so each distance threshold fires
     * once.
     */
    byte wave;                                      // obstacle wave counter for spawning

    /**
     * Creates four racers, the obstacle list and the random source, then starts the loop thread at
     * once. tick does no work until startLevel runs, because active starts false and phase starts
     * at 0.
     */
    public GameThread() {
        lanes = new Pickup[4];
        items = new Vector();
        for (int i = 0; i < 4; i++) {
            GameThread.lanes[i] = new Pickup();
        }
        random = new Random();
        this.imagesLoaded = false;
        this.running = true;
        (this.thread = new Thread(this)).start();
    }

    /**
     * Polls about every 2 ms. Any exception from tick or the sleep is swallowed, so the loop keeps
     * going until running is false.
     */
    public final void run() {
        while (this.running) {
            try {
                if (this.active && this.phase == 2) {
                    this.tick();
                }
                Thread.sleep(2L);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * One game step, synchronized with startLevel and paintGame so painting and level resets do
     * not interleave with a step. The order matters: items are spawned and moved before collisions
     * are tested, and racer rows are zoned before racers are compared. The end flags are decided
     * before the end sound is chosen.
     */
    final synchronized void tick() {
        this.spawnItems();
        // Track scrolling is driven by the player's speed alone.
        Background.idleOffset -= lanes[3].speed;
        Background.scrollSpeed = lanes[3].speed;
        this.score.scroll();
        this.hitThisFrame = false;
        // Each item is moved left by the player's speed, tested against the player and then
        // against each opponent. A racer pushed by one item can therefore meet a later item in its
        // new row during the same tick.
        for (int i = 0; i < this.items.size(); ++i) {
            final Obstacle item = (Obstacle) this.items.elementAt(i);
            item.shift(GameThread.lanes[3].speed);
            this.checkItemCollision(item);
            this.applyItemEffect(item, 0);
            this.applyItemEffect(item, 1);
            this.applyItemEffect(item, 2);
            // Decrementing i keeps the loop from skipping the element that shifts into the removed
            // slot.
            if (item.posX <= -40) {
                this.items.removeElementAt(i--);
            }
        }
        // Place counting restarts each tick only while the player is still short of the goal.
        if (GameThread.lanes[3].distance < GameThread.levelGoal) {
            this.lanesLeft = 4;
        }
        // For each racer: update its row zone, resolve contact with the player, advance it, count
        // it for the place display and record its finish.
        for (int i = 0; i < 4; ++i) {
            this.updateLaneZone(i);
            // Contact needs both the same zone and overlapping bounds. If the player is level or
            // ahead in x, the opponent drops to speed 2 and is shoved one row down, wrapping from
            // the bottom row 85 to 70. Otherwise the player stops dead.
            if (i < 3 && GameThread.lanes[3].variant == GameThread.lanes[i].variant && GameThread.lanes[3].bounds.intersects(GameThread.lanes[i].bounds)) {
                if (GameThread.lanes[3].posX >= GameThread.lanes[i].posX) {
                    GameThread.lanes[i].speed = 2;
                    if (GameThread.lanes[i].posY >= 85) {
                        final Pickup p = GameThread.lanes[i];
                        p.posY = 70;
                    } else {
                        final Pickup p2 = GameThread.lanes[i];
                        p2.posY += 15;
                    }
                } else {
                    GameThread.lanes[3].speed = 0;
                }
            }
            GameThread.lanes[i].update();
            // A racer counts as behind when its distance is smaller than the player's; for i = 3
            // the test is always false. Example: opponents at 3000, 5000 and 6000 with the player
            // at 5500 put two racers behind, so lanesLeft is 4 - 2 = 2 and shows as 2/4.
            if (GameThread.lanes[i].distance < GameThread.lanes[3].distance && GameThread.lanes[3].distance < GameThread.levelGoal) {
                --this.lanesLeft;
            }
            // collected makes each racer's finish count once. levelsCleared then gives its place,
            // so the first finisher gets phase 1 and the fourth gets phase 4.
            if (GameThread.levelsCleared < 4 && GameThread.lanes[i].distance >= GameThread.levelGoal && !GameThread.lanes[i].collected) {
                ++GameThread.levelsCleared;
                GameThread.lanes[i].phase = GameThread.levelsCleared;
                GameThread.lanes[i].collected = true;
                // Player finished in the top three. On level 2 and above this sets gameLost and
                // loads the end-screen image; below that it sets levelWon and clears the track.
                if (i == 3 && GameThread.lanes[3].distance >= GameThread.levelGoal && GameThread.lanes[3].phase >= 1 && GameThread.lanes[3].phase <= 3) {
                    this.events.stop();
                    if (GameThread.level >= 2) {
                        if (!this.imagesLoaded) {
                            this.loadImages();
                            this.imagesLoaded = true;
                        }
                        GameThread.timeUp = false;
                        GameThread.gameLost = true;
                        GameThread.levelWon = false;
                        // Player speed is zeroed on every finish. keyPressed also refuses to add
                        // speed once the distance reaches the goal.
                        GameThread.lanes[3].speed = 0;
                    } else {
                        GameThread.levelWon = true;
                        GameThread.timeUp = false;
                        GameThread.gameLost = false;
                        GameThread.lanes[3].speed = 0;
                        // Clearing the items leaves only racers on screen behind the cleared
                        // message.
                        this.items.removeAllElements();
                    }
                } else if (GameThread.lanes[3].distance >= GameThread.levelGoal && GameThread.lanes[3].phase >= 4) {
                    if (!this.imagesLoaded) {
                        this.loadImages();
                        this.imagesLoaded = true;
                    }
                    GameThread.timeUp = true;
                    GameThread.lanes[3].speed = 0;
                    this.events.stop();
                    GameThread.gameLost = false;
                    GameThread.levelWon = false;
                }
            }
        }
        // Bars drain after the race step. Either one emptying ends the race as timeUp.
        this.tickHealthBar();
        this.tickTimeBar();
        // Coasting drag: the player loses one speed unit every 11 ticks, so speed must be kept up
        // by pedaling.
        ++this.tickCount;
        if (this.tickCount > 10) {
            if (GameThread.lanes[3].speed > 0) {
                final Pickup p3 = GameThread.lanes[3];
                --p3.speed;
            }
            this.tickCount = 0;
        }
        // endStage lets the end sound play only once until startLevel resets it to 0. timeUp is
        // checked first, then levelWon, then gameLost.
        if (GameThread.timeUp) {
            if (this.endStage == 0) {
                RaceCanvas.sound.playTimeUpSound();
                this.endStage = 1;
            }
        } else if (GameThread.levelWon) {
            if (this.endStage == 0) {
                RaceCanvas.sound.playLevelWonSound();
                this.endStage = 1;
            }
        } else if (GameThread.gameLost && this.endStage == 0) {
            RaceCanvas.sound.playGameLostSound();
            this.endStage = 1;
        }
    }

    /**
     * Resets everything for level n. A level of 0 or less gives goal 10000, 1 gives 12000, and 2
     * or more gives 14000.
     */
    public final synchronized void startLevel(final byte n) {
        GameThread.level = n;
        this.endStage = 0;
        this.items.removeAllElements();
        if (GameThread.level <= 0) {
            GameThread.levelGoal = 10000;
        } else if (GameThread.level == 1) {
            GameThread.levelGoal = 12000;
        } else if (GameThread.level >= 2) {
            GameThread.levelGoal = 14000;
        }
        this.score.reset();
        // Racers are placed before the bars and counters are reset. Phase 1 keeps the thread idle
        // until paint finishes the countdown.
        this.spawnLanes();
        this.lanesLeft = 4;
        GameThread.lanes[3].resetFill();
        this.phase = 1;
        GameThread.gameLost = false;
        GameThread.levelWon = false;
        GameThread.timeUp = false;

        this.introFrame = 0;
        this.healthTicks = 0;
        this.timeTicks = 0;
        // Both bars start full at 30, the width of their HUD frames.
        GameThread.healthBar = (GameThread.timeBar = 30);
        GameThread.levelsCleared = 0;
        this.wave = 0;
        this.hitThisFrame = false;
        GameThread.bonusTriggered = false;
        this.active = true;
        // Drops the end-screen image; the end paths in tick and the bar methods load it again when
        // the race ends.
        this.unloadImages();
        this.imagesLoaded = false;
    }

    /**
     * Places the opponents on rows 40, 55 and 70 with a random speed of 4 to 6, and the player on
     * row 85 at speed 2. These rows are the lower bounds of zones 0 to 3 in updateLaneZone.
     */
    final void spawnLanes() {
        GameThread.lanes[0].init(10, 40, (byte) randomInt(4, 6), (byte) 0, (byte) 1, (byte) 0, (byte) 0);
        GameThread.lanes[1].init(10, 55, (byte) randomInt(4, 6), (byte) 0, (byte) 1, (byte) 1, (byte) 1);
        GameThread.lanes[2].init(10, 70, (byte) randomInt(4, 6), (byte) 0, (byte) 1, (byte) 2, (byte) 2);
        GameThread.lanes[3].init(10, 85, (byte) 2, (byte) 1, (byte) 1, (byte) 3, (byte) 3);
    }

    /**
     * Returns a value in [n, n2] inclusive. The unsigned shift makes the raw value non-negative,
     * and the modulo picks one of n2 - n + 1 offsets. Example: randomInt(4, 6) takes the value
     * modulo 3, giving 0 to 2, then adds 4 for 4 to 6. n2 equal to n - 1 makes the divisor 0 and
     * throws ArithmeticException.
     */
    public static final int randomInt(final int n, final int n2) {
        int n3 = Math.abs(GameThread.random.nextInt() >>> 1) % (n2 - n + 1);
        n3 += n;
        return n3;
    }

    /**
     * Phase 1 draws the track and racers under a countdown box for 41 paint calls: frames 0 to 10
     * show the level, 11 to 20 Get, 21 to 30 Set, and 31 to 40 Go. The countdown advances with
     * painting, not with tick. The next call sets every racer's state to 2, starts the stopwatch
     * and switches to phase 2, drawing nothing that frame.
     */
    final void paint(final Graphics graphics) {
        switch (this.phase) {
            case 1: {
                if (this.introFrame < 41) {
                    this.score.paint(graphics);
                    for (int i = 0; i < 4; ++i) {
                        GameThread.lanes[i].paint(graphics);
                    }
                    // Countdown box: a 42 by 25 fill with a one-pixel border drawn just outside
                    // it.
                    graphics.setColor(146, 201, 12);
                    graphics.fillRect(50, 70, 42, 25);
                    graphics.setColor(0, 74, 0);
                    graphics.drawRect(49, 69, 44, 27);
                    graphics.setColor(255, 0, 0);
                    if (introFrame <= 10) {
                        // level is zero-based, so level 0 shows LEVEL1.
                        graphics.drawString(" LEVEL" + (GameThread.level + 1), 71, 77, 17);
                        ++this.introFrame;
                    } else if (this.introFrame > 10 && this.introFrame <= 20) {
                        graphics.drawString("Get", 70, 79, 17);
                        ++this.introFrame;
                    } else if (this.introFrame <= 30 && this.introFrame > 20) {
                        graphics.drawString("Set", 70, 79, 17);
                        ++this.introFrame;
                    } else if (this.introFrame <= 40 && this.introFrame > 30) {
                        graphics.drawString(" Go ", 70, 79, 17);
                        ++this.introFrame;
                    }
                } else {
                    for (int i = 0; i < 4; ++i) {
                        GameThread.lanes[i].state = 2;
                    }
                    try {
                        // A failure to start the stopwatch is only printed, and the race still
                        // begins.
                        this.events.start();
                    } catch (Exception ex) {
                        System.out.println("error logStartTime " + ex);
                    }
                    this.events.formatLimit();
                    this.phase = 2;
                    break;
                }
                break;
            }
            case 2: {
                this.paintGame(graphics);
                break;
            }
        }
    }

    /**
     * True when timer is at most the level's record time parsed as an int. Example: timer 45000
     * against a record of 50000 gives true. A record string that is not a number throws
     * NumberFormatException up to keyPressed.
     */
    final boolean withinTimeLimit() {
        if (timer <= Integer.parseInt(RaceCanvas.recordTimes[level])) {
            return true;
        }
        return false;
    }

    /**
     * Releases the end-screen image and requests garbage collection before a new race. Errors are
     * only printed.
     */
    final void unloadImages() {
        try {
            if (RaceCanvas.cyclistImage != null) {
                RaceCanvas.cyclistImage = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
            System.out.println("Error in unloadImages function in MainGame" + ex);
        }
    }

    /**
     * Clears the obstacles first so their memory can be reclaimed before the end-screen image is
     * created. Errors are only printed.
     */
    final void loadImages() {
        try {
            this.items.removeAllElements();
            System.gc();
            Runtime.getRuntime().gc();
            RaceCanvas.cyclistImage = Image.createImage("/winloseScreen.png");
        } catch (Exception ex) {
            System.out.println("Error in loadImages function in MainGame" + ex);
        }
    }

    /**
     * Spawns obstacles into the track based on the current distance and
     * level. Each wave is spawned once, when the player passes its
     * distance threshold and the previous wave has been spawned.
     */

    final void spawnItems() {
        // Each branch fires only when the player passes its threshold and wave equals the previous
        // wave number. A jump past two thresholds therefore spawns the later wave on the following
        // tick. Level 0 has waves from 1000 to 7000, level 1 from 1000 to 9000 and level 2 from
        // 1000 to 11000, each 2000 apart. Any other level spawns nothing, and every wave clears
        // the remaining items before adding its own.
        switch (GameThread.level) {
            case 0: {
                if (GameThread.lanes[3].distance >= 1000 && this.wave == 0) {
                    this.wave = 1;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(300, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(600, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(200, 98, (byte) 7, (byte) 3));
                    this.items.addElement(new Obstacle(900, 80, (byte) 1, (byte) 2));
                    this.items.addElement(new Obstacle(1200, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1950, 55, (byte) 4, (byte) 1));
                    break;
                }
                // With wave 1 spawned at 1000, this waits for 3000; the wave 1 items stay on the
                // list until then.
                if (GameThread.lanes[3].distance >= 3000 && this.wave == 1) {
                    this.wave = 2;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(200, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(300, 40, (byte) 6, (byte) 0));
                    this.items.addElement(new Obstacle(600, 98, (byte) 7, (byte) 3));
                    this.items.addElement(new Obstacle(600, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(900, 70, (byte) 5, (byte) 2));
                    this.items.addElement(new Obstacle(1200, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 54, (byte) 0, (byte) 0));
                    this.items.addElement(new Obstacle(1550, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1950, 40, (byte) 4, (byte) 0));
                    break;
                }
                if (GameThread.lanes[3].distance >= 5000 && this.wave == 2) {
                    this.wave = 3;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(100, 98, (byte) 2, (byte) 3));
                    this.items.addElement(new Obstacle(300, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(350, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(600, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(900, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 40, (byte) 6, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1500, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 85, (byte) 6, (byte) 3));
                    this.items.addElement(new Obstacle(1800, 40, (byte) 4, (byte) 0));
                    break;
                }
                if (GameThread.lanes[3].distance >= 7000 && this.wave == 3) {
                    this.wave = 4;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(200, 98, (byte) 2, (byte) 3));
                    this.items.addElement(new Obstacle(300, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(600, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(900, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(950, 55, (byte) 5, (byte) 1));
                    this.items.addElement(new Obstacle(1200, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 80, (byte) 7, (byte) 2));
                    this.items.addElement(new Obstacle(1800, 40, (byte) 6, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 70, (byte) 4, (byte) 2));
                    break;
                }
                break;
            }
            // Level 1 follows the same thresholds and adds a fifth wave at 9000 before its 12000
            // goal.
            case 1: {
                if (GameThread.lanes[3].distance >= 1000 && this.wave == 0) {
                    this.wave = 1;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(200, 98, (byte) 7, (byte) 3));
                    this.items.addElement(new Obstacle(350, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(700, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(750, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1050, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1050, 70, (byte) 5, (byte) 2));
                    this.items.addElement(new Obstacle(1200, 54, (byte) 0, (byte) 0));
                    this.items.addElement(new Obstacle(1400, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1700, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(1750, 55, (byte) 6, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 98, (byte) 2, (byte) 3));
                    break;
                }
                if (GameThread.lanes[3].distance >= 3000 && this.wave == 1) {
                    this.wave = 2;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(108, 65, (byte) 1, (byte) 1));
                    this.items.addElement(new Obstacle(350, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(350, 80, (byte) 7, (byte) 2));
                    this.items.addElement(new Obstacle(700, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(900, 80, (byte) 3, (byte) 2));
                    this.items.addElement(new Obstacle(1050, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1050, 54, (byte) 2, (byte) 0));
                    this.items.addElement(new Obstacle(1400, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1450, 55, (byte) 4, (byte) 1));
                    this.items.addElement(new Obstacle(1750, 20, (byte) 9, (byte) 3));
                    this.items.addElement(new Obstacle(1800, 98, (byte) 2, (byte) 3));
                    break;
                }
                if (GameThread.lanes[3].distance >= 5000 && this.wave == 2) {
                    this.wave = 3;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 54, (byte) 2, (byte) 0));
                    this.items.addElement(new Obstacle(350, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(650, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(750, 55, (byte) 4, (byte) 1));
                    this.items.addElement(new Obstacle(1000, 90, (byte) 3, (byte) 3));
                    this.items.addElement(new Obstacle(1050, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1050, 80, (byte) 1, (byte) 2));
                    this.items.addElement(new Obstacle(1400, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1650, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(1750, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 85, (byte) 6, (byte) 3));
                    break;
                }
                if (GameThread.lanes[3].distance >= 7000 && this.wave == 3) {
                    this.wave = 4;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(150, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(350, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(400, 65, (byte) 2, (byte) 0));
                    this.items.addElement(new Obstacle(450, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(700, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(850, 80, (byte) 2, (byte) 2));
                    this.items.addElement(new Obstacle(1050, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(1100, 55, (byte) 5, (byte) 1));
                    this.items.addElement(new Obstacle(1400, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(1600, 90, (byte) 3, (byte) 3));
                    this.items.addElement(new Obstacle(1750, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1900, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1950, 65, (byte) 7, (byte) 1));
                    break;
                }
                if (GameThread.lanes[3].distance >= 9000 && this.wave == 4) {
                    this.wave = 5;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 55, (byte) 6, (byte) 1));
                    this.items.addElement(new Obstacle(200, 80, (byte) 7, (byte) 2));
                    this.items.addElement(new Obstacle(350, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(700, 54, (byte) 1, (byte) 0));
                    this.items.addElement(new Obstacle(750, 55, (byte) 5, (byte) 1));
                    this.items.addElement(new Obstacle(1050, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1050, 85, (byte) 4, (byte) 3));
                    this.items.addElement(new Obstacle(1400, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(1450, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1750, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 70, (byte) 5, (byte) 2));
                    break;
                }
                break;
            }
            // Level 2 adds waves at 9000 and 11000 before its 14000 goal.
            case 2: {
                if (GameThread.lanes[3].distance >= 1000 && this.wave == 0) {
                    this.wave = 1;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(200, 98, (byte) 1, (byte) 3));
                    this.items.addElement(new Obstacle(400, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(800, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(850, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 80, (byte) 7, (byte) 2));
                    this.items.addElement(new Obstacle(1600, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1650, 55, (byte) 4, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 98, (byte) 7, (byte) 3));
                    break;
                }
                if (GameThread.lanes[3].distance >= 3000 && this.wave == 1) {
                    this.wave = 2;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(150, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(400, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(600, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(800, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(850, 55, (byte) 5, (byte) 1));
                    this.items.addElement(new Obstacle(950, 80, (byte) 1, (byte) 2));
                    this.items.addElement(new Obstacle(1200, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1500, 85, (byte) 4, (byte) 3));
                    this.items.addElement(new Obstacle(1600, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(1650, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 20, (byte) 9, (byte) 0));
                    break;
                }
                if (GameThread.lanes[3].distance >= 5000 && this.wave == 2) {
                    this.wave = 3;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 45, (byte) 3, (byte) 0));
                    this.items.addElement(new Obstacle(150, 54, (byte) 2, (byte) 0));
                    this.items.addElement(new Obstacle(400, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(500, 85, (byte) 5, (byte) 3));
                    this.items.addElement(new Obstacle(600, 55, (byte) 6, (byte) 1));
                    this.items.addElement(new Obstacle(650, 54, (byte) 1, (byte) 0));
                    this.items.addElement(new Obstacle(800, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(1250, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1300, 80, (byte) 7, (byte) 2));
                    this.items.addElement(new Obstacle(1600, 20, (byte) 9, (byte) 0));
                    break;
                }
                if (GameThread.lanes[3].distance >= 7000 && this.wave == 3) {
                    this.wave = 4;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 54, (byte) 2, (byte) 0));
                    this.items.addElement(new Obstacle(150, 55, (byte) 4, (byte) 1));
                    this.items.addElement(new Obstacle(200, 85, (byte) 5, (byte) 3));
                    this.items.addElement(new Obstacle(400, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(550, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(800, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1200, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1300, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(1600, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1700, 40, (byte) 6, (byte) 0));
                    this.items.addElement(new Obstacle(1750, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1800, 80, (byte) 0, (byte) 2));
                    break;
                }
                if (GameThread.lanes[3].distance >= 9000 && this.wave == 4) {
                    this.wave = 5;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(200, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(350, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(700, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(750, 80, (byte) 1, (byte) 2));
                    this.items.addElement(new Obstacle(1050, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(1050, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1400, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1450, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1750, 40, (byte) 4, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 65, (byte) 1, (byte) 1));
                    break;
                }
                if (GameThread.lanes[3].distance >= 11000 && this.wave == 5) {
                    this.wave = 6;
                    this.items.removeAllElements();
                    this.items.addElement(new Obstacle(100, 54, (byte) 7, (byte) 0));
                    this.items.addElement(new Obstacle(150, 65, (byte) 2, (byte) 1));
                    this.items.addElement(new Obstacle(250, 85, (byte) 4, (byte) 3));
                    this.items.addElement(new Obstacle(400, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(800, 40, (byte) 5, (byte) 0));
                    this.items.addElement(new Obstacle(1000, 56, (byte) 3, (byte) 1));
                    this.items.addElement(new Obstacle(1200, 40, (byte) 6, (byte) 0));
                    this.items.addElement(new Obstacle(1400, 65, (byte) 7, (byte) 1));
                    this.items.addElement(new Obstacle(1450, 70, (byte) 4, (byte) 2));
                    this.items.addElement(new Obstacle(1600, 20, (byte) 8, (byte) 0));
                    this.items.addElement(new Obstacle(1800, 20, (byte) 9, (byte) 0));
                    this.items.addElement(new Obstacle(1850, 40, (byte) 4, (byte) 0));
                    break;
                }
                break;
            }
        }
    }

    /**
     * Pushes the player one 15-pixel row away from the obstacle: up when the obstacle has a
     * smaller y, otherwise down, except that the bottom row 85 goes to 70. The player then stops,
     * and the background speed is matched so scrolling halts in the same tick.
     */
    final void applyItemHit(final Obstacle item) {
        this.hitThisFrame = true;
        if (item.posY < GameThread.lanes[3].posY) {
            final Pickup p = GameThread.lanes[3];
            p.posY -= 15;
        } else if (GameThread.lanes[3].posY >= 85) {
            final Pickup p2 = GameThread.lanes[3];
            p2.posY = 70;
        } else {
            final Pickup p3 = GameThread.lanes[3];
            p3.posY += 15;
        }
        GameThread.lanes[3].speed = 0;
        Background.scrollSpeed = GameThread.lanes[3].speed;
    }

    /**
     * Maps a y position to a zone index: 40 to 54 gives 0, 55 to 69 gives 1, 70 to 84 gives 2, and
     * 85 and above gives 3. Below 40 the previous zone is kept. Example: posY 62 gives zone 1.
     */
    final void updateLaneZone(final int i) {
        if (GameThread.lanes[i].posY >= 40 && GameThread.lanes[i].posY < 55) {
            GameThread.lanes[i].variant = 0;
        } else if (GameThread.lanes[i].posY >= 55 && GameThread.lanes[i].posY < 70) {
            GameThread.lanes[i].variant = 1;
        } else if (GameThread.lanes[i].posY >= 70 && GameThread.lanes[i].posY < 85) {
            GameThread.lanes[i].variant = 2;
        } else if (GameThread.lanes[i].posY >= 85) {
            GameThread.lanes[i].variant = 3;
        }
    }

    /**
     * Opponent n is pushed one row away from an overlapping obstacle in its zone, with the same
     * bottom-row rule as applyItemHit. Unlike the player, it keeps its speed. Kinds 8 and 9 never
     * push.
     */
    final void applyItemEffect(final Obstacle item, final int n) {
        if ((item.variant == GameThread.lanes[n].variant) && item.kind != 8 && item.kind != 9 && (item.sprite.intersects(GameThread.lanes[n].bounds))) {
            if (item.posY < GameThread.lanes[n].posY) {
                final Pickup p = GameThread.lanes[n];
                p.posY -= 15;
            } else if (GameThread.lanes[n].posY >= 85) {
                final Pickup p2 = GameThread.lanes[n];
                p2.posY = 70;
            } else {
                final Pickup p3 = GameThread.lanes[n];
                p3.posY += 15;
            }
        }
    }

    // Applies the effect of an obstacle the player runs into:
    // kinds 0-2 cost health, kind 7 costs time, kinds 8 and 9 change the player's state once.
    final void checkItemCollision(final Obstacle item) {
        // hitThisFrame is cleared once per tick, before the items are tested, and set by
        // applyItemHit. keyPressed reads it to block acceleration.
        if (item.sprite.intersects(GameThread.lanes[3].bounds)) {
            // Health and time lose 2 per overlapping tick. A bar at 1 drops to -1, and a later hit
            // at 0 or below sets it back to 0. The bar methods treat any value not above 0 as
            // empty.
            if (item.kind == 0 || item.kind == 1 || item.kind == 2) {
                this.applyItemHit(item);
                if (GameThread.healthBar > 0) {
                    GameThread.healthBar -= 2;
                } else {
                    GameThread.healthBar = 0;
                }
            } else if (item.kind == 7) {
                this.applyItemHit(item);
                if (GameThread.timeBar > 0) {
                    GameThread.timeBar -= 2;
                } else {
                    GameThread.timeBar = 0;
                }
            } else if (item.kind == 4 || item.kind == 5 || item.kind == 6 || item.kind == 3) {
                // Kinds 3 to 6 only push and stop the player, with no bar cost.
                this.applyItemHit(item);
            } else if (item.kind == 8 && !item.alive) {
                // alive marks the item as used, so a kind 8 or 9 item triggers once even if the
                // player stays on it. Kind 8 sets player state 4 and kind 9 sets state 3; both
                // stop steering and pedaling through bonusTriggered.
                item.alive = true;
                GameThread.bonusTriggered = true;
                GameThread.lanes[3].state = 4;
            } else if (item.kind == 9 && !item.alive) {
                item.alive = true;
                GameThread.bonusTriggered = true;
                GameThread.lanes[3].state = 3;
            }
        }
    }

    /**
     * Draw order gives depth: background, HUD, then items and opponents above the player's row,
     * the player, and finally opponents and items at or below it. The HUD appears only while no
     * end flag is set.
     */
    public final synchronized void paintGame(final Graphics graphics) {
        this.score.paint(graphics);
        if (!GameThread.levelWon && !GameThread.timeUp && !GameThread.gameLost) {
            this.events.paint(graphics);
            graphics.setClip(0, 0, 128, 11);
            // Clipped to the top 11-pixel strip so only that part of the image backs the HUD; the
            // clip is then restored to the full screen.
            graphics.drawImage(RaceCanvas.bottleImage, 0, 0, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            graphics.setColor(100, 98, 119);
            graphics.drawRect(5, 3, 30, 4);
            // Bar fills use the bar values as pixel widths, up to 30 inside the 30-wide frames.
            graphics.fillRect(5, 3, GameThread.healthBar, 4);
            graphics.setColor(139, 73, 24);
            graphics.drawRect(90, 3, 30, 4);
            graphics.fillRect(90, 3, GameThread.timeBar, 4);
            this.drawHud(graphics);
            graphics.setColor(255, 0, 0);
            // Race place, for example 2/4 with one racer ahead.
            graphics.drawString(this.lanesLeft + "/" + 4, 10, 17, 20);
            graphics.setColor(255, 255, 0);
            graphics.drawRect(100, 18, 17, 6);
            // Speed bar at 2 pixels per unit, so the pedal cap of 8 fills 16 of the 17-pixel
            // frame.
            graphics.fillRect(100, 18, GameThread.lanes[3].speed * 2, 6);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            final Obstacle item = (Obstacle) this.items.elementAt(i);
            // Items with a smaller y are drawn before the player so the player overlaps them.
            if (item.posY < GameThread.lanes[3].posY) {
                item.paint(graphics);
            }
        }

        for (int i = 0; i < 3; ++i) {
            if (GameThread.lanes[i].posY < GameThread.lanes[3].posY) {
                GameThread.lanes[i].paint(graphics);
            }
        }

        // Draw the player, then the other racers at or below the player's row.
        GameThread.lanes[3].paint(graphics);
        for (int i = 0; i < 3; ++i) {
            if (GameThread.lanes[i].posY >= GameThread.lanes[3].posY) {
                GameThread.lanes[i].paint(graphics);
            }
        }

        // Draw items that are lower on the screen.
        for (int i = 0; i < this.items.size(); ++i) {
            final Obstacle item = (Obstacle) this.items.elementAt(i);
            if (item.posY >= GameThread.lanes[3].posY) {
                item.paint(graphics);
            }
        }
        if (GameThread.levelWon) {
            graphics.setColor(0, 74, 0);
            // Win message plus a prompt; the confirm keys then act in keyPressed.
            graphics.drawString("Level" + (GameThread.level + 1) + " Cleared ", 36, 50, 20);
            RaceCanvas.drawText("Press joystick", RaceCanvas.screenWidth >> 1, 75, graphics, 1, 1);
        } else if (GameThread.timeUp) {
            // Each end screen draws three clipped regions of the image loaded by loadImages, each
            // with its own offset so a different part shows through each clip. Every path that
            // sets timeUp or gameLost loads the image first if needed.
            graphics.setClip(30, 35, 29, 19);
            graphics.drawImage(RaceCanvas.cyclistImage, 30, 34, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            graphics.setClip(59, 35, 8, 20);
            graphics.drawImage(RaceCanvas.cyclistImage, 29, 35, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            graphics.setClip(30, 55, 73, 23);
            graphics.drawImage(RaceCanvas.cyclistImage, 30, 35, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            RaceCanvas.drawText("Press joystick", RaceCanvas.screenWidth >> 1, RaceCanvas.screenHeight - 10, graphics, 1, 1);
        } else if (GameThread.gameLost) {
            graphics.setClip(30, 35, 29, 19);
            graphics.drawImage(RaceCanvas.cyclistImage, 30, 34, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            graphics.setClip(59, 35, 8, 20);
            graphics.drawImage(RaceCanvas.cyclistImage, 29, 35, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            // The lose screen differs from the time-up screen only in the third clip's width and
            // image offset.
            graphics.setClip(30, 55, 59, 23);
            graphics.drawImage(RaceCanvas.cyclistImage, 30, 12, 20);
            graphics.setClip(0, 0, RaceCanvas.screenMaxX, RaceCanvas.screenMaxY);
            RaceCanvas.drawText("Press joystick", RaceCanvas.screenWidth >> 1, RaceCanvas.screenHeight - 10, graphics, 1, 1);
        }
    }

    /**
     * While time remains and the race is not lost, the counter advances each tick. With player
     * state 2, every 25th count subtracts speed / 10; otherwise every 120th count subtracts one.
     * When the bar is empty and no end flag is set, the race ends as timeUp with timer forced to
     * 60000.
     */
    final void tickTimeBar() {
        if (GameThread.timeBar > 0 && !GameThread.gameLost) {
            ++this.timeTicks;
            if (this.timeTicks % 25 == 0 && GameThread.lanes[3].state == 2) {
                GameThread.timeBar -= GameThread.lanes[3].speed / 10;
            } else if (this.timeTicks % 120 == 0) {
                --GameThread.timeBar;
            }
        } else if (!GameThread.levelWon && !GameThread.gameLost && !GameThread.timeUp) {
            if (!this.imagesLoaded) {
                this.loadImages();
                this.imagesLoaded = true;
            }
            GameThread.timeUp = true;
            GameThread.timer = 60000L;
            GameThread.lanes[3].speed = 0;
            GameThread.gameLost = false;
            GameThread.levelWon = false;
        }
    }

    /**
     * Health falls by one on counter values that are multiples of 50 while the player's state is
     * 2, and on multiples of 70 in any state, so state 2 drains it faster. An empty bar ends the
     * race as timeUp, exactly like an empty time bar.
     */
    final void tickHealthBar() {
        if (GameThread.healthBar > 0 && !GameThread.gameLost) {
            ++this.healthTicks;
            if (this.healthTicks % 50 == 0 && GameThread.lanes[3].state == 2) {
                --GameThread.healthBar;
            } else if (this.healthTicks % 70 == 0) {
                --GameThread.healthBar;
            }
        } else if (!GameThread.levelWon && !GameThread.gameLost && !GameThread.timeUp) {
            if (!this.imagesLoaded) {
                this.loadImages();
                this.imagesLoaded = true;
            }
            GameThread.timeUp = true;
            GameThread.lanes[3].speed = 0;
            GameThread.timer = 60000L;
            GameThread.gameLost = false;
            GameThread.levelWon = false;
        }
    }

    /**
     * Four 1-pixel progress lines in a 26-pixel box, one per racer, at rows 1, 3, 6 and 8 for
     * racers 0 to 3. The divisor keeps a finished racer at 25 pixels on every level: 10000 / 100 /
     * 4 = 25, 12000 / 120 / 4 = 25 and 14000 / 140 / 4 = 25.
     */
    final void drawHud(final Graphics graphics) {
        graphics.setColor(255, 247, 154);
        graphics.fillRect(51, 1, 26, 9);
        // The branch is chosen by goal or by level, so either value alone selects the scale.
        if (GameThread.levelGoal == 10000 || GameThread.level == 0) {
            graphics.setColor(19, 222, 3);
            graphics.fillRect(51, 1, GameThread.lanes[0].distance / 100 / 4, 1);
            graphics.setColor(255, 192, 0);
            graphics.fillRect(51, 3, GameThread.lanes[1].distance / 100 / 4, 1);
            graphics.setColor(3, 207, 209);
            graphics.fillRect(51, 6, GameThread.lanes[2].distance / 100 / 4, 1);
            graphics.setColor(255, 63, 0);
            graphics.fillRect(51, 8, GameThread.lanes[3].distance / 100 / 4, 1);
        } else if (GameThread.levelGoal == 12000 || GameThread.level == 1) {
            graphics.setColor(19, 222, 3);
            graphics.fillRect(51, 1, GameThread.lanes[0].distance / 120 / 4, 1);
            graphics.setColor(255, 192, 0);
            graphics.fillRect(51, 3, GameThread.lanes[1].distance / 120 / 4, 1);
            graphics.setColor(3, 207, 209);
            graphics.fillRect(51, 6, GameThread.lanes[2].distance / 120 / 4, 1);
            graphics.setColor(255, 63, 0);
            graphics.fillRect(51, 8, GameThread.lanes[3].distance / 120 / 4, 1);
        } else if (GameThread.levelGoal == 14000 || GameThread.level == 2) {
            graphics.setColor(19, 222, 3);
            graphics.fillRect(51, 1, GameThread.lanes[0].distance / 140 / 4, 1);
            graphics.setColor(255, 192, 0);
            graphics.fillRect(51, 3, GameThread.lanes[1].distance / 140 / 4, 1);
            graphics.setColor(3, 207, 209);
            graphics.fillRect(51, 6, GameThread.lanes[2].distance / 140 / 4, 1);
            graphics.setColor(255, 63, 0);
            graphics.fillRect(51, 8, GameThread.lanes[3].distance / 140 / 4, 1);
        }
    }

    /**
     * One group of four codes is the confirm action and matters only after an end flag. The
     * remaining codes steer or pedal, and only in phase 2 before timeUp or gameLost.
     */
    public final void keyPressed(final int n) {
        if (n == -21 || n == -20 || n == 21 || n == 20) {
            // A win goes to screen state 10 when timer is within the record, otherwise straight
            // into the next level. levelWon is only set below level 2, so this advance stops at
            // level 2.
            if (GameThread.levelWon) {
                if (this.withinTimeLimit()) {
                    RaceCanvas.screenState = 10;
                    RaceCanvas.sound.stopSound();
                } else {
                    ++GameThread.level;
                    this.startLevel(GameThread.level);
                    RaceCanvas.sound.stopSound();
                }
            } else if (GameThread.gameLost) {
                // gameLost within the record also leads to screen state 10. Otherwise screen state
                // 2 opens with menuIndex reset to 0.
                if (this.withinTimeLimit()) {
                    RaceCanvas.screenState = 10;
                    RaceCanvas.sound.stopSound();
                } else {
                    RaceCanvas.menuIndex = 0;
                    RaceCanvas.screenState = 2;
                    RaceCanvas.sound.stopSound();
                }
            } else if (GameThread.timeUp) {
                // timeUp returns to screen state 2 without checking the record.
                RaceCanvas.screenState = 2;
                RaceCanvas.sound.stopSound();
            }
        } else if (this.phase == 2 && !GameThread.timeUp && !GameThread.gameLost) {
            // Steering moves the player one 15-pixel row between 40 and 85, and is blocked while a
            // bonus is active.
            if (n == 50 || n == -1) {
                if (!GameThread.bonusTriggered && GameThread.lanes[3].posY > 40) {
                    final Pickup p = GameThread.lanes[3];
                    p.posY -= 15;
                }
            } else if (n == 56 || n == -6) {
                if (!GameThread.bonusTriggered && GameThread.lanes[3].posY < 85) {
                    final Pickup p2 = GameThread.lanes[3];
                    p2.posY += 15;
                }
            } else if (n == 52 || n == -2 || n == 2) {
                // alternating the two pedal keys accelerates
                if (this.keyState == 1) {
                    // Pressing the same pedal group twice in a row changes nothing. Each switch
                    // adds one speed unit if the player was not hit this tick, is short of the
                    // goal, has no active bonus and is below 8.
                    this.keyState = 0;
                    if (!this.hitThisFrame && GameThread.lanes[3].distance < GameThread.levelGoal && !GameThread.bonusTriggered && GameThread.lanes[3].speed < 8) {
                        final Pickup p3 = GameThread.lanes[3];
                        ++p3.speed;
                    }
                }
            } else if ((n == 54 || n == -5 || n == 5) && this.keyState == 0) {
                // keyState starts at 0, so this group is the one that counts first.
                this.keyState = 1;
                if (!this.hitThisFrame && GameThread.lanes[3].distance < GameThread.levelGoal && !GameThread.bonusTriggered && GameThread.lanes[3].speed < 8) {
                    final Pickup p4 = GameThread.lanes[3];
                    ++p4.speed;
                }
            }
        }
    }
}
