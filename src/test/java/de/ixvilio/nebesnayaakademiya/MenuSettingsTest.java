/*
 * Exercises the menu's buttons by reading, in order, the intents that MainActivity starts on the
 * shadow application. It also exercises the quiz screen's settings page by tapping its checkboxes
 * and reading their icons, fields, service starts and stops, and the spielset preferences. Without
 * a resolvable market app, rating and publisher search are expected as web store links. With one
 * registered, the market: links are opened directly in a new task. The settings test ends by
 * pausing the activity and restarting to see manuell read back.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.onPage;
import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The menu's buttons and info pages, and the settings page of the quiz screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
    /**
     * Package name that the expected store links and share text end with.
     */
    private static final String ID = "de.ixvilio.nebesnayaakademiya";
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Starts the app and taps child 3 of the start page to reach the weblinks menu.
     */
    private static MainActivity menu() {
        MainActivity activity = GameDriver.start();
        tap(onPage(activity, 3));
        return activity;
    }

    /**
     * Resource id that the view's image was created from. Throws ClassCastException if the view is
     * not an ImageView.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensWebStoreShareChooserPublisherSearchAndTheInfoPages() {
        MainActivity activity = menu();
        // Menu children: 2 rates, 3 shares, 5 searches the publisher and 4 opens info. Each tap's
        // intent is taken with getNextStartedActivity.
        tap(onPage(activity, 2));
        Intent rate = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + ID, rate.getDataString());

        tap(onPage(activity, 3));
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, and its text must end with
        // the app's details link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + ID));

        tap(onPage(activity, 5));
        assertEquals("http://play.google.com/store/search?q=pub:SampleStudio", app.getNextStartedActivity().getDataString());

        tap(onPage(activity, 4));
        assertEquals("info", activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
        assertEquals(R.drawable.fon_info, icon(onPage(activity, 1)));
        // Child 3 of info opens infopuzzle, and child 2 of infopuzzle returns to the menu. The
        // menu is recognised by its rate button at child 2.
        tap(onPage(activity, 3));
        assertEquals("infopuzzle", activity.currentScreen);
        assertEquals(R.drawable.fon_info_puzzle, icon(onPage(activity, 1)));
        tap(onPage(activity, 2));
        assertEquals("weblinks", activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
        assertEquals(R.drawable.but_bewerten, icon(onPage(activity, 2)));
    }

    @Test
    public void rateAndAllGamesOpenTheMarketAppWhenItHandlesTheLink() {
        // A resolve entry for a market activity, registered for both market: URIs, so the package
        // manager reports that something handles them.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        market.activityInfo.applicationInfo = new ApplicationInfo();
        market.activityInfo.applicationInfo.packageName = "com.android.vending";
        for (String uri : new String[] {"market://details?id=" + ID, "market://search?q=pub:SampleStudio"})
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), market);

        MainActivity activity = menu();
        for (String uri : new String[] {"market://details?id=" + ID, "market://search?q=pub:SampleStudio"}) {
            // Child 5 for the publisher search, child 2 for rating. Each intent must keep its
            // market: URI, target the market package and carry FLAG_ACTIVITY_NEW_TASK.
            tap(onPage(activity, uri.contains("pub") ? 5 : 2));
            Intent intent = app.getNextStartedActivity();
            assertEquals(uri, intent.getDataString());
            assertEquals("com.android.vending", intent.getComponent().getPackageName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void settingsFlipSoundMusicAndManualCloseOnOkAndSurviveARestart() {
        MainActivity activity = GameDriver.startLevel();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0);
        // Drains every service start recorded so far, such as the music started at launch. Later
        // calls then see only the start caused by the checkbox.
        while (app.getNextStartedService() != null) { }
        // GameDriver.start stores sound as off, so it is switched on here to watch the first tap
        // turn it off.
        activity.soundEnabled = true;
        tap(activity.settingsButton);
        assertEquals("einstellungen", activity.currentScreen);
        assertFalse(activity.answerView1.isEnabled());
        // The settings page is child 0 of dialogContainer. Child 3 is sound, 5 is music, 7 is
        // manual mode and 8 closes the page.
        ViewGroup page = (ViewGroup) activity.dialogContainer.getChildAt(0);

        assertEquals(R.drawable.checkbox_an, icon(page.getChildAt(3)));
        tap(page.getChildAt(3));
        assertFalse(activity.soundEnabled);
        assertEquals(R.drawable.checkbox_aus, icon(page.getChildAt(3)));
        tap(page.getChildAt(5));
        assertFalse(activity.musicEnabled);
        assertEquals(R.drawable.checkbox_aus, icon(page.getChildAt(5)));
        // Turning music off must stop MyMusikService, and turning it back on must start it again.
        assertEquals(MyMusikService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        tap(page.getChildAt(5));
        assertTrue(activity.musicEnabled);
        assertEquals(R.drawable.checkbox_an, icon(page.getChildAt(5)));
        assertEquals(MyMusikService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Manual mode is on here, so one tap turns it off.
        tap(page.getChildAt(7));
        assertFalse(activity.manualMode);
        assertEquals(R.drawable.checkbox_an, icon(page.getChildAt(7)));

        // Closing the page restores spiel, removes the dialog and re-enables the answers, the
        // settings button and input.
        tap(page.getChildAt(8));
        assertEquals("spiel", activity.currentScreen);
        assertEquals(0, activity.dialogContainer.getChildCount());
        assertTrue(activity.answerView1.isEnabled() && activity.settingsButton.isEnabled() && activity.inputEnabled);

        // The close alone has not stored manuell, since the read with default true still gives
        // true. Only onPause writes false, and a fresh start reads it back into manualMode.
        assertTrue(prefs.getBoolean("manuell", true));
        new Instrumentation().callActivityOnPause(activity);
        assertFalse(prefs.getBoolean("manuell", true));
        assertFalse(GameDriver.start().manualMode);
    }
}
