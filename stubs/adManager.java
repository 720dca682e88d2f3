/*
 * Stand-in for the ad SDK's manager. The SDK is an ad service and is not rebuilt here: this
 * shows no ads and uses no network. It shows sConfNoNetwork until a key is pressed; that key
 * starts the wrapped game (mode 1, the start-up ad) or ends the program (mode 3, the exit ad).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class adManager extends Canvas 
{
	public static String sConfLoadingStr, sConfNoNetwork;
	public static boolean bConfig_AdMandatory;
	private static String partnerId;
	public MainMidlet mMainJar;
	private ADMainMidlet host;
	private int mode;
	private boolean ended;

	/** Keeps the id exactly as given; it is never decoded. */
	public static boolean bSetPartnerID(String id) 
	{
		partnerId = id;
		return true;
	}

	public adManager(ADMainMidlet host, int mode, String appKey, boolean unused) 
	{
		this.host = host;
		this.mode = mode;
	}

	public void show() 
	{
		repaint();
	}

	protected void paint(Graphics g) 
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		g.drawString(sConfNoNetwork, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
	}

	protected void keyPressed(int keyCode) 
	{
		if (ended) {
			return;
		}
		ended = true;
		if (mode == 1) {
			ADDispl.vSetMidlet(host);
			mMainJar = new MainMidlet();
			mMainJar.vLMInit();
			mMainJar.startApp();
		} else if (mode == 3) {
			host.vFinishAll();
		}
	}
}
