package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Picks what to show based on rewardAdState: 3 shows the reward ad, 2 a reward popup, 1 a
 * no-internet message, any other value an error message.
 */
public class LevelSelectListener implements View.OnClickListener {
    public final MainActivity host;

    public LevelSelectListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickInterval) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        // The root is reset to the game layout before any ad or popup is shown.
        host.rootLayout.removeAllViews();
        host.rootLayout.addView(host.gameLayout);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        if(host.rewardAdState==3) host.rewardAd.showAd();
        else if(host.rewardAdState==2){
            // Set only on the reward popup path; other paths leave popupType unchanged.
            host.popupType=2;
            // Each popup path slides child 1 out and adds the popup 300 ms later.
            FrameLayout layoutLevel=(FrameLayout)host.dialogLayer.getChildAt(1);
            host.slideTo(layoutLevel,400,0,host.hiddenPosition);
            FrameLayout layoutPopup=host.createRewardLayout();
            host.dialogLayer.addView(layoutPopup);
            host.slideTo(layoutPopup,400,300,host.shownPosition);
        }
        else if(host.rewardAdState==1){
            FrameLayout layoutLevel=(FrameLayout)host.dialogLayer.getChildAt(1);
            host.slideTo(layoutLevel,400,0,host.hiddenPosition);
            FrameLayout layoutPopup=host.createMessageLayout(host.getResources().getString(R.string.str_dialog_kein_internet),true);
            host.dialogLayer.addView(layoutPopup);
            host.slideTo(layoutPopup,400,300,host.shownPosition);
        }
        else {
            FrameLayout layoutLevel=(FrameLayout)host.dialogLayer.getChildAt(1);
            host.slideTo(layoutLevel,400,0,host.hiddenPosition);
            FrameLayout layoutPopup=host.createMessageLayout(host.getResources().getString(R.string.str_dialog_fehler),true);
            host.dialogLayer.addView(layoutPopup);
            host.slideTo(layoutPopup,400,300,host.shownPosition);
        }
    }

}
