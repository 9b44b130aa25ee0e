package app.ending;

import android.os.Build;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Runs after the end screen has played out, removing its container and switching the activity to
 * the "ende" screen.
 */
public class EndCleanupRunnable implements Runnable {
    public final MainActivity.EndScreen owner;

    public EndCleanupRunnable(final MainActivity.EndScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Assumes the end-screen container is the first child of screenContainer.
        final FrameLayout container = (FrameLayout) owner.activity.screenContainer.getChildAt(0);
        owner.activity.screenContainer.removeView(container);
        // Navigation bar colour can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            owner.activity
                    .getWindow()
                    .setNavigationBarColor(
                            owner.activity
                                    .getResources()
                                    .getColor(R.color.color_system_panel_spiel));
        }

        owner.activity.currentScreen = "ende";
        owner.activity.inputEnabled = true;
        // The overlay is dropped here, so later code must not use boardLayout until it is set
        // again.
        owner.activity.boardLayout = null;
    }
}
