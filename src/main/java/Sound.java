import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays /sound/<id>.wav: 1 banana, 2 laddu, 3 hit. One sound plays at a time. */
final class Sound 
{
	boolean enabled = true;
	private Player player;

	synchronized void play(int id) 
	{
		// Stopping first keeps only one player alive, so a new sound cuts off the one that is
		// playing.
		stopSounds();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + id + ".wav"), "audio/x-wav");
			player.start();
		} catch (Exception e) {
			// A machine without an audio device plays nothing.
			player = null;
		}
	}

	synchronized void stopSounds() 
	{
		if (player != null) {
			try {
				// close still runs if stop throws, so the player is always released.
				player.stop();
			} catch (Exception e) {
			}
			player.close();
			player = null;
		}
	}
}
