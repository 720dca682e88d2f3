/*
 * Stores one shared ADMainMidlet; getDisplay returns that stored midlet's Display, so vSetMidlet
 * must run first.
 */
import javax.microedition.lcdui.Display;

public class ADDispl{

	public static ADMainMidlet mmLMMidlet=null;

	public static Display getDisplay(ADMidlet mLMMidlet)
	{
		return Display.getDisplay(mmLMMidlet);
	}

	public static void vSetMidlet(ADMainMidlet mMainMidlet)
	{
		mmLMMidlet=mMainMidlet;
	}
}
