/*
 * Platform entry point that shows an adManager screen on first start and again on exit, and passes
 * pause and resume on to adMgr.mMainJar. Exit goes through retFrmExit, and the exiting flag lets
 * it act only once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ADMainMidlet extends MIDlet 
{
	
	static adManager adMgr = null;
	private boolean  paused = false;
	private boolean  exiting = false;
	private String appKey = "YOUR_APP_KEY";
	private String encodedPartnerId = "FgUFFhMPBh4NFA8bWlklMlpYUxYNCgUeWlgHRhEvOhAVdBZbQg==";
	private boolean showAdOnExit = true; 


	public void startApp() 
	{
		// Only the first start builds the adManager; a start after pauseApp resumes the inner
		// midlet instead, ignoring any exception.
		if(!paused)
		{
			paused = false;
			adManager.sConfLoadingStr = "Loading"; // shown while loading
			adManager.sConfNoNetwork = "No Network Available"; // shown when no network is available

			adManager.bConfig_AdMandatory = false;
			adManager.bSetPartnerID(encodedPartnerId);
			adMgr = new adManager(this, 1, appKey, false);

			Display.getDisplay(this).setCurrent(adMgr);
			adMgr.show();
		}
		else
		{
			try {
				paused = false;
				adMgr.mMainJar.startApp();
			} catch (Exception e) {
			}
		}
	}
	public void pauseApp() 
	{
		paused = true;

		try {
			adMgr.mMainJar.pauseApp();
		} catch (Exception e) {
		}
	}
	public void destroyApp(boolean unconditional) 
	{
		notifyDestroyed();
	}
	public void retFrmExit() 
	{
		if (exiting == true)
			return;

		// Set before the exit screen is built so that a second exit request returns at once.
		exiting = true;
		if(showAdOnExit)
		{
			adMgr = null;
			adMgr = new adManager(this, 3, appKey, false);

			Display.getDisplay(this).setCurrent(adMgr);
			adMgr.show();
		}
		else
			vFinishAll();
	}
	public void vFinishAll()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
