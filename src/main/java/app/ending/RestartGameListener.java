/*
 * On a debounced tap, closes the two-layer dialog and returns to the game. The help layer slides
 * off and the main layer fades. After 600 ms the container is emptied, currentScreen becomes
 * "spiel", and input and the game buttons are re-enabled.
 */
package app.ending;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class RestartGameListener implements View.OnClickListener {
    public final MainActivity host;
    public RestartGameListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        final FrameLayout layoutMain=(FrameLayout)host.dialogContainer.getChildAt(0);
        FrameLayout layoutHelp=(FrameLayout)host.dialogContainer.getChildAt(1);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        host.animateTranslationY(layoutHelp,400,0,host.screenHeight);
        host.animateAlpha(layoutMain,200,400,1.0f,0.0f);
        // The 600 ms wait lets both animations play before removeAllViews drops the layers; the
        // disabled button is restored only through enableButtons.
        new Handler().postDelayed(new Runnable() { public void run() {
            host.dialogContainer.removeAllViews();
            host.currentScreen="spiel";
            host.inputEnabled=true;
            host.enableButtons();
        }},600);
    }

}
