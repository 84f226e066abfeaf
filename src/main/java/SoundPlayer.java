/*
 * Plays one MIDI resource at a time through a single MMAPI Player. Each play*Music method first
 * releases the current player with stopSound(), because playSound() does nothing while a player
 * exists; playSound() then builds, prepares and starts a new one unless RaceCanvas.soundOff is
 * nonzero.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
     *this class is taken care of all sounds 
     *
     */ 
public final class SoundPlayer   implements PlayerListener
{
   	 private Player player;  
   	 static int soundState;
    public final void stopSound()
    {
        if (this.player != null)
        {
            try
            { 
                this.player.stop();
                // Order is stop, deallocate, close, then null; the null is what lets the next
                // playSound() create a player, and if any step throws, the error is printed and
                // the field keeps the old player.
                this.player.deallocate();
                this.player.close();
                this.player = null;                
            }
            catch (Exception e)
            {  System.out.println("sound stoping error" +e);
                return;
            }
        }
    }
    public final void playSound(String Sname, String type,int loopcount)
    {
    	
    	if (RaceCanvas.soundOff == 0)
         {  
       
    	  InputStream istrm = null;  
    	  try
    	        {
    	    

    	         if ( player == null) 
    	         {
    	        	 istrm=getClass().getResourceAsStream(Sname);
    	        	 // The field is assigned before realize(), so if realize(), prefetch() or
    	        	 // start() throws, the unstarted player stays in the field and blocks later
    	        	 // playSound() calls until stopSound() runs.
    	        	 this.player = Manager.createPlayer(istrm,type);    		          	 
    	            this.player.realize();
    	            this.player.prefetch();    	            
    	            // A loop count of 5 plays the file five times in total; 1 plays it once.
    	            this.player.setLoopCount(loopcount);
    	            this.player.start();    	            
    	          
    	            }  	        	 
    	          
    	            
    	        }
    	        catch (Exception e)
    	        {
    	        	System.out.println(" Playing Sound    "+e);
    	            return;
    	        }
    	    } 
    }    


	public final void playerUpdate( Player player, String event, Object eventData) { 
		if( event == PlayerListener.END_OF_MEDIA ) { 
			stopSound();
			System.out.println("update player is called player started");
		} 
	}
	
	
	  public final void playBackgroundMusic()
	   	{
			
		 stopSound();
	  	 playSound("/snds/bg.mid", "audio/midi",5);
	  
	   	}
	  
	  public final void playHiscoreMusic()
	   	{
		 stopSound();
	  	 playSound("/snds/hiscore.mid", "audio/midi",1);
	   	}
	  
	  public final void playGameOverMusic()
	   	{
		 stopSound();
	  	 playSound("/snds/gameOver.mid", "audio/midi",5);
	   	}
	  
	  public final void playGameWinMusic()
	   	{
		 stopSound();
	  	 playSound("/snds/gameWin.mid", "audio/midi",5);
	   	}
	  public final void playLevelOverMusic()
	   	{
		 stopSound();
	  	 playSound("/snds/levelOver.mid", "audio/midi",1);
	   	}

}
