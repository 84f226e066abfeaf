// Stand-in for the ad SDK's VSERV_BCI_CLASS_000, which can't be had: it shows no ad.
// showAtStart() shows the game's canvas again; showAtEnd() ends the MIDlet.
import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {
    private final GameMidlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet) {
        this.midlet = (GameMidlet) midlet;
    }

    public void showAtStart() {
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
