/*
 * On a debounced tap, shows the second rewarded video if it has loaded. Otherwise it slides the
 * dialog at dialogContainer index 1 away and slides in a dialog from createAutoPuzzleDialog.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class ShowAdOrLayoutListener implements View.OnClickListener {
    public final MainActivity host;

    public ShowAdOrLayoutListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        // The button stays disabled after this method, so one tap cannot show the ad twice.
        v.setEnabled(false);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        if(host.secondRewardedVideoLoaded) {
            host.secondRewardedVideoAd.showAd();
        }
        else {
            FrameLayout layoutMain=(FrameLayout)host.dialogContainer.getChildAt(1);
            host.animateTranslationY(layoutMain,400,0,host.screenHeight);
            FrameLayout layoutPopup=host.createAutoPuzzleDialog();
            // The new dialog is appended, so the old one stays in the container behind it.
            host.dialogContainer.addView(layoutPopup);
            host.animateTranslationY(layoutPopup,400,300,host.dialogTop);
        }
    }

}
