/*
 * Runs a four-car side-scrolling race in which cars[3] is the player and the other three move on
 * their own, changed only by collisions. A worker thread calls update about every 30 ms once the
 * intro countdown has moved state to 2. Each frame scrolls the track and hazards by the player's
 * speed, resolves collisions, advances every car and records finishing places. startLevel resets
 * the shared static race state and sets state to 1 so paintIntro replays the countdown. handleKey
 * steers and accelerates the player and, once an outcome flag is set, picks the next screen;
 * update, startLevel and paintGame share the object's lock.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The constructor passes this object to a separate Thread as its Runnable, so run executes on that
 * worker; sleep in run is Thread's static method and pauses whichever thread calls it.
 */
public final class RaceGame extends Thread{
    Thread worker;
    /**
     * Index 3 is the player throughout; indices 0 to 2 advance through Refill.update with no
     * input.
     */
    static Refill[] cars; // 0=Green, 1=Orange, 2=Cyan, 3=Player
    Background track = new Background();
    GameTimer timer = new GameTimer();
    Vector hazards;
    public static Random random;
    /**
     * Distance a car must reach to finish. startLevel sets 10000, 12000 or 14000 by difficulty,
     * and 14000 holds until then.
     */
    static int finishDistance=14000;
    /**
     * Level index, shown as difficulty+1 and used to pick the stored score in RaceCanvas.scores.
     */
    static byte difficulty;
    static long raceTime;
    /**
     * Flips between 0 and 1 so speed is only added when the two accelerate key groups are pressed
     * in turn; repeating one key adds speed once.
     */
    byte keyLatch;
    /**
     * Frame counter for speed decay: the player loses one speed unit on every 13th frame.
     */
    byte tick;
    /**
     * Number of cars that have crossed the line; each new finisher's place is the value after the
     * increment.
     */
    static byte finishCount;
    static boolean levelCleared;
    static boolean gameWon;
    static boolean raceLost;
    boolean hitThisFrame;
    /**
     * 1 while the countdown is painted and 2 while racing; run only calls update in state 2.
     */
    byte state;
    /**
     * Set by hazard kinds 8 and 9. It blocks lane changes and acceleration until startLevel clears
     * it.
     */
    static boolean lockedOut;
    byte introTick;
    /**
     * Player's rank, rebuilt each frame from 4 downward for each car that is behind.
     */
    byte position;
    /**
     * energy and air run from 30 down to 0 and are drawn as bar widths in pixels; when either
     * reaches 0 the race is lost.
     */
    static byte energy;
    static byte air;
    int energyTicks;
    int airTicks;
    boolean running;
    boolean raceStart;
    /**
     * 0 until the outcome music has been started, then 1, so each outcome's music starts once per
     * level.
     */
    int endPhase;
    /**
     * Index of the last hazard wave spawned; each wave needs the previous stage value, so waves
     * come in order and once each.
     */
    byte hazardStage;

    /**
     * Starts the worker at once, but run stays idle until startLevel sets raceStart and the
     * countdown reaches state 2. random is static and is replaced by each construction, and
     * randomRange depends on it.
     */
    public RaceGame(){
	cars=new Refill[4];
	hazards=new Vector();
	for(int i=0;i<4;i++)
	    cars[i]=new Refill();
	random=new Random();
	running=true;
	worker=new Thread(this);
	worker.start();
    }

    /**
     * Loops while running is true. Any exception from update or sleep is swallowed, so the loop
     * carries on with the next frame.
     */
    public final void run(){
	while(running){
	    try{
		// Both checks are needed: raceStart is set by startLevel, but state becomes 2 only after
		// the countdown ends.
		if(raceStart&&state==2) update();
		sleep(30);
	    }
	    catch(Exception e){}
	}
    }

