/*
 * On a debounced tap, dismisses the dialog pair and hands control to the game screen. The help
 * layer slides off and the main layer fades. After 600 ms dialogContainer is emptied,
 * currentScreen becomes "spiel", and input and the game buttons come back.
 */
package app.ending;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class StartGameListener implements View.OnClickListener {
    public final MainActivity host;
    public StartGameListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        // Expects dialogContainer to hold the main layout at index 0 and the help layout at index 1.
        final FrameLayout layoutMain=(FrameLayout)host.dialogContainer.getChildAt(0);
        FrameLayout layoutHelp=(FrameLayout)host.dialogContainer.getChildAt(1);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        host.animateTranslationY(layoutHelp,400,0,host.screenHeight);
        host.animateAlpha(layoutMain,200,400,1.0f,0.0f);
        // The 600 ms delay lets both animations finish before removeAllViews drops the layers;
        // screen state changes only after that.
        new Handler().postDelayed(new Runnable() { public void run() {
            host.dialogContainer.removeAllViews();
            host.currentScreen="spiel";
            host.inputEnabled=true;
            host.enableButtons();
        }},600);
    }

}
