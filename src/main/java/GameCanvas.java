import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: it turns keys into the bits that GameScreen tests, runs the game loop and
 * shows the main menu while actionState is 0.
 */
public class GameCanvas extends Canvas implements Runnable 
{
	static int screenWidth;
	static int screenHeight;
	/** Bits of the keys pressed since the last tick. */
	static int keyState;
	/** Bits of the keys held down now. */
	static int heldKeys;
	/** 0 shows the main menu; any other value runs GameScreen's pages. */
	static int actionState;
	static boolean assetsLoaded;
	static Scoreboard scoreboard;

	private static final String[] MENU_ITEMS = { "PLAY", "EXIT" };
	private MainMidlet midlet;
	private GameScreen screen;
	private Thread loop;
	private int menuItem;

	public GameCanvas(MainMidlet midlet) 
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// This must come after the size is read, because the fonts are built with screenWidth and
		// screenHeight.
		new AppResources();
		scoreboard = new Scoreboard();
		screen = new GameScreen(this);
	}

	/** Starts the loop, again after a pause. */
	void start() 
	{
		// A second call while the loop runs starts no second thread.
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	/** Stops the loop after its current tick. */
	void stop() 
	{
		// run sees that loop is no longer its own thread and returns, so a later start makes a
		// fresh thread.
		loop = null;
	}

	public void run() 
	{
		Thread me = Thread.currentThread();
		while (loop == me) {
			tick();
			try {
				// This gives at most about 16 ticks a second, and fewer when a tick takes long.
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}

	/** One tick: the keys pressed since the last tick are handled, then the frame is drawn. */
	void tick() 
	{
		// The key handlers hold the same lock, so a press that arrives during update is not
		// cleared before it is seen.
		synchronized (this) {
			if (actionState == 0) {
				menuKeys();
			} else {
				screen.update();
			}
			// Cleared after handling, so each press acts once; heldKeys keeps the held state.
			keyState = 0;
		}
		repaint();
		// This waits for paint, so each tick's frame is drawn before the sleep.
		serviceRepaints();
	}

	private void menuKeys() 
	{
		// 1028 is UP (1024) or digit 2 (4), and 2304 is DOWN (2048) or digit 8 (256).
		if ((keyState & 1028) != 0 || (keyState & 2304) != 0) {
			// With two items, up and down both toggle between 0 and 1.
			menuItem = 1 - menuItem;
		} else if ((keyState & 16416) != 0 || (keyState & 65536) != 0) {
			if (menuItem == 0) {
				// The loading page loads only the images that are null, so a paused run goes on.
				assetsLoaded = false;
				screen.page = 0;
				actionState = 1;
			} else {
				midlet.exitMidlet();
			}
		}
	}

	protected void paint(Graphics g) 
	{
		if (actionState != 0) {
			screen.render(g);
			return;
		}
		try {
			// Loaded lazily, so it is loaded again after release sets it to null.
			if (AppResources.titleImage == null) {
				AppResources.titleImage = Image.createImage("/intro/Menu/title_screen_bg.png");
			}
		} catch (Exception e) {
		}
		g.drawImage(AppResources.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < MENU_ITEMS.length; i++) {
			// Items sit at y 150 and 180, and the highlight box is 80 by 18.
			int y = 150 + i * 30;
			if (i == menuItem) {
				g.setColor(255, 255, 0);
				g.drawRect(screenWidth / 2 - 40, y - 4, 80, 18);
			}
			AppResources.fonts[2].drawString(g, MENU_ITEMS[i], screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP, false);
		}
		AppResources.fonts[2].drawString(g, "BEST " + scoreboard.best, screenWidth / 2, 250, Graphics.HCENTER | Graphics.TOP, false);
		AppResources.drawSoftKeyLeft(g, "SELECT");
	}

	protected synchronized void keyPressed(int keyCode) 
	{
		int bit = keyBit(keyCode);
		keyState |= bit;
		heldKeys |= bit;
	}

	protected synchronized void keyReleased(int keyCode) 
	{
		heldKeys &= ~keyBit(keyCode);
	}

	/** Digits give 1 << digit, the game actions 1024..16384, the soft keys 32768 and 65536. */
	private int keyBit(int keyCode) 
	{
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// The digit codes are consecutive, so KEY_NUM5 gives 1 << 5 = 32.
			return 1 << (keyCode - KEY_NUM0);
		}
		if (keyCode == -7) {
			return 32768;
		}
		if (keyCode == -6) {
			return 65536;
		}
		switch (getGameAction(keyCode)) {
			case UP:
				return 1024;
			case DOWN:
				return 2048;
			case LEFT:
				return 4096;
			case RIGHT:
				return 8192;
			case FIRE:
				return 16384;
		}
		// Any other key sets no bit.
		return 0;
	}
}
