/*
 * Handles a debounced tap by disabling the tapped view and making bibleLayout the only content of
 * screenContainer. When the reward ad is not shown, it slides the dialog at dialogContainer index
 * 1 off and a new popup in over it.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Picks what to show based on rewardedAdState: 3 shows the reward ad, 2 a reward popup, 1 a
 * no-internet message, any other value an error message.
 */
public class LevelSelectListener implements View.OnClickListener {
    public final MainActivity host;

    public LevelSelectListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        // Nothing in this method enables the view again, so it cannot fire twice even after the
        // debounce window ends.
        v.setEnabled(false);
        // The container is cleared before bibleLayout goes in, so that layout is its only child
        // whichever branch follows.
        host.screenContainer.removeAllViews();
        host.screenContainer.addView(host.bibleLayout);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        if(host.rewardedAdState==3) host.rewardedVideoAd.showAd();
        else if(host.rewardedAdState==2){
            // Set only on the reward popup path; other paths leave videoOffers unchanged.
            host.videoOffers=2;
            // Index 1 is the dialog above the overlay at index 0; moving it by screenHeight takes
            // it off the screen.
            FrameLayout layoutLevel=(FrameLayout)host.dialogContainer.getChildAt(1);
            host.animateTranslationY(layoutLevel,400,0,host.screenHeight);
            FrameLayout layoutPopup=host.createBonusDialog();
            // The popup is appended after the old dialog, which stays in dialogContainer, so the
            // popup becomes index 2 or higher.
            host.dialogContainer.addView(layoutPopup);
            host.animateTranslationY(layoutPopup,400,300,host.dialogTop);
        }
        else if(host.rewardedAdState==1){
            FrameLayout layoutLevel=(FrameLayout)host.dialogContainer.getChildAt(1);
            host.animateTranslationY(layoutLevel,400,0,host.screenHeight);
            FrameLayout layoutPopup=host.createInfoDialog(host.getResources().getString(R.string.str_dialog_kein_internet),true);
            host.dialogContainer.addView(layoutPopup);
            host.animateTranslationY(layoutPopup,400,300,host.dialogTop);
        }
        else {
            // Any state other than 1, 2 or 3 ends here, including values never set, and shows the
            // error text.
            FrameLayout layoutLevel=(FrameLayout)host.dialogContainer.getChildAt(1);
            host.animateTranslationY(layoutLevel,400,0,host.screenHeight);
            FrameLayout layoutPopup=host.createInfoDialog(host.getResources().getString(R.string.str_dialog_fehler),true);
            host.dialogContainer.addView(layoutPopup);
            host.animateTranslationY(layoutPopup,400,300,host.dialogTop);
        }
    }

}
