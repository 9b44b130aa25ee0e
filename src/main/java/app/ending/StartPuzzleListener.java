/*
 * On a debounced tap, closes the dialog pair with the same slide and fade. After 600 ms it empties
 * dialogContainer, sets currentScreen to "puzzle", marks the puzzle active and re-enables input.
 */
package app.ending;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class StartPuzzleListener implements View.OnClickListener {
    public final MainActivity host;
    public StartPuzzleListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        // dialogContainer must hold at least two children here, or getChildAt returns null.
        final FrameLayout layoutMain=(FrameLayout)host.dialogContainer.getChildAt(0);
        FrameLayout layoutHelp=(FrameLayout)host.dialogContainer.getChildAt(1);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        host.animateTranslationY(layoutHelp,400,0,host.screenHeight);
        host.animateAlpha(layoutMain,200,400,1.0f,0.0f);
        new Handler().postDelayed(new Runnable() { public void run() {
            host.dialogContainer.removeAllViews();
            host.currentScreen="puzzle";
            // puzzleActive is set together with the screen name so both change at the same moment,
            // after the dialogs are gone.
            host.puzzleActive=true;
            host.inputEnabled=true;
        }},600);
    }

}