    /**
     * One frame, in this order: spawn waves, scroll, test hazards against cars, settle rival
     * pairs, then for each car update its lane, test it against the player, move it and record its
     * finish. After that air and energy drain, speed decays and outcome music starts.
     */
    final synchronized void update(){
	spawnHazards();
	// The track moves left at the player's speed; rivals keep their own x, so their speed relative
	// to the player shows on screen.
	track.viewOffset-=cars[3].speed;
	track.scrollSpeed=cars[3].speed;
	track.scroll();
	hitThisFrame=false;
	// hazards.size() is reread on every pass because elements are removed inside the loop.
	for(int i=0;i<hazards.size();i++){
	    Hazard h=(Hazard)hazards.elementAt(i);
	    h.moveBy(cars[3].speed);
	    handlePlayerHazard(h);
	    hazardHitsCar(h,0);
	    hazardHitsCar(h,1);
	    hazardHitsCar(h,2);
	    // Removing at i and then decrementing i keeps the element that shifts into slot i from
	    // being skipped; a hazard is dropped once x reaches -40 or less.
	    if(h.x<=-40) hazards.removeElementAt(i--);
	}
	// Only rival pairs are settled here; collisions involving the player are handled inside the
	// per-car loop below.
	resolveCarPair(0,1);
	resolveCarPair(0,2);
	resolveCarPair(1,2);
	// The rank is recounted only while the player is still racing, so after the player finishes
	// the last value stays on screen.
	if(cars[3].distance<finishDistance) position=4;
	for(int i=0;i<4;i++){
	    updateLane(i);
	    // If the player is level with or ahead of a rival that it overlaps in the same lane, the
	    // rival drops to speed 2 and is pushed one lane down, or from the bottom lane at 140 back
	    // up to 110. Otherwise the player stops dead.
	    if(i<3&&cars[3].lane==cars[i].lane&&cars[3].hitbox.overlaps(cars[i].hitbox)){
		if(cars[3].x>=cars[i].x){
		    cars[i].speed=2;
		    if(cars[i].y>=140) cars[i].y=110;
		    else cars[i].y+=30;
		}
		else cars[3].speed=0;
	    }
	    cars[i].update();
	    // Example: player at 5000 with rivals at 4000, 6000 and 3000 gives 4 - 2 = 2. When i is 3
	    // the player is compared with itself, which never counts.
	    if(cars[i].distance<cars[3].distance&&cars[3].distance<finishDistance) position--;
	    // The finished flag makes sure each car is counted once, and finishCount never goes above
	    // 4.
	    if(finishCount<4&&cars[i].distance>=finishDistance&&!cars[i].finished){
		finishCount++;
		cars[i].place=finishCount;
		cars[i].finished=true;
		// A player place of 1 to 3 stops the timer. On difficulty 2 or above this wins the game;
		// on lower levels it clears the level and empties the hazard list.
		if(i==3&&cars[3].place>=1&&cars[3].place<=3){
		    timer.stop();
		    if(difficulty>=2){
			gameWon=true;
			raceLost=levelCleared=false;
		    }
		    else{
			levelCleared=true;
			raceLost=gameWon=false;
			hazards.removeAllElements();
		    }
		}
		else if(cars[3].distance>=finishDistance&&cars[3].place>=4){
		    raceLost=true;
		    timer.stop();
		    gameWon=levelCleared=false;
		}
	    }
	}
	drainAir();
	drainEnergy();
	tick++;
	// With no key presses, speed 8 decays to 0 after 8 × 13 = 104 frames, a little over 3 s at the
	// 30 ms sleep.
	if(tick>12){
	    if(cars[3].speed>0) cars[3].speed--;
	    tick=0;
	}
	// endPhase keeps each outcome tune from restarting on every later frame.
	if(raceLost){
	    if(endPhase==0){
		RaceCanvas.sound.playGameOverMusic();
		endPhase=1;
	    }
	}
	else if(levelCleared){
	    if(endPhase==0){
		endPhase=1;
		RaceCanvas.sound.playLevelOverMusic();
	    }
	}
	else{
	    if(gameWon&&endPhase==0){
		endPhase=1;
		RaceCanvas.sound.playGameWinMusic();
	    }
	}
    }

    /**
     * Called with the lock held, so a frame cannot run halfway through a reset. A level of 0 or
     * less gives a 10000 race, 1 gives 12000 and 2 or more gives 14000. Setting state back to 1
     * makes paintIntro show the countdown before update runs again.
     */
    public final synchronized void startLevel(byte level){
	difficulty=level;
	hazards.removeAllElements();
	endPhase=0;
	if(difficulty<=0) finishDistance=10000;
	else if(difficulty==1) finishDistance=12000;
	else if(difficulty>=2) finishDistance=14000;
	track.reset();
	placeCars();
	position=4;
	cars[3].resetBar();
	state=1;
	gameWon=levelCleared=raceLost=false;
	introTick=0;
	energyTicks=0;
	airTicks=0;
	energy=30;
	air=30;
	finishCount=0;
	hazardStage=0;
	hitThisFrame=lockedOut=false;
	raceStart=true;
    }

