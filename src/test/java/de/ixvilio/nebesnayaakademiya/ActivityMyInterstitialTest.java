/*
 * Checks the house interstitial screen. It starts with a stored position of 6 and a ten-entry ad
 * order, counts down and shows the banner expected for that position. It then writes back position
 * 7 and leaves the order as it was.
 */
package de.ixvilio.nebesnayaakademiya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyInterstitialTest {
    @Test
    public void countsDownShowsTheStoredNextAdAndSavesThePosition() {
        // Runs every AsyncTask inline on the calling thread, so the activity's background work
        // finishes inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myinterstitial", 0);
        SharedPreferences.Editor editor = prefs.edit().putInt("intpos", 6);
        // The order is stored under keys intw1 to intw10, one entry per index plus one.
        int[] order = {4, 9, 1, 7, 2, 10, 3, 8, 5, 6};
        for (int i = 0; i < 10; i++) editor.putInt("intw" + (i + 1), order[i]);
        editor.commit();

        ActivityMyInterstitial ad = Robolectric.buildActivity(ActivityMyInterstitial.class).create().get();
        // Before the main looper runs, the timer still shows its starting count of 7.
        assertEquals("7", ad.timerView.getText().toString());
        assertEquals(R.drawable.random_generator_free_02, shadowOf(ad.banner.getDrawable()).getCreatedFromResId());

        // Running every pending main-looper task lets the countdown end, after which the timer
        // shows X.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X", ad.timerView.getText().toString());
        assertEquals(7, prefs.getInt("intpos", 0));
        for (int i = 0; i < 10; i++) assertEquals(order[i], prefs.getInt("intw" + (i + 1), 0));
    }
}
