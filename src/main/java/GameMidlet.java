/*
 * MIDlet entry point that routes start-up through the VservManager and VSERV_BCI_CLASS_000 screens
 * before the game and after it, and holds the Display and the RaceCanvas game view.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public Display display;
    public RaceCanvas gameView;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    protected final void VSERV_BCI_orgApp_Start_001() {
        display.setCurrent(gameView);
    }

    protected final void pauseApp() {
        RaceCanvas.pauseStart = System.currentTimeMillis();
    }

    protected final void destroyApp(boolean unconditional) {
        display.setCurrent(null);
    }

    public final void exitGame() {
        destroyApp(true);
        new VSERV_BCI_CLASS_000(this).showAtEnd();
    }

    /**
     * Must run before VSERV_BCI_orgApp_Start_001, which shows gameView on display and needs both
     * fields set.
     */
    public void VSERV_BCI_orgApp_Start_000() {
        this.display      = Display.getDisplay(this);
        this.gameView     = new RaceCanvas(this);
    }

    protected void startMainApp() {
        new VSERV_BCI_CLASS_000(this).showAtStart();
    }

    public void constructorMainApp() {
    }

    protected void startApp() {
        // The static flag makes only the first startApp call build the config table and hand off
        // to VservManager; later calls, such as resumes after pauseApp, go to startMainApp.
        if(isStartInstanceRunning)  {
            startMainApp();
        } else {
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("showAt", "both");
            configHashTable.put("appId","YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true");
            new VservManager(this, configHashTable).showAtStart();
        }
    }
}
