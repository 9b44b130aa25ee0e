/*
 * On a debounced tap, slides the help layout out and fades the main layout. After 600 ms it clears
 * dialogContainer and fades a menu layout into screenContainer. 350 ms later it drops the old
 * screen, sets currentScreen to "weblinks" and re-enables input.
 */
package app.ending;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class OpenWeblinksListener implements View.OnClickListener {
    public final MainActivity host;
    public OpenWeblinksListener(MainActivity m) {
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
            final FrameLayout layoutWeblinks=host.buildMenuLayout();
            layoutWeblinks.setAlpha(0.0f);
            // The menu goes on top of the current screen, and the old screen is removed only after
            // the fade-in, so the container is never empty.
            host.screenContainer.addView(layoutWeblinks);
            host.animateAlpha(layoutWeblinks,300,0,0.0f,1.0f);
            new Handler().postDelayed(new Runnable() { public void run() {
                // Index 0 is the old screen only if screenContainer held a single child before the
                // menu was appended.
                host.screenContainer.removeView(host.screenContainer.getChildAt(0));
                host.currentScreen="weblinks";
                host.inputEnabled=true;
            }},350);
        }},600);
    }

}
