/*
 * Like StartGameListener, but it first makes bibleLayout the only child of screenContainer. On API
 * 21 and up it also sets the navigation bar to the game color. After 600 ms the dialogs are
 * cleared, currentScreen becomes "spiel", and input and the buttons are re-enabled.
 */
package app.ending;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class StartGameNavListener implements View.OnClickListener {
    public final MainActivity host;
    public StartGameNavListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        // The screen is swapped at once, before the dialogs finish animating over it.
        host.screenContainer.removeAllViews();
        host.screenContainer.addView(host.bibleLayout);
        final FrameLayout layoutMain=(FrameLayout)host.dialogContainer.getChildAt(0);
        FrameLayout layoutHelp=(FrameLayout)host.dialogContainer.getChildAt(1);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        host.animateTranslationY(layoutHelp,400,0,host.screenHeight);
        host.animateAlpha(layoutMain,200,400,1.0f,0.0f);
        new Handler().postDelayed(new Runnable() { public void run() {
            host.dialogContainer.removeAllViews();
            // setNavigationBarColor exists only from API 21, so older devices keep their current
            // bar color.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                host.getWindow().setNavigationBarColor(host.getResources().getColor(R.color.color_system_panel_spiel));
            }
            host.currentScreen="spiel";
            host.inputEnabled=true;
            host.enableButtons();
        }},600);
    }

}
