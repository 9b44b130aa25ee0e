/*
 * On a debounced tap, slides the help layer off and fades the main layer. After 600 ms it empties
 * dialogContainer. After another 350 ms it sets currentScreen to "bild", re-enables input and sets
 * canContinue.
 */
package app.ending;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class StartPictureListener implements View.OnClickListener {
    public final MainActivity host;
    public StartPictureListener(MainActivity m) {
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
        new Handler().postDelayed(new Runnable() { public void run() {
            host.dialogContainer.removeAllViews();
            // The flags change only 350 ms after the container empties, so a tap in that gap still
            // sees the old screen state.
            new Handler().postDelayed(new Runnable() { public void run() {
                host.currentScreen="bild";
                host.inputEnabled=true;
                host.canContinue=true;
            }},350);
        }},600);
    }

}
