/*
 * Drives the game's menus, loading screen and race display on a MIDP Canvas, and keeps high scores
 * and settings in two RMS record stores. A background thread loops in run: while currentScreen is
 * 0 it loads one resource per pass, then it repaints and waits for the paint to finish. paint and
 * keyPressed both switch on the static currentScreen, so a screen changes when a branch assigns it
 * and the next repaint draws the new screen. Scores are stored as "name;track;time" text in
 * records 1 to 3, and settings as three one-int records mirrored in soundOff, synopsisViewsLeft
 * and SoundPlayer.soundState. Play itself is delegated to RaceGame through racing, and RaceGame's
 * static outcome flags decide which screen follows a race.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class RaceCanvas extends Canvas implements Runnable {
   /**
    * synopsisViewsLeft counts how many more times the synopsis follows the title screen. soundOff
    * is 0 for on and 1 for off. readSettings overwrites both from the settings store, so saving
    * settings updates them too.
    */
   static byte synopsisViewsLeft = 0,  soundOff = 0;
   /**
    * Step counter for loadNextResource, running from 0 to 10; drawLoadingScreen fills one progress
    * cell per step.
    */
   byte initProgress;
   /**
    * currentScreen picks both the draw method in paint and the key branch in keyPressed.
    * menuCursor is shared by the main menu, the pause menu and the reset prompt, so branches that
    * enter those screens set it.
    */
   static byte currentScreen,  menuCursor;
   /**
    * The constructor fixes width and height at 176 by 204 instead of reading them from the Canvas.
    * boundWidth and boundHeight are the inclusive limits used by isPointOnScreen.
    */
   static int width,  height, boundWidth,  boundHeight;
   Thread thread;
   /**
    * Menus and text screens draw in fntStandard. drawHighScores measures its column positions with
    * fntLarge.
    */
   static Font fntStandard = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static final Font fntLarge = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

   static {
      Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   GameMidlet app;
   Image imgTitle;  //title image
   Image imgLogo;
   static Image imgWin,  imgLose;
   static Image imgMenuBack;
   static Image obstacleImage;
   static Image carHouseImage;
   static Image airEnergyImage;
   static Image imgUserCyclist;
   static Image imgGreenCyclist;
   static Image imgYellowCyclist;
   static Image imgBlueCyclist;
   static Image imgBottle;
   RaceGame racing;
   static SoundPlayer sound; /// The sound object of the game instance
   /**
    * Index order matches the menuCursor cases 0 to 2 of the pause branch in keyPressed;
    * drawPauseMenu appends " on " or " off" to entry 1.
    */
   String[] pauseItems = {"Resume", "Sound", "Main menu"};
   /**
    * Index order matches menuCursor cases 0 to 5 of the main-menu branch. Entry 1 ends in a space
    * because drawMainMenu appends "on" or "off".
    */
   String[] menuItems = {"New Game", "Sound ", "Instructions", "High Scores", "About", "Exit"};

   /**
    * drawHighScores draws entry 5 as the label for the key that opens the reset prompt.
    */
   String[] buttons = {"Press Key 5", "Press Any Key", "Select", "Back", "Menu", "Reset"};

   String[] about = {"RaceByCycle V1.1.1  ",
      "For more information ",
      "and feedback, email at",
      "support@pedalworks.example.   ",
      "\u00a9 Pedalworks 2004.",
      "All Rights Reserved. "
   };
   /**
    * drawInstructions pages these nine lines at a time. Its 38 lines give pages 0 to 4, and the
    * last page holds two lines.
    */
   String[] rules = {"In this game you have",
      "to race against three ",
      "opponents on three",
      "different levels. Each ",
      "level has a best time ",
      "record. Drive your cycle",
      "as fast as you can and ",
      "get to the top. Along",
      "the way there are certain ",
      "road blocks, manholes,",
      "traffic that will prevent",
      "you from winning the race",
      "easily. You would also lose",
      "precious time if you collide",
      "with the other ",
      "vehicles/obstacles.",
      "Make sure come first in",
      "the race, you can then move",
      "on to the next level.",
      "Dont forget to fill the",
      "air at the nearest air",
      "station and also maintain",
      "your energy.",
      "",
      " Controls ",
      "",
      "Press Key 4 and Key 6 ",
      "to move. Synchronize your",
      "key 4 and key 6 ",
      "movements to move Cycle.",
      "If Synchronization is",
      " perfect, the cycle speeds",
      "up. If you miss press, ",
      "the cycle slows down.",
      "Press Key 2 and Key ",
      "8 to move up and down ",
      "the lanes. Get ready and ",
      "race now! "
   };
   /**
    * The nine lines fit on the single twelve-line page that drawSynopsis shows.
    */
   String[] synopsis = {"Race against time and",
      "opponents on three different",
      "levels. Knock all your",
      "opponents off the track",
      "and come out as the winner.",
      "Watch out for the road ",
      "blocks, manholes and the",
      "vehicles and obstacles.",
      "Get ready and race now!"
   };
   /**
    * Entry 0 is the question; entries 1 and 2 are the choices, so menuCursor 0 means yes and 1
    * means no in the reset branch of keyPressed.
    */
   String[] resetMsgs = {"Reset scores?", "yes", "no"};

   /**
    * Both colours are 0xRRGGBB values: dark green for normal text and red for titles, highlighted
    * rows and key hints.
    */
   static int textColour = 0x004a00, largeFontColour = 0xff0000;

   /**
    * Compared, together with 22, in the high-score and race branches of keyPressed to open the
    * reset prompt or pause the race.
    */
   byte rightSoftKey = -22;
   /**
    * Makes playBackgroundMusic run only on the first paint of the title screen, not on every
    * repaint.
    */
   boolean titleMusicStarted = false;
   /**
    * Current page of the instructions, and also the page read by drawSynopsis; it is set to 0 when
    * instructions open from the main menu.
    */
   int pagecount = 0;

   //    for name entering screen, related var
   byte counting;
   /**
    * Multi-tap state for name entry. name is the text typed so far, prevtime and prevkeycode
    * record the last press, counter is the index of the current letter in characters, and
    * characters is the letter group of the key pressed.
    */
   static String name = "";
   static long prevtime = 0;
   static int prevkeycode = 0, counter;
   static String characters = "";
   /**
    * Time at which the race was paused. Resuming adds the time since then to GameTimer.startTime,
    * so time spent paused is not counted in the race.
    */
   static long pauseStart = 0;
   /**
    * When set, resuming from the pause menu sets RaceGame.levelCleared back to true and clears
    * this flag.
    */
   boolean gameIsPaused;

   static byte scoresCount = 3;
   static byte settingsCount = 3;

   /**
    * Layout: [0] soundOff, [1] synopsisViewsLeft, [2] SoundPlayer.soundState. setSettingValues
    * fills it and saveSettings writes it.
    */
   int[] settings = new int[settingsCount];                //holds settings

   ///  for time measure
   long animtime, time, deltaTime;

   /**
    * names, tracks and scores are parallel arrays; index i holds score record i + 1, filled by
    * loadScores.
    */
   String[] names = new String[scoresCount];     //holds name of the scores
   String[] tracks = new String[scoresCount];    //holds track of the scores
   /**
    * Each score is a race time in milliseconds, kept as decimal text.
    */
   static String[] scores = new String[scoresCount];    //holds the scores
   /**
    * Defaults are written when the score store holds fewer than three records. Worked example:
    * 99000 ms shows on the high-score screen as 01:39:00.
    */
   static String[] DEFNames = {"Ann", "Jim", "May"};
   static int[] DEFScores = {99000, 99720, 99560};
   static String[] DEFTracks = {"0", "1", "2"};
   /**
    * initStores replaces both store names during loading step 0, before any store is opened.
    */
   String recSetName = "rRecords9111";/// RecordSetname to be opened
   private RecordStore rs; /// for records
   String settingsRecSetName = "rSettings9111";  //for settings in the game
   /**
    * Defaults in the order of settings: sound on, synopsis shown three more times, and a
    * soundState of 50.
    */
   int[] DEFSettings = {0, 3, 50};  /// default settings
   private RecordStore settingsRecord;  ///  for storing settings of the game

   /**
    * Fixes the screen size, creates the SoundPlayer and loads the logo and title images that
    * screens 0 and 1 need before any other resource. It then starts the thread whose run loop
    * performs the remaining loading. An image that fails to load is only logged.
    */
   public RaceCanvas(GameMidlet parent) {
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.app = parent;
      width = 176;
      height = 204;
      boundWidth = width;
      boundHeight = height;
      getKeyCode(FIRE);
      getKeyCode(LEFT);
      getKeyCode(RIGHT);
      getKeyCode(UP);
      getKeyCode(DOWN);

      sound = new SoundPlayer();
      try {
         imgLogo = Image.createImage("/logo");
         imgTitle = Image.createImage("/title_screen.png");
      } catch (Exception e) {
          log("eror in loading images 11" + e);
      }

      // run begins at once and, because currentScreen is 0, starts calling loadNextResource.
      thread = new Thread(this);
      thread.start();
      currentScreen = 0;

      setFullScreenMode(true);
   } // RaceCanvas(GameMidlet)

   /**
    * Loads one resource per call; switches to the title screen when done.
    */
   final void loadNextResource() {
      try {
         // Adds a 20 ms pause to each loading step.
         Thread.sleep(20);
         if (initProgress == 0) {   /// open the record stores if they do not exist
            // Step 0 must come first: the stores are created and the scores and settings are read
            // before any screen that uses them can be reached.
            initStores("da71", "sa71");
            initProgress++;

            return;
         } else if (initProgress == 1) {
            Image.createImage("/scrollcursor.png");
            initProgress++;

            return;
         } else if (initProgress == 2) { ///background image
            obstacleImage = Image.createImage("/bg_obs.png");
            initProgress++;

            return;
         } else if (initProgress == 3) {  /// creates objects of racing
            // racing is null until this step. keyPressed ignores every key while currentScreen is
            // 0, so no key handler uses racing before it exists.
            racing = new RaceGame();
            initProgress++;

            return;
         } else if (initProgress == 4) {
            carHouseImage = Image.createImage("/car_house.png");
            initProgress++;

            return;
         } else if (initProgress == 5) {///cyclist images
            imgUserCyclist = Image.createImage("/user_red_cyclist.png");

            imgGreenCyclist = Image.createImage("/green_cyclist.png");
            imgYellowCyclist = Image.createImage("/yellow_cyclist.png");
            imgBlueCyclist = Image.createImage("/blue_cyclist.png");
            initProgress++;

            return;
         } else if (initProgress == 6) {///win scene image
            imgWin = Image.createImage("/winScreen.png");
            initProgress++;

            return;
         } else if (initProgress == 7) {///lose scene image
            imgLose = Image.createImage("/loseScreen.png");
            initProgress++;

            return;
         } else if (initProgress == 8) {

            Image.createImage("/light_blue_cyclist.png");
            airEnergyImage = Image.createImage("/bldg_air_energy.png");
            imgBottle = Image.createImage("/panel_bottle.png");
            initProgress++;

            return;
         } else if (initProgress == 9) {/// menu background image

            imgMenuBack = Image.createImage("/menu.png");
            initProgress++;

            return;
         } else if (initProgress == 10) {///go to the title screen
            // Leaving screen 0 ends the loading, because run only calls this method while
            // currentScreen is 0.
            currentScreen = 1;
         }
      } catch (Exception ex) {
         log("error loading resource at " + initProgress + "\n" + ex);
      } // try - catch
   }  // loadNextResource()

   // -------------------------------------------------------------------------
   /**
    * Returns true if any corner of the given rectangle lies on the screen.
    */
   static final boolean isRectVisible(int item1x, int item1y, int item1Width,
           int item1Height) {
      return (isPointOnScreen(item1x, item1y)
              || isPointOnScreen(item1x + item1Width, item1y)
              || isPointOnScreen(item1x, item1y + item1Height)
              || isPointOnScreen(item1x + item1Width, item1y + item1Height));
   }

   // -------------------------------------------------------------------------
   /**
    * Checks if the pixel specified by <B>X</B>,<B>Y</B> is on the screen.
    */
   static final boolean isPointOnScreen(int x, int y) {
      // Both limits are inclusive. With boundWidth 176, x = 176 still counts as on screen.
      return (x >= 0 && x <= boundWidth && y >= 0 && y <= boundHeight);
   }

   /**
    * MIDP calls this when the canvas stops being shown. Sound always stops. A race that is running
    * and has no cleared, lost or won flag is halted, the pause time is recorded and the pause menu
    * is shown, so resuming can subtract the time spent away.
    */
   protected final void hideNotify() {
      sound.stopSound();
      if (currentScreen == 8 && RaceGame.levelCleared == false && RaceGame.raceLost == false && RaceGame.gameWon == false) {
         if (racing.raceStart) {
            racing.raceStart = false;
         }
         pauseStart = System.currentTimeMillis();
         if (RaceGame.levelCleared) {
            gameIsPaused = true;
            RaceGame.levelCleared = false;
         }
         currentScreen = 3;
         repaint();
      }
   }

// -------------------------------------------------------------------------
   /**
    * Console message
    */
   static final void log(String s) {

      System.out.println(s);
   }

   /**
    * Screen numbers: 0 loading, 1 title, 2 main menu, 3 pause, 5 high scores, 6 instructions, 7
    * about, 8 race, 10 name entry, 11 synopsis, 12 reset prompt, 13 level start.
    */
   public final void paint(Graphics g) {
      switch (currentScreen) {
         // Screen #0 - Loading Screen
         case 0:
            drawLoadingScreen(g);
            break;

         // Screen #1 - Title Screen
         case 1:
            if (!titleMusicStarted) {
               sound.playBackgroundMusic();
               titleMusicStarted = true;
            }
            drawTitleScreen(g);
            break;

         case 2:
            drawMainMenu(g);
            break;
            // Screen #3 - Main Pause Menu
         case 3:
            drawPauseMenu(g);
            break;

         // Screen #5 - High Scores
         case 5:
            drawHighScores(g);
            break;

         // Screen #6 - Instructions
         case 6:
            drawInstructions(g);
            break;

         // Screen #7 - About (credits)
         case 7:
            drawAbout(g);
            break;
         case 8:
            // RaceGame draws the race screen through paintIntro.
            racing.paintIntro(g);
            break;
         case 10:
            drawNameEntry(g);
            break;
         case 11:
            drawSynopsis(g);
            break;
         case 12:
            drawResetConfirm(g);
            break;
         case 13:
            drawLevelStart(g);
            break;


      } // switch
   }

   /**
    * Screen 13 draws nothing. Its first paint raises RaceGame.difficulty by one, capped at 2 (for
    * example 0 becomes 1), starts that level and switches to the race screen. Because of this the
    * level change happens in paint.
    */
   private void drawLevelStart(Graphics g) {
      if (RaceGame.difficulty < 2)
         RaceGame.difficulty++;
      racing.startLevel(RaceGame.difficulty);
      currentScreen = 8;
   }

   final void drawResetConfirm(Graphics g) {
      drawBackground(g);
      g.setFont(fntStandard);
      g.setColor(largeFontColour);
      g.drawString(resetMsgs[0], width / 2, 36, Graphics.TOP | Graphics.HCENTER);
      for (int i = 1; i < resetMsgs.length; i++) {
         g.setColor(textColour);
         // Row i is highlighted when i - 1 equals menuCursor. With 15 px spacing the rows sit at y
         // 59 and 74.
         if (i - 1 == menuCursor) {
            g.setColor(largeFontColour);
         }
         g.drawString(resetMsgs[i], width / 2, 44 + (i) * 15, Graphics.TOP | Graphics.HCENTER);
      }
      g.setColor(largeFontColour);
      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Draws twelve outlined cells, 10 px wide, every 12 px from x = 18, then fills cells while i <
    * 12 * initProgress + 18. At step 0 this fills two cells (i = 0 and 12); each step adds one,
    * and at step 10 the limit 138 fills all twelve.
    */
   final void drawLoadingScreen(Graphics g) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, width, height);
      g.setColor(0);

      g.drawImage(imgLogo, width / 2, height / 3 + 25, Graphics.VCENTER | Graphics.HCENTER);
      g.setColor(0x3c84be);
      for (int i = 0; i < 136; i = i + 12) {
         g.drawRect(18 + i, height - 36, 10, 8);
      }
      for (int i = 0; i < 12 * initProgress + 18; i = i + 12) {
         g.fillRect(18 + i, height - 36, 10, 8);
      }
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.setColor(0);
      g.drawString(" www.pedalworks.example", width / 2, height - 23, Graphics.TOP | Graphics.HCENTER);
      g.setColor(0xff9900);
      g.drawRect(15, height - 38, 148, 12);
   }

   final void drawTitleScreen(Graphics g) {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner goes at (0, 0).
      g.drawImage(imgTitle, 0, 0, 20);
      g.setFont(fntStandard);
      g.setColor(255, 255, 255);
      g.drawString("Press Joystick", width / 2, height - 20, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Shared background of the menu-style screens: it clears to black, draws the menu image at the
    * top left and resets the clip to the full screen for the text drawn after it.
    */
   static final void drawBackground(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      g.drawImage(imgMenuBack, 0, 0, 20);
      g.setClip(0, 0, width, height);
   }

   /**
    * Rows are 18 px apart, starting at height / 2 - 52, which is 50 at height 204. The selected
    * row is drawn a second time in the highlight colour over the normal one.
    */
   final void drawMainMenu(Graphics g) {
      drawBackground(g);
      g.setFont(fntStandard);
      for (int i = 0; i < menuItems.length; i++) {
         String label = menuItems[i];
         if (i == 1) {
            if (soundOff == 0) {
               label += "on";
            } else if (soundOff == 1) {
               label += "off";
            }
         }
         g.setColor(textColour);
         g.drawString(label, width / 2, height / 2 - 52 + i * 18, Graphics.TOP | Graphics.HCENTER);
         if (menuCursor == i) {
            g.setColor(largeFontColour);
            g.drawString(label, width / 2, height / 2 - 52 + i * 18, Graphics.TOP | Graphics.HCENTER);
         }
      }
      g.setColor(largeFontColour);
      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Rows are left-aligned at x = 50 from y = 73, 18 px apart; the Sound row shows the current
    * soundOff state.
    */
   final void drawPauseMenu(Graphics g) {
      drawBackground(g);

      g.setFont(fntStandard);
      for (int i = 0; i < pauseItems.length; i++) {
         String label = pauseItems[i];
         if (i == 1) {
            if (soundOff == 0) {
               label += " on ";
            } else {
               label += " off";
            }
         }
         g.setColor(textColour);
         if (i == menuCursor) {
            g.setColor(largeFontColour);
         }
         g.drawString(label, 50, 73 + i * 18, Graphics.TOP | Graphics.LEFT);
      }
      g.setColor(largeFontColour);

      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
   }

   final void drawInstructions(Graphics g) {
      drawBackground(g);

      g.setFont(fntStandard);
      g.setColor(largeFontColour);
      g.drawString("Instructions", width / 2, 5, Graphics.TOP | Graphics.HCENTER);
      g.setColor(textColour);
      g.setFont(fntStandard);
      int multiple = pagecount * 9;
      int newMulti = 0;
      if (pagecount * 9 + 9 < rules.length) {
         newMulti = multiple + 9;
      } else {
         newMulti = rules.length;
      }
      int count = 0;
      for (int j = pagecount * 9; j < newMulti; j++) {
         g.drawString(rules[j], width / 2, 30 + count * 17, Graphics.TOP | Graphics.HCENTER);
         count++;
      }
      g.setColor(largeFontColour);
      g.setFont(fntStandard);
      if (newMulti == rules.length) {
         g.drawString("^", 10, height - 18, Graphics.TOP | Graphics.HCENTER);
      } else {
         g.drawString("v", 10, height - 18, Graphics.TOP | Graphics.HCENTER);
      }


      g.setColor(largeFontColour);
      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
      // Total pages are rules.length / 9 + 1, so 38 lines give "1/5" to "5/5".
      g.drawString((pagecount + 1) + "/" + (rules.length / 9 + 1), width - 25, height - 18, Graphics.TOP | Graphics.LEFT);

   }

   /**
    * With nine lines and pagecount 0, pagecount * 12 + 12 is not below 9, so the else branch runs
    * and every line is drawn on one page.
    */
   final void drawSynopsis(Graphics g) {
      g.setFont(fntStandard);

      drawBackground(g);
      g.setColor(largeFontColour);
      g.drawString("Synopsis", width / 2, 5, Graphics.TOP | Graphics.HCENTER);
      g.setColor(textColour);

      g.setFont(fntStandard);
      int count = 0;
      int j = 0;
      int newMulti = 0;
      if (pagecount * 12 + 12 < synopsis.length) {
         newMulti = pagecount + 12;
      } else {
         newMulti = synopsis.length;
      }

      for (j = pagecount * 12; j < newMulti; j++) {
         g.drawString(synopsis[j], width / 2, 30 + count * 16, Graphics.TOP | Graphics.HCENTER);
         count++;

      }

      g.setColor(largeFontColour);
      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Draws the title and then each line of about, 18 px apart from y = 30.
    */
   final void drawAbout(Graphics g) {
      drawBackground(g);
      g.setFont(fntStandard);

      int count = 0;
      g.setColor(largeFontColour);
      g.drawString("About", width / 2, 5, Graphics.TOP | Graphics.HCENTER);
      g.setColor(textColour);

      g.setFont(fntStandard);
      for (int i = 0; i < about.length; i++) {
         g.drawString(about[i], width / 2, 30 + count * 18, Graphics.TOP | Graphics.HCENTER);
         count++;
      }
      g.setColor(largeFontColour);

      g.drawString("Press Joystick", width / 2, height - 18, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Draws one row per score record. The row label comes from the row index (0 Country, 1 Town, 2
    * City), not from tracks, and this matches saveScoreRecord, which writes level n to record n +
    * 1. Each time in milliseconds is split into minutes, seconds and milliseconds.
    */
   final void drawHighScores(Graphics g) {
      drawBackground(g);
      g.setColor(largeFontColour);
      g.drawString("High Scores", width / 2, 5, Graphics.TOP | Graphics.HCENTER);
      g.setColor(textColour);
      g.setFont(fntStandard);
      g.setColor(255, 0, 0);
      g.drawString("Name", 10, 25, Graphics.TOP | Graphics.LEFT);
      // The Track column starts at 3 + the width of "Name" in fntLarge + 20, and the row labels
      // and times are placed relative to that x.
      int scorex = 3 + fntLarge.stringWidth("Name") + 20;
      g.drawString("Track", scorex, 25, Graphics.TOP | Graphics.LEFT);
      g.drawString("Score", 3 + fntLarge.stringWidth("Track") + 70, 25, Graphics.TOP | Graphics.LEFT);


      for (int i = 0; i < scoresCount; i++) {  ///split the stored time into minutes, seconds and milliseconds
         g.setColor(0, 74, 0);
         if (i == 0) {
            g.drawString("Country", scorex + 15, 45 + (i) * 30, Graphics.TOP | Graphics.HCENTER);
         } else if (i == 1) {
            g.drawString("Town", scorex + 15, 45 + (i) * 30, Graphics.TOP | Graphics.HCENTER);
         } else if (i == 2) {
            g.drawString("City", scorex + 15, 45 + (i) * 30, Graphics.TOP | Graphics.HCENTER);
         }
         g.drawString("" + names[i], 10, 45 + i * 30, Graphics.TOP | Graphics.LEFT);
         int timemin1 = (Integer.parseInt(scores[i])) / 60000;    //////////----------minutes -----------
         int timesec1 = ((Integer.parseInt(scores[i])) - (timemin1 * 60000)) / 1000;   //////////----------second -----------
         // Worked example: 99720 gives 1 minute, (99720 - 60000) / 1000 = 39 seconds and 720 ms.
         int timemsec1 = (Integer.parseInt(scores[i])) - (timemin1 * 60000) - (timesec1 * 1000);
         String min1 = Integer.toString(timemin1);
         String sec1 = Integer.toString(timesec1);
         String msec1 = Integer.toString(timemsec1);
         if (min1.length() < 2) {
            min1 = "0" + min1;
         }
         if (sec1.length() < 2) {
            sec1 = "0" + sec1;
         }
         if (msec1.length() < 2) {
            msec1 = "0" + msec1;
         }
         // Keeps the first two digits of the milliseconds, so 720 shows as "72" and the row reads
         // 01:39:72.
         if (msec1.length() > 2) {
            msec1 = msec1.substring(0, 2);
         }
         g.drawString("" + min1 + ":" + sec1 + ":" + msec1, scorex + 50, 45 + i * 30, Graphics.TOP | Graphics.LEFT);
      }                                                /////////---------time-----------------
      g.setColor(largeFontColour);
      g.drawString("Back", 2, height - 18, Graphics.TOP | Graphics.LEFT);

      // The reset label appears when at least one score is above zero; the same test in keyPressed
      // decides whether the reset key opens the prompt.
      for (int i = 0; i < scoresCount; i++) {
         if (Integer.valueOf(scores[i]).intValue() > 0) {
            g.drawString(buttons[5], width - 42, height - 18, Graphics.TOP | Graphics.LEFT);
         }
      }
   }

   /**
    * Draws the entry box, the typed name and a blinking cursor. counting rises once per paint and
    * wraps at 30, and the cursor shows while counting is below 15 and the name is shorter than
    * five letters. Since run repaints continuously, the cursor is on for about half of each 30
    * paints.
    */
   public final void drawNameEntry(Graphics g) {
      drawBackground(g);
      g.setColor(largeFontColour);
      g.setFont(fntStandard);
      g.drawString("Enter your name", width / 2, 20, Graphics.TOP | Graphics.HCENTER);
      g.setColor(255, 255, 255);
      g.fillRect(width / 2 - 50, 38, 100, 20);
      g.setColor(0);
      g.drawRect(width / 2 - 50, 38, 100, 20);
      g.setColor(100, 100, 100);
      g.setFont(fntStandard);
      g.drawString(name, width / 2 - 47, 42, Graphics.TOP | Graphics.LEFT);
      // blinking cursor
      if (counting < 15 && name.length() < 5) {
         g.drawString(" |", width / 2 - 47 + fntStandard.stringWidth(name) - 1, 42, Graphics.TOP | Graphics.LEFT);
      } else if (counting >= 30) {
         counting = 0;
      }
      counting++;
      g.setColor(largeFontColour);
      g.setFont(fntStandard);
      g.drawString("clear", 2, height - 18, Graphics.TOP | Graphics.LEFT);
      g.drawString("submit", width - 46, height - 18, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * A score is saved only for a non-empty name; otherwise the name entry screen stays. The time
    * goes to the record of the current difficulty, and then the high scores are shown with their
    * music.
    */
   final void saveScore() {
      if (name.length() >= 1) {
         saveScoreRecord(name, RaceGame.difficulty, (int) RaceGame.raceTime);
         currentScreen = 5;
         sound.playHiscoreMusic();

      }
   }

   /**
    * 22 or -22 submits and 21 or -21 clears. 50 to 57 are the MIDP codes of number keys 2 to 9,
    * each mapped to a letter group. The second argument is the last index in the group: 2 for
    * three letters and 3 for four.
    */
   public final void handleNameKey(int i) {
      // Cleared first, so a code outside the letter keys leaves no group from an earlier press.
      characters = null;

      switch (i) {
         case -22:
         case 22:
            saveScore();
            break;
         case -21:
         case 21:
            name = "";
            break;
         case 50: //char is "abc"
            characters = "abc";
            cycleCharacter(i, 2);
            break;
         case 51: //char is"def"
            characters = "def";
            cycleCharacter(i, 2);

            break;
         case 52: //char is "ghi"
            characters = "ghi";
            cycleCharacter(i, 2);

            break;
         case 53: //char is "jkl"
            characters = "jkl";
            cycleCharacter(i, 2);

            break;
         case 54: //char is"mno"
            characters = "mno";
            cycleCharacter(i, 2);

            break;
         case 55: //char is "pqrs"
            characters = "pqrs";
            cycleCharacter(i, 3);

            break;
         case 56: //char is "tuv"
            characters = "tuv";
            cycleCharacter(i, 2);

            break;
         case 57: //char is "wxyz"
            characters = "wxyz";
            cycleCharacter(i, 3);

            break;
      }
   }

   /**
    * Multi-tap input: pressing the same key within a second cycles the last
    * character, otherwise a new character is appended.
    */
   public final void cycleCharacter(int keycode, int maxposition) {
      if (name.length() > 5) {
         return;
      }
      // The gap is measured before prevtime is updated, so it is the time since the previous
      // letter key.
      long currtime = System.currentTimeMillis() - prevtime;
      prevtime = System.currentTimeMillis();
      if (prevkeycode == keycode) {
         if (currtime <= 1000 && name.length() > 0) {
            if (counter < maxposition) {
               counter++;
            } else {
               counter = 0;
            }

            name = name.substring(0, name.length() - 1) + characters.charAt(counter);
         } else if (name.length() < 5) {
            counter = 0;
            name = name + characters.charAt(counter);
         }
      } else if (name.length() < 5) {

         counter = 0;
         name = name + characters.charAt(counter);

      }
      prevkeycode = keycode;
      // The letter groups are lower case, so the name is upper-cased after every change.
      name = name.toUpperCase();
   }

// ----------------------------------------------------------------------------
   /**
    * Stop the game.
    */
   final void exitGame() {
      // Close down the app.
      app.exitGame();
   }  // exitGame()
   // -------------------------------------------------------------------------

   /**
    * Give the GC a hint.
    */
   final void collectGarbage() {
      // Hint the GC
      Runtime.getRuntime().gc();
      System.gc();
   }

   /**
    * While loading, every key is ignored, since racing may not exist yet. Menus move up on -1, 1
    * or number key 2 and down on -6, 6 or number key 8, wrapping at both ends; -20, 20, -21 and 21
    * select.
    */
   protected final void keyPressed(int keycode) {
      if (currentScreen == 0) {
         return;
      }
      switch (currentScreen) {

         case 1:/// title screen
            if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               // The logo and title images are released and a garbage collection is requested
               // before the menus take over.
               imgLogo = null;
               imgTitle = null;
               collectGarbage();
               sound.stopSound();

               // The synopsis appears while synopsisViewsLeft is positive; leaving it saves the
               // count minus one.
               if (synopsisViewsLeft > 0) {
                  currentScreen = 11;////synopsis
               } else {
                  currentScreen = 2;
                  menuCursor = 0;
               }

            }
            break;


         case 2://select and options
            if (keycode == -1 || keycode == 50 || keycode == 1) {
               if (menuCursor > 0) {
                  menuCursor--;
               } else {
                  menuCursor = 5;
               }
            } else if (keycode == -6 || keycode == 56 || keycode == 6) {
               if (menuCursor < 5) {
                  menuCursor++;
               } else {
                  menuCursor = 0;
               }
            } else if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               switch (menuCursor) {
                  case 0:   ///new game
                     // A new game always starts at level 0, with pauseStart cleared.
                     racing.startLevel((byte) 0);
                     pauseStart = 0;
                     currentScreen = 8;
                     break;
                  case 1:
                     // setSettingValues copies the current static values into settings before
                     // saveSettings writes them, so the sound choice persists immediately.
                     if (soundOff == 0) {
                        soundOff = 1;
                     } else {
                        soundOff = 0;
                     }
                     setSettingValues(soundOff, synopsisViewsLeft, SoundPlayer.soundState);
                     saveSettings(settings);
                     break;
                  case 2:  ///instructions
                     pagecount = 0;
                     currentScreen = 6;
                     break;
                  case 3:   ///high scores
                     currentScreen = 5;
                     sound.playHiscoreMusic();
                     break;
                  case 4:    ///about
                     currentScreen = 7;
                     break;
                  case 5:    ///exit
                     exitGame();
                     break;
               }

            }
            break;

         // The pause menu has three rows. Resume and Main menu both save the settings; the Sound
         // row only toggles soundOff, which is saved when one of the other two rows is chosen.
         case 3:
            if (keycode == -1 || keycode == 50 || keycode == 1) {
               if (menuCursor > 0) {
                  menuCursor--;
               } else {
                  menuCursor = 2;
               }
            } else if (keycode == -6 || keycode == 56 || keycode == 6) {
               if (menuCursor < 2) {
                  menuCursor++;
               } else {
                  menuCursor = 0;
               }
            } else if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               switch (menuCursor) {
                  case 0:
                     setSettingValues(soundOff, synopsisViewsLeft, SoundPlayer.soundState);
                     saveSettings(settings);
                     // add the time spent in the pause menu
                     GameTimer.startTime += System.currentTimeMillis() - pauseStart;
                     if (gameIsPaused) {
                        RaceGame.levelCleared = true;
                        gameIsPaused = false;
                     }

                     if (!racing.raceStart) {
                        racing.raceStart = true;
                     }
                     currentScreen = 8;
                     break;
                  case 1:
                     if (soundOff == 0) {
                        soundOff = 1;
                     } else {
                        soundOff = 0;
                     }
                     break;
                  case 2:
                     menuCursor = 0;
                     setSettingValues(soundOff, synopsisViewsLeft, SoundPlayer.soundState);
                     saveSettings(settings);

                     currentScreen = 2;
                     break;
               }
            }
            break;
         // After a cleared level below difficulty 2, selecting goes to screen 13 to start the next
         // level; otherwise it returns to the main menu with the cursor on High Scores. The reset
         // key opens the prompt only if some score is above zero.
         case 5:  ///high scores
            if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               menuCursor = 3;
               sound.stopSound();
               if (RaceGame.levelCleared && RaceGame.difficulty < 2) {
                  currentScreen = 13;
               } else {
                  currentScreen = 2;
               }
            } else if (keycode == rightSoftKey || keycode == 22) {
               for (int i = 0; i < scoresCount; i++) {
                  if (Integer.valueOf(scores[i]).intValue() > 0) {
                     menuCursor = 0;
                     currentScreen = 12;
                  }
               }
            }
            break;
         case 6: //instructions
            if (keycode == -1 || keycode == 50 || keycode == 1) {
               if (pagecount > 0) {
                  pagecount--;
               }
            } else if (keycode == -6 || keycode == 56 || keycode == 6) {
               // rules.length / 9 is 4, the index of the last page.
               if (pagecount < rules.length / 9) {
                  pagecount++;
               }
            } else if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {

               currentScreen = 2;
            }
            break;
         case 7: //about
            if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               currentScreen = 2;
            }
            break;
         // The pause key always halts the race and records the time, but it opens the pause menu
         // only while the race has no cleared, lost or won flag. All other keys go to
         // RaceGame.handleKey.
         case 8:
            if (keycode == rightSoftKey || keycode == 22) {
               if (racing.raceStart) {
                  racing.raceStart = false;
               }
               pauseStart = System.currentTimeMillis();
               if (!RaceGame.raceLost && !RaceGame.gameWon && !RaceGame.levelCleared) {
                  currentScreen = 3;
               }
            } else {
               racing.handleKey(keycode);
            }
            break;
         case 10:  ///name entry
            handleNameKey(keycode);
            break;

         case 11:
            if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               // Passes one less than the current count, for example 3 becomes 2. saveSettings
               // then reads it back into synopsisViewsLeft through readSettings.
               setSettingValues(soundOff, (byte) (synopsisViewsLeft - 1), SoundPlayer.soundState);
               saveSettings(settings);
               currentScreen = 2;
            }
            break;
         case 12: //reset
            if (keycode == -20 || keycode == 20 || keycode == -21 || keycode == 21) {
               switch (menuCursor) {
                  case 0:
                     resetScores();
                     currentScreen = 5;
                     break;
                  case 1:
                     currentScreen = 5;
                     break;
               }
            } else if (keycode == -1 || keycode == 50 || keycode == 1) {
               if (menuCursor > 0) {
                  menuCursor--;
               } else {
                  // resetMsgs.length - 2 is 1, the index of the last choice, so moving up from
                  // "yes" wraps to "no".
                  menuCursor = (byte) (resetMsgs.length - 2);
               }
            } else if (keycode == -6 || keycode == 56 || keycode == 6) {
               if (menuCursor < resetMsgs.length - 2) {
                  menuCursor++;
               } else {
                  menuCursor = 0;
               }
            }
            break;
      }   // switch
   }  // keyPressed()

   /**
    * Only fills the settings array; saveSettings must be called afterwards to store it.
    */
   public final void setSettingValues(int soundOff, int synopsisViewsLeft, int soundState) {
      settings[0] = soundOff;
      settings[1] = synopsisViewsLeft;
      settings[2] = soundState;
   }

   protected final void keyReleased(int keycode) {
      if (currentScreen == 0) {
         return;
      }
   } // keyReleased()

   /**
    * A held key acts as repeated presses, so menus keep scrolling and multi-tap keeps cycling
    * letters while it is down.
    */
   protected final void keyRepeated(int keycode) {
      if (currentScreen == 0) {
         return;
      }
      keyPressed(keycode);
   } // keyRepeated()

// -------------------------------------------------------------------------
   /**
    * The application thread's event loop
    */
   public final void run() {
      try {
         while (true) {

            // Loading.. Next single res per spin
            if (currentScreen == 0) {
               loadNextResource();
            }
            animtime = System.currentTimeMillis();
            repaint();
            serviceRepaints();

            time = System.currentTimeMillis();
            deltaTime = time - animtime;
            if (deltaTime < 5) {
               synchronized (this) {
                  wait(5 - deltaTime);
               }
            } else {
               Thread.yield();
            }

         }   // while
      } catch (Exception e) {
         log("App exception: " + e);
         e.printStackTrace();
      } // try - catch
   }  // run()

// -------------------------------------------------------------------------
   /**
    * Sets the record store names, then
    *<UL>
    * <LI> Creates the score records with defaults if missing and loads them
    *      into memory;
    * <LI> Creates the settings record with defaults if missing;
    * <LI> Reads the game settings from the settings store.
    *</UL>
    * @param gameName name of the <B>rs</B> store.
    * @param gameSettings name of the <B>settingsRecord</B> store.
    */
   final void initStores(String gameName, String gameSettings) {
      recSetName = gameName;
      settingsRecSetName = gameSettings;
      initScoreRecords();
      ensureSettingsStore();

      /// Read and process the game settings from the store
      readSettings();
   } // initStores()

// ----------------------------------------------------------------------------
   /**
    * Resets the scores in the game <B>but</B>
    * does <B>not</B> alter the game settings.
    */
   public final void resetScores() {
      // Deleting the whole store and calling initScoreRecords writes the three defaults again and
      // reloads them into memory. If the delete throws, the re-creation is skipped and the scores
      // stay as they were.
      try {
         /* Remove the records data-base of games */
         RecordStore.deleteRecordStore(recSetName);
         /* Add the default records again */
         initScoreRecords();
      } // try
      catch (Exception e) {
         log("error in reset" + e);
      }


   } // resetScores()

   // -------------------------------------------------------------------------
   /**
    * Opens <B>rs</B> record store and puts the default values into it.
    */
   public final void initScoreRecords() {
      // The defaults are added only when the store holds fewer than three records, so stored
      // scores survive restarts. loadScores runs in the finally block, so the arrays are read even
      // when adding records fails.
      try {
         /*
          * Open the RecordStore. If it is not found then create it.
          */
         rs = RecordStore.openRecordStore(recSetName, true);
         /*
          * Check if the records exist. If they do not exist
          * then add the records to the open database.
          */
         if (rs.getNumRecords() < RaceCanvas.scoresCount) {
            // Each default record is text such as "Ann;0;99000"; in a new store the three records
            // get IDs 1 to 3.
            for (int i = 0; i < RaceCanvas.scoresCount; i++) {
               /*=============  Add records separated by ";" into a string*/
               rs.addRecord((DEFNames[i] + ";" + DEFTracks[i] + ";" + DEFScores[i]).getBytes(),
                       0, (DEFNames[i] + ";" + DEFTracks[i] + ";" + DEFScores[i]).getBytes().length);
            } // for
         }// if
         rs.closeRecordStore();
      } // try
      catch (Exception e) {
         log("error in load records" + e);

      } finally {
         loadScores();
      }


   } // initScoreRecords()



   /// get all the 3 names, tracks and scores
   public final void loadScores() {

      // Reads records 1 to 3 and splits each at its first two semicolons. Example: "Ann;0;99000"
      // gives name "Ann", track "0" and score "99000". An error is logged and later indexes keep
      // their previous values.
      String[] datas = new String[scoresCount];
      try {
         rs = RecordStore.openRecordStore(recSetName, true);
         for (int i = 0; i < RaceCanvas.scoresCount; i++) {
            datas[i] = new String(rs.getRecord(i + 1));
            //set name from data read from database
            int splitpos = datas[i].indexOf(";");
            names[i] = datas[i].substring(0, splitpos);
            //remove first part from data
            datas[i] = datas[i].substring(splitpos + 1, datas[i].length());
            //set track from data read from database
            splitpos = datas[i].indexOf(";");
            tracks[i] = datas[i].substring(0, splitpos);
            //remove first part from data
            datas[i] = datas[i].substring(splitpos + 1, datas[i].length());
            // set score from data read from database
            scores[i] = datas[i];
            System.out.println("i:" + i + " n:" + names[i] + " l:" + tracks[i] + " s:" + scores[i]);

         }// for
         rs.closeRecordStore();
      } // try
      catch (Exception e) {
         log("error in database opening");

      }

   } // loadScores()

// -------------------------------------------------------------------------
   /**
    * Opens the record store named by <B>settingsRecSetName</B>, creating it if
    * needed, and adds the default settings if it holds no record.
    */
   public final void ensureSettingsStore() {
      try {
         settingsRecord = RecordStore.openRecordStore(settingsRecSetName, true);
         // Defaults are written only into an empty store, so saved settings are kept across
         // restarts.
         if (settingsRecord.getNumRecords() < 1) {
            writeSettingRecords(DEFSettings);
         }// if
         settingsRecord.closeRecordStore();
      } // try
      catch (Exception e) {
         log(" error in loadSetings   ");

      }

   } // ensureSettingsStore()

/// write settings into records for first time
   public final void writeSettingRecords(int[] data) {
      // Writes one record per value, each holding the four big-endian bytes of writeInt. Resetting
      // bouts after each record keeps every record to one int. In a new store, index 0 to 2 become
      // record IDs 1 to 3. settingsRecord must already be open, as ensureSettingsStore leaves it.
      try {
         ByteArrayOutputStream bouts = new ByteArrayOutputStream();
         DataOutputStream douts = new DataOutputStream(bouts);
         for (int i = 0; i < data.length; i++) {
            douts.writeInt(data[i]);
            douts.flush();

            byte[] dout = bouts.toByteArray();
            settingsRecord.addRecord(dout, 0, dout.length);
            bouts.reset();
         }

         bouts.close();
         douts.close();
      }//try
      catch (Exception e) {
         log("error in load Stream      " + e);

      }
   }  // writeSettingRecords()

/// read the stored setting values

   public final void readSettings()
   {
      // Each record is copied into the start of the 10-byte buffer and its first four bytes are
      // read as an int. bins.reset moves the stream back to the start of the buffer for the next
      // record. Records 1 to 3 map to soundOff, synopsisViewsLeft and soundState.
      try {

         settingsRecord = RecordStore.openRecordStore(settingsRecSetName, true);
         byte[] data = new byte[10];

         int[] datas = new int[settingsCount];
         ByteArrayInputStream bins = new ByteArrayInputStream(data);
         DataInputStream dins = new DataInputStream(bins);
         for (int i = 1; i <= settingsRecord.getNumRecords(); i++) {
            settingsRecord.getRecord(i, data, 0);
            datas[i - 1] = dins.readInt();

            bins.reset();

         }

         // The byte casts keep the low eight bits, which covers the small values these settings
         // use.
         soundOff = (byte) datas[0];
         synopsisViewsLeft = (byte) datas[1];
         SoundPlayer.soundState = datas[2];
         System.out.println(" " + soundOff + ":" + synopsisViewsLeft + ":" + SoundPlayer.soundState);
         bins.close();
         dins.close();
         settingsRecord.closeRecordStore();
      } // try

      catch (Exception e) {
         System.out.println(" error in getSettings " + e);
      }
   } // readSettings()

   /**
    * Overwrites records 1 to n with one int each, so the records must already exist, which
    * ensureSettingsStore provides. Reading them back afterwards keeps the static fields equal to
    * what is stored.
    */
   public final void saveSettings(int[] datas)
   {
      try {
         settingsRecord = RecordStore.openRecordStore(settingsRecSetName, true);

         ByteArrayOutputStream bouts = new ByteArrayOutputStream();
         DataOutputStream douts = new DataOutputStream(bouts);
         for (int i = 0; i < datas.length; i++) {
            douts.writeInt(datas[i]);
            douts.flush();

            byte[] dout = bouts.toByteArray();
            settingsRecord.setRecord(i + 1, dout, 0, dout.length);
            bouts.reset();
         }
         bouts.close();
         douts.close();

         settingsRecord.closeRecordStore(); // close it.
      } catch (Exception e) {
         log("error in store Settings" + e);

      }

      readSettings();
   } // saveSettings()

   /**
    * Pads the name with spaces up to three characters and writes "name;level;time" to record level
    * + 1, replacing the entry stored there. Example: "JO" at level 1 with 83450 ms becomes "JO
    * ;1;83450" in record 2. Scores are reloaded before and after the write, and again in the
    * finally block, so the arrays match the store even when the write fails.
    */
   public final void saveScoreRecord(String player, int level, int time) {
      int i = 0;
      int check = player.length();
      for (i = check; i < RaceCanvas.scoresCount; i++) {
         player = player + " ";
      }

      loadScores();
      try {
         rs = RecordStore.openRecordStore(recSetName, true);
         rs.setRecord(level + 1, (player + ";" + level + ";" + time).getBytes(), 0, (player + ";" + level + ";" + time).getBytes().length);

         rs.closeRecordStore(); // close it.
         loadScores();
      }
      catch (Exception e) {
         log("Errror in save records" + e);


      } finally {
         loadScores();
      }
   }
}
