package app.ending.core;

import android.media.MediaPlayer;

import de.ixvilio.nebesnayaakademiya.MainActivity;

/**
 * Plays one raw sound once and releases the player when it is done; meant to run on its own
 * thread.
 */
public class SoundPlayer implements Runnable {
    public final MainActivity activity;
    public final int soundResId;

    public SoundPlayer(MainActivity activity, int soundResId) {
        this.activity = activity;
        this.soundResId = soundResId;
    }

    @Override
    public void run() {
        // create returns null when the resource cannot be played.
        MediaPlayer player = MediaPlayer.create(activity, soundResId);
        if (player == null) return;
        // The player is released only once playback completes, so each run owns and frees exactly
        // one player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // The listener is set before start, so a short sound cannot complete before its release is
        // in place.
        player.start();
    }
}