    /**
     * The starting y values 50, 80, 110 and 140 match the lane bands in updateLane, lanes 0 to 3.
     * The third argument is random for each rival, in the ranges 3–6, 1–4 and 2–5, and fixed at 2
     * for the player.
     */
    final void placeCars(){
	cars[0].init(10,50,(byte)randomRange(3,6),(byte)0,(byte)1,(byte)0,(byte)0);
	cars[1].init(10,80,(byte)randomRange(1,4),(byte)0,(byte)1,(byte)1,(byte)1);
	cars[2].init(10,110,(byte)randomRange(2,5),(byte)0,(byte)1,(byte)2,(byte)2);
	cars[3].init(10,140,(byte)2,(byte)1,(byte)1,(byte)3,(byte)3);
    }

    /**
     * Returns a value from min to max, both included. The >>>1 makes the value non-negative before
     * the modulo. Example: randomRange(3,6) with a shifted value of 13 gives 3 + 13 % 4 = 4. It
     * needs max >= min and needs the constructor to have set random.
     */
    public static final int randomRange(int min, int max){
	return min+Math.abs(random.nextInt()>>>1)%(max-min+1);
    }

    /**
     * Counts paint calls, not updates. For introTick 0–10 it shows LEVEL n, 11–20 Get, 21–30 Set
     * and 31–40 Go. On call 41 it sets every car to mode 2, restarts the timer and moves to state
     * 2 without drawing that call.
     */
    final void paintIntro(Graphics g){
	switch(state){
	case 1:
	    if(introTick<41){
		track.draw(g);
		for(int i=0;i<4;i++)
		    cars[i].draw(g);
		g.setColor(146,201,12);
		g.fillRect(74,102,60,27);
		g.setColor(0,98,0);
		g.drawRect(73,101,62,29);
		if(introTick<=10) g.drawString("LEVEL "+(difficulty+1),78,109,20);
		else if(introTick>10&&introTick<=20) g.drawString("Get",92,110,20);
		else if(introTick<=30&&introTick>20) g.drawString("Set",92,110,20);
		else if(introTick<=40&&introTick>30) g.drawString("Go",94,110,20);
		introTick++;
		return;
	    }
	    // Mode 2 is the racing mode that drainAir and drainEnergy check for their faster drain;
	    // hazard kinds 8 and 9 switch the player to mode 4 or 3.
	    for(int i=0;i<4;i++) 
		cars[i].mode=2;
	    timer.reset();
	    timer.updateLimit();
	    state=2;
	    break;
	case 2:
	    paintGame(g);
	    break;
	}
    }
    
    /**
     * True when this race's time is equal to or below the stored score for this level.
     * Integer.parseInt throws NumberFormatException if the stored string is not a decimal int, and
     * the exception reaches handleKey.
     */
    final boolean timeBeaten(){
	System.out.println("racetime:= "+raceTime);
	if(raceTime<=Integer.parseInt(RaceCanvas.scores[difficulty]))
	    return true;
	else
	    return false;
    }

