/*
 * Starts MyMusikService under Robolectric with media info registered for the backgroundmusik raw
 * resource. It checks that the player loads that resource, plays it looping from position 0, and
 * reaches END once the service is destroyed.
 */
package de.ixvilio.nebesnayaakademiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyMusikServiceTest {
    @Test
    public void loopsTheBackgroundMusicUntilDestroyed() {
        DataSource music = DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.backgroundmusik);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: here a
        // 200 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(200, 0));

        ServiceController<MyMusikService> service = Robolectric.buildService(MyMusikService.class).create().startCommand(0, 1);
        MediaPlayer player = service.get().player;
        assertEquals(music, shadowOf(player).getDataSource());
        assertEquals(0, player.getCurrentPosition());
        // 500 ms is longer than the 200 ms track, so a player that is still playing afterwards
        // shows that it loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        service.destroy();
        // END is the state a MediaPlayer reaches after release, so destroying the service must
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
