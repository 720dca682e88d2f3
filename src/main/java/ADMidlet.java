/*
 * Stands in for MIDlet: its platform calls are forwarded to the ADMainMidlet stored in ADDispl,
 * which must be set first.
 */
import javax.microedition.io.ConnectionNotFoundException;

public abstract class ADMidlet{

	public ADMidlet(){
	}

	public void vLMInit(){
	}
  
	public final int checkPermission(String perm) {
		return ADDispl.mmLMMidlet.checkPermission(perm);
	}
  
	public final String getAppProperty(String key) {
		return ADDispl.mmLMMidlet.getAppProperty(key);
	}

	/**
	 * Hands exit to retFrmExit rather than ending the application directly.
	 */
	public final void notifyDestroyed() {
		ADDispl.mmLMMidlet.retFrmExit();
	}

	public final void notifyPaused() {
	}

	public final boolean platformRequest(String URL) throws ConnectionNotFoundException {
		return ADDispl.mmLMMidlet.platformRequest(URL);
	}

	public final void resumeRequest() {
	} 
}
