/*
 * The tests share one running game through the static host, canvas and screen fields, so a failed
 * test can leave later ones starting from a wrong state. Keys go straight into the canvas's key
 * handlers and each press is followed by one tick. Private game fields are read and written by
 * name through reflection, so a renamed GameScreen field fails only at run time. Timing-based
 * checks appear only in the host pause test; the rest count ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Plays the real ADMainMidlet in headless MicroEmulator, one job a test, in order: each test
 * goes on from where the one before left the game. After the start, the game loop is paused
 * through the host and the tests give the ticks themselves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest 
{
	/**
	 * keyBit turns -6 into 65536, which the main menu also takes as select, and -7 into 32768.
	 */
	private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static ADMainMidlet host;
	private static GameCanvas canvas;
	private static GameScreen screen;

	@BeforeClass
	public static void startEmulator() 
	{
		// The game is loaded by the system class loader, so the static fields these tests read,
		// such as GameCanvas.actionState, belong to the classes the running game uses.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "ADMainMidlet" });
		host = (ADMainMidlet) MIDletBridge.getCurrentMIDlet();
	}

	@Test
	public void t01Start() throws Exception 
	{
		// In mode 1 any key press on this screen builds and starts the game, which then puts its
		// canvas on the display.
		assertSame(ADMainMidlet.adMgr, waitForCurrent(adManager.class));
		ADMainMidlet.adMgr.keyPressed(Canvas.KEY_NUM1);
		canvas = (GameCanvas) waitForCurrent(GameCanvas.class);
		screen = (GameScreen) get(canvas, "screen");
		assertEquals(0, GameCanvas.actionState);
		pauseLoop();
	}

	@Test
	public void t02BitmapFont() 
	{
		Image image = Image.createImage(100, 40);
		Graphics g = image.getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 100, 40);
		// "A A" is 9 + 4 + 9 wide: HCENTER starts it at 50 - 11, BOTTOM puts its top 10 higher.
		AppResources.fonts[2].drawString(g, "A A", 50, 30, Graphics.HCENTER | Graphics.BOTTOM, false);
		assertTrue(lit(image, 39, 20) && lit(image, 46, 29) && lit(image, 52, 20));
		assertTrue(!lit(image, 38, 20) && !lit(image, 39, 19) && !lit(image, 47, 20) && !lit(image, 51, 20));
		AppResources.fonts[2].drawString(g, "A", 50, 0, Graphics.RIGHT | Graphics.TOP, false);
		assertTrue(lit(image, 41, 0) && !lit(image, 40, 0));
		// A map of over 127 entries builds too.
		new BitmapFont("/font/font2.png", (byte) 10, (byte) 0, new byte[130], new byte[130], new byte[130], new int[130], new int[130], (byte) -1, (byte) 1, 240, 320);
	}

	@Test
	public void t03Play() throws Exception 
	{
		// Key 5 gives bit 1 << 5 = 32, which is inside 16416 = 16384 | 32, so it selects PLAY, the
		// item at index 0.
		press(Canvas.KEY_NUM5);
		assertEquals(1, GameCanvas.actionState);
		assertEquals(0, screen.page);
		tickUntilRun();
		assertEquals(0, get(screen, "score"));
	}

	@Test
	public void t04Jump() throws Exception 
	{
		quiet();
		// The second UP is pressed in mid-air; the test expects it to raise the jump target from
		// 102 to 28.
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(102, GameScreen.jumpTargetY);
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(28, GameScreen.jumpTargetY);
		// At most 100 ticks are given for the landing, after which the player must be back at 218.
		for (int i = 0; i < 100 && GameScreen.jumping; i++) {
			canvas.tick();
		}
		assertEquals(218, get(screen, "playerY"));
	}

	@Test
	public void t05Scoring() throws Exception 
	{
		set(screen, "bananaActive", Boolean.TRUE);
		set(screen, "bananaCount", 1);
		set(screen, "bananaTaken", new boolean[1]);
		set(screen, "bananaX", get(screen, "playerX"));
		set(screen, "bananaY", get(screen, "playerY"));
		canvas.tick();
		assertEquals(20, get(screen, "score"));
		// The test expects three laddus in a row to lift the score from 20 to 40, 80 and 240, and
		// the third to start the final phase.
		int[] scores = { 40, 80, 240 };
		for (int i = 0; i < 3; i++) {
			assertTrue(!GameScreen.finalPhase);
			ladduOnPlayer();
			canvas.tick();
			assertEquals(scores[i], get(screen, "score"));
		}
		assertTrue(GameScreen.finalPhase);
	}

	@Test
	public void t06Level() throws Exception 
	{
		set(screen, "score", 1500);
		set(screen, "flyerActive", Boolean.TRUE);
		set(screen, "flyerX", 600);
		set(screen, "flyerY", 0);
		for (int i = 0; i < 5; i++) {
			canvas.tick();
		}
		assertEquals(2, get(screen, "level"));
		quiet();
		set(screen, "flyerX", -1000);
		set(screen, "groundEnemyActive", Boolean.FALSE);
		canvas.tick();
		// The ground enemy is expected to restart at 500 and to have moved one gameSpeed step in
		// this tick.
		assertEquals(500 - (Integer) get(screen, "gameSpeed"), get(screen, "enemyX"));
		set(screen, "score", 3000);
		set(screen, "flyerActive", Boolean.TRUE);
		set(screen, "flyerX", 600);
		canvas.tick();
		canvas.tick();
		assertEquals(3, get(screen, "level"));
	}

	@Test
	public void t07PauseMenu() throws Exception 
	{
		quiet();
		set(screen, "score", 300);
		press(LEFT_SOFT);
		assertEquals(4, screen.page);
		// UP from index 0 wraps to 2 and DOWN wraps back to 0, so the pause menu is expected to
		// have three items.
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(2, get(screen, "menuIndex"));
		press(canvas.getKeyCode(Canvas.DOWN));
		assertEquals(0, get(screen, "menuIndex"));
		press(Canvas.KEY_NUM5);
		assertEquals(0, screen.page);
		tickUntilRun();
		assertEquals(300, get(screen, "score"));
	}

	@Test
	public void t08NewGame() throws Exception 
	{
		// Spawn timers that a run can leave past the new game's intervals.
		set(screen, "flyerTimer", 59);
		set(screen, "bananaTimer", 149);
		press(LEFT_SOFT);
		// Key 8 gives 256, inside 2304 = 2048 | 256, so it moves down like DOWN does.
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertEquals(15, screen.page);
		press(LEFT_SOFT);
		assertEquals(4, screen.page);
		press(Canvas.KEY_NUM5);
		press(RIGHT_SOFT);
		assertEquals(0, screen.page);
		tickUntilRun();
		assertEquals(0, get(screen, "score"));
		// A new game is expected to reset both spawn timers below their intervals, even though
		// they were set just under the old ones.
		assertTrue((Integer) get(screen, "flyerTimer") < (Integer) get(screen, "flyerInterval"));
		assertTrue((Integer) get(screen, "bananaTimer") < (Integer) get(screen, "bananaInterval"));
	}

	@Test
	public void t09MainMenu() throws Exception 
	{
		quiet();
		set(screen, "score", 700);
		press(LEFT_SOFT);
		// Key 2 gives 4, inside 1028 = 1024 | 4, so it moves up; from index 0 it wraps to the last
		// item.
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM5);
		canvas.tick();
		assertEquals(0, GameCanvas.actionState);
		// FIRE gives 16384, which selects PLAY on the main menu.
		press(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(0, screen.page);
		tickUntilRun();
		assertEquals(700, get(screen, "score"));
	}

	@Test
	public void t10HostPause() throws Exception 
	{
		quiet();
		// start makes a new loop thread only because the pause set loop to null.
		host.startApp();
		int frames = (Integer) get(screen, "frameCount");
		Thread.sleep(400);
		pauseLoop();
		int paused = (Integer) get(screen, "frameCount");
		assertTrue(paused > frames);
		Thread.sleep(300);
		assertEquals(paused, get(screen, "frameCount"));
		host.startApp();
		Thread.sleep(300);
		pauseLoop();
		assertTrue((Integer) get(screen, "frameCount") > paused);
	}

	@Test
	public void t11GameOver() throws Exception 
	{
		quiet();
		set(screen, "score", 1234);
		set(screen, "groundEnemyActive", Boolean.TRUE);
		set(screen, "enemyCanHit", Boolean.TRUE);
		set(screen, "enemyX", get(screen, "playerX"));
		set(screen, "enemyY", get(screen, "playerY"));
		for (int i = 0; i < 8; i++) {
			canvas.tick();
		}
		// The test expects the hit to end the run within 8 ticks and one more tick to open page 6.
		assertEquals(3, screen.page);
		canvas.tick();
		assertEquals(6, screen.page);
		press(LEFT_SOFT);
		canvas.tick();
		assertEquals(0, GameCanvas.actionState);
		// A fresh Scoreboard reads the record store, so this checks that the best score was
		// written there, not only kept in memory.
		assertEquals(1234, new Scoreboard().best);
	}

	@Test
	public void t12Exit() throws Exception 
	{
		AppResources.menuBackground = Image.createImage(1, 1);
		// menuItem is 0 after FIRE chose PLAY, so key 8 flips it to 1, EXIT, and key 5 selects it.
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertNull(AppResources.menuBackground);
		assertEquals(3, get(ADMainMidlet.adMgr, "mode"));
		ADMainMidlet.adMgr.keyPressed(Canvas.KEY_NUM1);
		assertNotSame(host, MIDletBridge.getCurrentMIDlet());
	}

	private static Object waitForCurrent(Class type) throws Exception 
	{
		// Waits up to 250 × 20 ms = 5 s; on timeout it still returns whatever is current, and the
		// caller's cast then fails.
		for (int i = 0; i < 250 && !type.isInstance(Display.getDisplay(host).getCurrent()); i++) {
			Thread.sleep(20);
		}
		return Display.getDisplay(host).getCurrent();
	}

	/** Pauses the game through the host, as a phone does, and waits for the loop's last tick. */
	private static void pauseLoop() throws Exception 
	{
		// The thread must be read before the pause, because stop sets the field to null.
		Thread loop = (Thread) get(canvas, "loop");
		host.pauseApp();
		// join returns only once run has seen loop changed and left, so no tick of that thread can
		// overlap the test's own ticks.
		loop.join();
	}

	/** A key pressed and released, then one tick. */
	private static void press(int keyCode) 
	{
		canvas.keyPressed(keyCode);
		// Releasing at once clears the bit in heldKeys, while keyState keeps it until the tick
		// below clears it.
		canvas.keyReleased(keyCode);
		canvas.tick();
	}

	private static void tickUntilRun() 
	{
		// At most 200 ticks are given to the loading page before the run page must show.
		for (int i = 0; i < 200 && screen.page != 3; i++) {
			canvas.tick();
		}
		assertEquals(3, screen.page);
	}

	/** No laddu, banana or ground enemy comes near the player until a test puts one there. */
	private static void quiet() throws Exception 
	{
		set(screen, "flyerActive", Boolean.FALSE);
		set(screen, "bananaActive", Boolean.FALSE);
		set(screen, "flyerInterval", -1);
		set(screen, "bananaInterval", -1);
		set(screen, "enemyX", 5000);
	}

	/** Puts the laddu where its hit area, the right half, lies on the player. */
	private static void ladduOnPlayer() throws Exception 
	{
		set(screen, "flyerActive", Boolean.TRUE);
		set(screen, "flyerX", (Integer) get(screen, "playerX") - 15);
		set(screen, "flyerY", get(screen, "playerY"));
	}

	private static boolean lit(Image image, int x, int y) 
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off, so any non-black pixel counts as lit.
		return (rgb[0] & 0xFFFFFF) != 0;
	}

	private static Object get(Object target, String name) throws Exception 
	{
		return field(target, name).get(target);
	}

	private static void set(Object target, String name, Object value) throws Exception 
	{
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws Exception 
	{
		// getDeclaredField sees only fields declared by the object's own class, not by a
		// superclass; setAccessible opens private fields.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
