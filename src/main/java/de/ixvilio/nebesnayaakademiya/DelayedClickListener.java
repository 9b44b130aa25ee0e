package de.ixvilio.nebesnayaakademiya;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Menu button handler that slides out the menu and then starts either the game or the puzzle.
 */
public class DelayedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final boolean spiel;

    public DelayedClickListener(final MainActivity activity, final boolean spiel) {
        this.activity = activity;

        this.spiel = spiel;
    }

    @Override
    public void onClick(final View v) {
        // Ignores clicks within clickDebounceMs of the last one so a double tap cannot start the
        // transition twice.
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < activity.clickDebounceMs)
            return;
        activity.lastClickTime = SystemClock.elapsedRealtime();
        // Disabled so this button cannot fire again while the transition runs.
        v.setEnabled(false);

        // Depends on the menu layout order: child 0 is faded, child 2 is dropped off the screen.
        final FrameLayout kindansicht = (FrameLayout) activity.dialogContainer.getChildAt(0);
        final FrameLayout popup = (FrameLayout) activity.dialogContainer.getChildAt(2);

        if (activity.soundEnabled)
            MainActivity.playSound(activity, R.raw.buttons);

        activity.animateTranslationY(popup, 400, 0, activity.screenHeight);
        activity.animateAlpha(kindansicht, 200, 400, 1f, 0f);

        // 600 ms matches the fade's 400 ms delay plus its 200 ms duration, so views are removed only
        // after both animations end.
        new Handler().postDelayed(
                new DelayedStartRunnable(this),
                600
        );
    }
}
