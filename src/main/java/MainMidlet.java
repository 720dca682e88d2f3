/**
 * Game midlet run through ADMidlet: vLMInit creates the GameCanvas and makes it current, and it
 * must run before startApp or pauseApp, which use that canvas.
 */
public class MainMidlet extends ADMidlet 
{
	private GameCanvas canvas;

	public void startApp() 
	{
		canvas.start();
	}
	public void pauseApp() 
	{
		canvas.stop();
		AppResources.sound.stopSounds();
	}
	public void destroyApp(boolean unconditional) 
	{
		AppResources.instance.release();
	}
	
	public void exitMidlet() 
	{
		destroyApp(true);
		notifyDestroyed();
	}
	
	public void vLMInit(){
		super.vLMInit();
		canvas = new GameCanvas(this);
		ADDispl.getDisplay(this).setCurrent(canvas);
	}
}
