// Stand-in for the ad SDK's VservManager, which can't be had: it shows no ad.
// showAtStart() starts the game once, as the SDK does after its start ad.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    private final GameMidlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = (GameMidlet) midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.VSERV_BCI_orgApp_Start_000();
        midlet.VSERV_BCI_orgApp_Start_001();
    }
}
