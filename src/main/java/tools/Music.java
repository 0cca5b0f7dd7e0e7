/*
 * Keeps one static MediaPlayer for the whole app. start reuses it for the same track and replaces
 * it for another, pause keeps it, and stop releases it. MusicOn is a global switch that callers
 * check before calling start.
 */
package tools;

import android.content.Context;
import android.media.MediaPlayer;

/** The app-wide background music: one player, one track at a time. */
public class Music {
	public static boolean MusicOn = true;
	private static MediaPlayer player;
	private static int playing;

	/** Plays the raw track; the track already loaded keeps going (or resumes), another one replaces it. */
	public static void start(Context context, int rawId, boolean loop) {
		if (player != null && playing == rawId) {
			if (!player.isPlaying()) {
				player.start();
			}
			return;
		}
		stop();
		player = MediaPlayer.create(context, rawId);
		// MediaPlayer.create returns null when the track cannot be prepared; then nothing plays
		// and playing stays 0.
		if (player == null) {
			return;
		}
		playing = rawId;
		player.setLooping(loop);
		player.start();
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			playing = 0;
		}
	}
}
