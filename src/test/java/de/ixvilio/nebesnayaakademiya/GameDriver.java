package de.ixvilio.nebesnayaakademiya;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and drives it as a player would. */
final class GameDriver {
    private GameDriver() {
    }

    /** Starts the app with sound effects off, so no sound thread runs beside the test. */
    static MainActivity start() {
        // Written before the activity is built, so its start reads sound effects as off.
        RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).edit().putBoolean("sound", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Lets the start screen's delayed steps run before a test taps anything.
        idle(1000);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps once the 500 ms debounce has passed, then lets the app's delays run out. */
    static void tap(View view) {
        idle(600);
        view.performClick();
        idle(2000);
    }

    static void back(MainActivity activity) {
        // Spaced like a tap, 600 ms before and 2000 ms after.
        idle(600);
        activity.onBackPressed();
        idle(2000);
    }

    /** Child i of the page that screenContainer shows. */
    static View onPage(MainActivity activity, int i) {
        return ((ViewGroup) activity.screenContainer.getChildAt(0)).getChildAt(i);
    }

    /** From the start screen through the menu's Weiter and the level intro to the first question. */
    static MainActivity startLevel() {
        MainActivity activity = start();
        // Menu from the start page, Weiter as menu child 6, child 4 of the level intro, then the
        // intro dialog's button.
        tap(onPage(activity, 3));
        tap(onPage(activity, 6));
        tap(onPage(activity, 4));
        tap(((ViewGroup) activity.dialogContainer.getChildAt(1)).getChildAt(1));
        return activity;
    }
}