    /**
     * Every 2000 distance units from 1000 onward, the next wave replaces the whole hazard list.
     * Level 1 has four waves (1000–7000), level 2 has five (up to 9000) and level 3 has six (up to
     * 11000). Any other difficulty spawns nothing.
     */
    final void spawnHazards(){
	switch(difficulty){
	case 0: // Level 1
	    if(cars[3].distance>=1000&&hazardStage==0){
		hazardStage=1;
		// Clearing first removes hazards left over from the last wave, even those still on screen.
		hazards.removeAllElements();
		hazards.addElement(new Hazard(300,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(600,33,(byte)8,(byte)0));
		hazards.addElement(new Hazard(200,164,(byte)7,(byte)3));
		hazards.addElement(new Hazard(900,138,(byte)1,(byte)2));
		hazards.addElement(new Hazard(1200,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1500,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(1800,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1950,87,(byte)4,(byte)1));
	    }
	    else if(cars[3].distance>=3000&&hazardStage==1){
		hazardStage=2;
		hazards.removeAllElements();
		hazards.addElement(new Hazard(200,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(300,62,(byte)6,(byte)0));
		hazards.addElement(new Hazard(600,164,(byte)7,(byte)3));
		hazards.addElement(new Hazard(600,34,(byte)9,(byte)0));
		hazards.addElement(new Hazard(900,120,(byte)5,(byte)2));
		hazards.addElement(new Hazard(1200,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1500,79,(byte)0,(byte)0));
		hazards.addElement(new Hazard(1550,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(1800,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1950,62,(byte)4,(byte)0));
	    }
	    else if(cars[3].distance>=5000&&hazardStage==2){
		hazardStage=3;
		hazards.removeAllElements();
		hazards.addElement(new Hazard(100,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(100,164,(byte)2,(byte)3));
		hazards.addElement(new Hazard(300,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(350,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(600,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(900,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(1200,62,(byte)6,(byte)0));
		hazards.addElement(new Hazard(1200,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1500,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1500,146,(byte)6,(byte)3));
		hazards.addElement(new Hazard(1800,62,(byte)4,(byte)0));
	    }
	    else if(cars[3].distance>=7000&&hazardStage==3){
		hazardStage=4;
		hazards.removeAllElements();
		hazards.addElement(new Hazard(100,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(200,164,(byte)2,(byte)3));
		hazards.addElement(new Hazard(300,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(600,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(900,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(950,87,(byte)5,(byte)1));
		hazards.addElement(new Hazard(1200,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1500,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1500,135,(byte)7,(byte)2));
		hazards.addElement(new Hazard(1800,62,(byte)6,(byte)0));
		hazards.addElement(new Hazard(1800,120,(byte)4,(byte)2));
	    }
	    break;
	case 1: // Level 2
	    if(cars[3].distance>=1000&&hazardStage==0){
		hazardStage=1;
		hazards.removeAllElements();
		// First wave
		hazards.addElement(new Hazard(200,164,(byte)7,(byte)3));
		hazards.addElement(new Hazard(350,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(700,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(750,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1050,33,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1050,120,(byte)5,(byte)2));
		hazards.addElement(new Hazard(1200,79,(byte)0,(byte)0));
		hazards.addElement(new Hazard(1400,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1700,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(1750,87,(byte)6,(byte)1));
		hazards.addElement(new Hazard(1800,164,(byte)2,(byte)3));
	    }
	    else if(cars[3].distance>=3000&&hazardStage==1){
		hazardStage=2;
		hazards.removeAllElements();
		// Second wave
		hazards.addElement(new Hazard(100,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(108,79,(byte)1,(byte)1));
		hazards.addElement(new Hazard(350,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(350,135,(byte)7,(byte)2));
		hazards.addElement(new Hazard(700,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(900,125,(byte)3,(byte)2));
		hazards.addElement(new Hazard(1050,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1050,79,(byte)2,(byte)0));
		hazards.addElement(new Hazard(1400,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1450,87,(byte)4,(byte)1));
		hazards.addElement(new Hazard(1750,33,(byte)9,(byte)3));
		hazards.addElement(new Hazard(1800,164,(byte)2,(byte)3));
	    }
	    else if(cars[3].distance>=5000&&hazardStage==2){
		hazardStage=3;
		hazards.removeAllElements();
		// Third wave
		hazards.addElement(new Hazard(100,79,(byte)2,(byte)0));
		hazards.addElement(new Hazard(350,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(650,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(750,87,(byte)4,(byte)1));
		hazards.addElement(new Hazard(1000,152,(byte)3,(byte)3));
		hazards.addElement(new Hazard(1050,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1050,138,(byte)1,(byte)2));
		hazards.addElement(new Hazard(1400,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1650,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(1750,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(1800,146,(byte)6,(byte)3));
	    }
	    else if(cars[3].distance>=7000&&hazardStage==3){
		hazardStage=4;
		hazards.removeAllElements();
		// Fourth wave
		hazards.addElement(new Hazard(100,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(150,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(350,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(400,79,(byte)2,(byte)0));
		hazards.addElement(new Hazard(450,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(700,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(850,138,(byte)2,(byte)2));
		hazards.addElement(new Hazard(1050,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(1100,87,(byte)5,(byte)1));
		hazards.addElement(new Hazard(1400,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(1600,152,(byte)3,(byte)3));
		hazards.addElement(new Hazard(1750,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1900,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1950,105,(byte)7,(byte)1));
	    }
	    else if(cars[3].distance>=9000&&hazardStage==4){
		hazardStage=5;
		hazards.removeAllElements();
		// Fifth wave
		hazards.addElement(new Hazard(100,87,(byte)6,(byte)1));
		hazards.addElement(new Hazard(200,135,(byte)7,(byte)2));
		hazards.addElement(new Hazard(350,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(700,79,(byte)1,(byte)0));
		hazards.addElement(new Hazard(750,87,(byte)5,(byte)1));
		hazards.addElement(new Hazard(1050,33,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1050,146,(byte)4,(byte)3));
		hazards.addElement(new Hazard(1400,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(1450,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1750,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1800,120,(byte)5,(byte)2));
	    }
	    break;
	case 2: // Level 3
	    if(cars[3].distance>=1000&&hazardStage==0){
		hazardStage=1;
		hazards.removeAllElements();
			// First wave
		hazards.addElement(new Hazard(100,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(200,164,(byte)1,(byte)3));
		hazards.addElement(new Hazard(400,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(800,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(850,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(1200,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1200,135,(byte)7,(byte)2));
		hazards.addElement(new Hazard(1600,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1650,87,(byte)4,(byte)1));
		hazards.addElement(new Hazard(1800,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1800,164,(byte)7,(byte)3));
	    }
	    else if(cars[3].distance>=3000&&hazardStage==1){
		hazardStage=2;
		hazards.removeAllElements();
			// Second wave
		hazards.addElement(new Hazard(100,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(150,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(400,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(600,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(800,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(850,87,(byte)5,(byte)1));
		hazards.addElement(new Hazard(950,138,(byte)1,(byte)2));
		hazards.addElement(new Hazard(1200,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1500,146,(byte)4,(byte)3));
		hazards.addElement(new Hazard(1600,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(1650,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(1800,33,(byte)9,(byte)0));
	    }
	    else if(cars[3].distance>=5000&&hazardStage==2){
		hazardStage=3;
		hazards.removeAllElements();
			// Third wave
		hazards.addElement(new Hazard(100,68,(byte)3,(byte)0));
		hazards.addElement(new Hazard(150,79,(byte)2,(byte)0));
		hazards.addElement(new Hazard(400,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(500,146,(byte)5,(byte)3));
		hazards.addElement(new Hazard(600,87,(byte)6,(byte)1));
		hazards.addElement(new Hazard(650,79,(byte)1,(byte)0));
		hazards.addElement(new Hazard(800,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1200,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(1250,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1300,135,(byte)7,(byte)2));
		hazards.addElement(new Hazard(1600,33,(byte)9,(byte)0));
	    }
	    else if(cars[3].distance>=7000&&hazardStage==3){
		hazardStage=4;
		hazards.removeAllElements();
			// Fourth wave
		hazards.addElement(new Hazard(100,79,(byte)2,(byte)0));
		hazards.addElement(new Hazard(150,87,(byte)4,(byte)1));
		hazards.addElement(new Hazard(200,146,(byte)5,(byte)3));
		hazards.addElement(new Hazard(400,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(550,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(800,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1200,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1300,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(1600,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1700,62,(byte)6,(byte)0));
		hazards.addElement(new Hazard(1750,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1800,138,(byte)0,(byte)2));
	    }
	    else if(cars[3].distance>=9000&&hazardStage==4){
		hazardStage=5;
		hazards.removeAllElements();
			// Fifth wave
		hazards.addElement(new Hazard(100,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(200,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(350,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(700,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(750,138,(byte)1,(byte)2));
		hazards.addElement(new Hazard(1050,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(1050,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1400,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1450,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1750,62,(byte)4,(byte)0));
		hazards.addElement(new Hazard(1800,108,(byte)1,(byte)1));
	    }
	    else if(cars[3].distance>=11000&&hazardStage==5){
		hazardStage=6;
		hazards.removeAllElements();
			// Sixth wave
		hazards.addElement(new Hazard(100,79,(byte)7,(byte)0));
		hazards.addElement(new Hazard(150,108,(byte)2,(byte)1));
		hazards.addElement(new Hazard(250,146,(byte)4,(byte)3));
		hazards.addElement(new Hazard(400,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(800,62,(byte)5,(byte)0));
		hazards.addElement(new Hazard(1000,96,(byte)3,(byte)1));
		hazards.addElement(new Hazard(1200,62,(byte)6,(byte)0));
		hazards.addElement(new Hazard(1400,105,(byte)7,(byte)1));
		hazards.addElement(new Hazard(1450,120,(byte)4,(byte)2));
		hazards.addElement(new Hazard(1600,34,(byte)8,(byte)0));
		hazards.addElement(new Hazard(1800,33,(byte)9,(byte)0));
		hazards.addElement(new Hazard(1850,62,(byte)4,(byte)0));
	    }
	    break;
	}
    }

    /**
     * Stops the player and sets hitThisFrame, which blocks acceleration keys until update clears
     * the flag on the next frame. The player is pushed 30 px away from the hazard, or from the
     * bottom lane back up to 110.
     */
    final void hitByHazard(Hazard hazard){
	cars[3].speed=0;
	hitThisFrame=true;
	if(hazard.y<cars[3].y) cars[3].y-=30;
	else{
	    if(cars[3].y>=140) cars[3].y=110;
	    else cars[3].y+=30;
	}
	// The scroll speed is set to 0 at once so the track stops in the same frame.
	track.scrollSpeed=cars[3].speed;
    }

    /**
     * Lanes are 30 px bands starting at y 50; for example, y 110 gives lane 2. A y below 50 leaves
     * the lane as it was.
     */
    final void updateLane(int car){
	if(cars[car].y>=50&&cars[car].y<80) cars[car].lane=0;
	else if(cars[car].y>=80&&cars[car].y<110) cars[car].lane=1;
	else if(cars[car].y>=110&&cars[car].y<140) cars[car].lane=2;
	else if(cars[car].y>=140) cars[car].lane=3;
    }

    /**
     * When two rivals overlap in the same lane, the one behind (smaller x) drops to speed 2; if
     * they are level, car2 slows.
     */
    final void resolveCarPair(int car1, int car2){
	if(cars[car1].lane==cars[car2].lane&&cars[car1].hitbox.overlaps(cars[car2].hitbox)){
	    if(cars[car1].x>=cars[car2].x) cars[car2].speed=2;
	    else cars[car1].speed=2;
	}
    }

    /**
     * Kinds 8 and 9 never affect rivals. Any other hazard in a rival's lane sets it to speed 4 and
     * moves it 30 px away, in the same way hitByHazard moves the player.
     */
    final void hazardHitsCar(Hazard hazard, int car){
	if(hazard.lane==cars[car].lane&&hazard.kind!=8&&hazard.kind!=9&&hazard.hitbox.overlaps(cars[car].hitbox)){
	    cars[car].speed=4;
	    if(hazard.y<cars[car].y) cars[car].y-=30;
	    else{
		if(cars[car].y>=140) cars[car].y=110;
		else cars[car].y+=30;
	    }
	}
    }

    /**
     * Only hitbox overlap is tested here, not lane, and a hazard that stays overlapped hits the
     * player again every frame. Kinds 0–2 cost 2 air, kind 7 costs 2 energy and kinds 3–6 only
     * knock the player aside. Kinds 8 and 9 take effect once, through the used flag.
     */
    final void handlePlayerHazard(Hazard hazard){
	if(hazard.hitbox.overlaps(cars[3].hitbox)){
	    if(hazard.kind==0||hazard.kind==1||hazard.kind==2){
		if(air>0) air-=2;
		else air=0;
		hitByHazard(hazard);
	    }
	    else if(hazard.kind==7){
		if(energy>0) energy-=2;
		else energy=0;
		hitByHazard(hazard);
	    }
	    else if(hazard.kind==4||hazard.kind==5||hazard.kind==6||hazard.kind==3){
		hitByHazard(hazard);
	    }
	    else if(hazard.kind==8&&!hazard.used){
		hazard.used=true;
		lockedOut=true;
		cars[3].mode=4;
	    }
	    else if(hazard.kind==9&&!hazard.used){
		hazard.used=true;
		lockedOut=true;
		cars[3].mode=3;
	    }
	}
    }

    /**
     * The HUD is drawn only while no outcome is set. Hazards and rivals drawn before the player
     * have a smaller y; those at or below the player's y are drawn after, so lower sprites overlap
     * higher ones.
     */
    public final synchronized void paintGame(Graphics g){
	track.draw(g);
	if(!levelCleared&&!raceLost&&!gameWon){
	    timer.draw(g);
	    // The clip is narrowed to the bottom strip for the bottle image and then opened again to
	    // the full bounds.
	    g.setClip(0,RaceCanvas.height-16,176,18);
	    g.drawImage(RaceCanvas.imgBottle,0,RaceCanvas.height-16,20);
	    g.setClip(0,0,RaceCanvas.boundWidth,RaceCanvas.boundHeight);
	    g.setColor(100,98,119);
	    g.drawRect(5,RaceCanvas.height-12,32,5);
	    g.setColor(255,255,255);
	    g.fillRect(6,RaceCanvas.height-11,31,4);
	    g.setColor(100,98,119);
	    // The bar width equals air, so a full 30 fills 30 of the 31 px inside the frame; the
	    // energy bar below works the same way.
	    g.fillRect(6,RaceCanvas.height-11,air,4);
	    g.setColor(139,73,24);
	    g.drawRect(135,RaceCanvas.height-12,32,5);
	    g.setColor(255,255,255);
	    g.fillRect(136,RaceCanvas.height-11,31,4);
	    g.setColor(255,0,0);
	    g.fillRect(136,RaceCanvas.height-11,energy,4);
	    g.setColor(255,255,0);
	    g.drawRect(146,6,17,5);
	    // 2 px per speed unit, so the top speed of 8 fills 16 px of the 17 px frame.
	    g.fillRect(146,6,cars[3].speed*2,5);
	    paintSpeedBars(g);
	    g.setColor(255,0,0);
	    g.drawString(position+"/"+4,10,2,20);
	}
	for(int i=0;i<hazards.size();i++){
	    Hazard h=(Hazard)hazards.elementAt(i);
	    if(h.y<cars[3].y) h.draw(g);
	}
	for(int i=0;i<3;i++){
	    if(cars[i].y<cars[3].y) cars[i].draw(g);
	}
	cars[3].draw(g);
	for(int i=0;i<3;i++){
	    if(cars[i].y>=cars[3].y) cars[i].draw(g);
	}
	for(int i=0;i<hazards.size();i++){
	    Hazard h=(Hazard)hazards.elementAt(i);
	    if(h.y>=cars[3].y) h.draw(g);
	}
	// Overlays for each outcome, drawn last so they sit above the cars.
	if(levelCleared){
	    g.setColor(RaceCanvas.textColour);
	    g.setFont(RaceCanvas.fntStandard);
	    g.drawString("Level "+(difficulty+1)+" Cleared ",35,116,20);
	    g.drawString("Press Joystick",RaceCanvas.width/2,RaceCanvas.height-18,17);
	    g.setClip(0,0,RaceCanvas.width,RaceCanvas.height);
	}
	else if(raceLost){
	    g.drawImage(RaceCanvas.imgLose,0,0,20);
	    g.setClip(0,0,RaceCanvas.boundWidth,RaceCanvas.boundHeight);
	    g.setColor(RaceCanvas.largeFontColour);
	    g.setFont(RaceCanvas.fntStandard);
	    g.drawString("Press Joystick",RaceCanvas.width/2,RaceCanvas.height-18,17);
	    g.setClip(0,0,RaceCanvas.width,RaceCanvas.height);
	}
	else if(gameWon){
	    g.drawImage(RaceCanvas.imgWin,0,0,20);
	    g.setClip(0,0,RaceCanvas.boundWidth,RaceCanvas.boundHeight);
	    g.setColor(RaceCanvas.largeFontColour);
	    g.setFont(RaceCanvas.fntStandard);
	    g.drawString("Press Joystick",RaceCanvas.width/2,RaceCanvas.height-18,17);
	    g.setClip(0,0,RaceCanvas.width,RaceCanvas.height);
	}
    }

    /**
     * Costs 1 energy every 300 frames. On every 50th frame in mode 2 it also takes speed/10 with
     * integer division. At 0 the race is lost and the player stops, but only if no outcome is set
     * yet.
     */
    final void drainEnergy(){
	if(energy>0){
	    energyTicks++;
	    if(energyTicks%50==0&&cars[3].mode==2){
		energy-=cars[3].speed/10;
		System.out.println("D: "+energyTicks);
		System.out.println("H: "+energy);
	    }
	    if(energyTicks%300==0) energy--;
	}
	else{
	    if(!levelCleared&&!gameWon&&!raceLost){
		raceLost=true;
		raceTime=60000L;
		cars[3].speed=0;
		gameWon=levelCleared=false;
	    }
	}
    }

    /**
     * In mode 2, air drops on every 60th frame and on every 200th frame that is not also a
     * multiple of 60; in other modes only every 200th frame. Full air of 30 in mode 2 lasts 25 + 7
     * - 2 = 30 drops, which is 1500 frames.
     */
    final void drainAir(){
	if(air>0){
	    airTicks++;
	    if(airTicks%60==0&&cars[3].mode==2) air--;
	    else if(airTicks%200==0) air--;
	}
	else{
	    if(!levelCleared&&!gameWon&&!raceLost){
		raceLost=true;
		raceTime=60000L;
		cars[3].speed=0;
		gameWon=levelCleared=false;
	    }
	}
    }

    /**
     * Draws one progress line per car across a 50 px panel. Distance is divided by
     * finishDistance/100 and then halved, so at the finish each line is 50 px wide; for example,
     * 6000/120/2 = 25 px. The first branch that matches is the one used.
     */
    final void paintSpeedBars(Graphics g){
	g.setColor(255,247,154);
	g.fillRect(60,RaceCanvas.height-15,50,14);
	if(finishDistance==10000||difficulty==0){
	    g.setColor(19,222,3);
	    g.fillRect(60,RaceCanvas.height-13,(cars[0].distance/100)/2,1);
	    g.setColor(255,192,0);
	    g.fillRect(60,RaceCanvas.height-10,(cars[1].distance/100)/2,1);
	    g.setColor(3,207,209);
	    g.fillRect(60,RaceCanvas.height-7,(cars[2].distance/100)/2,1);
	    g.setColor(255,63,0);
	    g.fillRect(60,RaceCanvas.height-4,(cars[3].distance/100)/2,1);
	}
	else if(finishDistance==12000||difficulty==1){
	    g.setColor(19,222,3);
	    g.fillRect(60,RaceCanvas.height-13,(cars[0].distance/120)/2,1);
	    g.setColor(255,192,0);
	    g.fillRect(60,RaceCanvas.height-10,(cars[1].distance/120)/2,1);
	    g.setColor(3,207,209);
	    g.fillRect(60,RaceCanvas.height-7,(cars[2].distance/120)/2,1);
	    g.setColor(255,63,0);
	    g.fillRect(60,RaceCanvas.height-4,(cars[3].distance/120)/2,1);
	}
	else if(finishDistance==14000||difficulty==2){
	    g.setColor(19,222,3);
	    g.fillRect(60,RaceCanvas.height-13,(cars[0].distance/140)/2,1);
	    g.setColor(255,192,0);
	    g.fillRect(60,RaceCanvas.height-10,(cars[1].distance/140)/2,1);
	    g.setColor(3,207,209);
	    g.fillRect(60,RaceCanvas.height-7,(cars[2].distance/140)/2,1);
	    g.setColor(255,63,0);
	    g.fillRect(60,RaceCanvas.height-4,(cars[3].distance/140)/2,1);
	}
    }

    /**
     * Codes ±20 and ±21 confirm, and act only once an outcome is set. After a cleared level, a
     * beaten time goes to screen 10 and any other time starts the next level. After a win, a
     * beaten time goes to screen 10 and any other time returns to the menu. A loss always returns
     * to the menu.
     */
    public final void handleKey(int key){
	if(key==-20||key==20||key==-21||key==21){
	    if(levelCleared){
		if(timeBeaten()){
		    RaceCanvas.currentScreen=10;
		    RaceCanvas.sound.stopSound();
		}
		else{
		    difficulty++;
		    startLevel(difficulty);
		    RaceCanvas.sound.stopSound();
		}
	    }
	    else if(gameWon){
		if(timeBeaten()){
		    RaceCanvas.currentScreen=10;
		    RaceCanvas.sound.stopSound();
		}
		else{
		    RaceCanvas.menuCursor=0;
		    RaceCanvas.currentScreen=2;
		    RaceCanvas.sound.stopSound();
		}
	    }
	    else if(raceLost){
		RaceCanvas.menuCursor=0;
		RaceCanvas.currentScreen=2;
		RaceCanvas.sound.stopSound();
	    }
	}
	else{
	    // Steering and acceleration work only while racing with no outcome set.
	    if(state==2&&!raceLost&&!gameWon&&!levelCleared){
		if(key==-1||key==50||key==1){
		    if(!lockedOut){
			// Each press moves the player one 30 px lane up, stopping at 50; down moves stop at
			// 140.
			if(cars[3].y>50) cars[3].y-=30;
			else cars[3].y=50;
		    }
		}
		else if(key==-6||key==56||key==6){
		    if(!lockedOut){
			if(cars[3].y<140) cars[3].y+=30;
			else cars[3].y=140;
		    }
		}
		else if(key==-2||key==52||key==2){
		    // Example: with keyLatch 1, a key from this group sets it to 0 and adds 2; the other
		    // group then sets it back to 1 and adds 2. Speed is added only while it is below 8,
		    // the player has not been hit this frame and has not finished, and lockedOut is false.
		    if(keyLatch==1){
			keyLatch=0;
			if(!hitThisFrame&&cars[3].distance<finishDistance&&!lockedOut&&cars[3].speed<8) cars[3].speed+=2;
		    }
		}
		else if(key==-5||key==54||key==5){
		    if(keyLatch==0){
			keyLatch=1;
			if(!hitThisFrame&&cars[3].distance<finishDistance&&!lockedOut&&cars[3].speed<8) cars[3].speed+=2;
		    }
		}
	    }
	}
    }
}
