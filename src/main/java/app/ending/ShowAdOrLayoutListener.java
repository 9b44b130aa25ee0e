package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Shows the bonus ad if one is loaded, otherwise replaces the dialog with the bonus layout.
 */
public class ShowAdOrLayoutListener implements View.OnClickListener {
    public final MainActivity host;

    public ShowAdOrLayoutListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickInterval) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        if(host.bonusAdReady) {
            host.bonusAd.showAd();
        }
        else {
            // Child 1 is the dialog being slid out; the new popup starts 300 ms later so they
            // overlap briefly.
            FrameLayout layoutMain=(FrameLayout)host.dialogLayer.getChildAt(1);
            host.slideTo(layoutMain,400,0,host.hiddenPosition);
            FrameLayout layoutPopup=host.createBonusLayout();
            host.dialogLayer.addView(layoutPopup);
            host.slideTo(layoutPopup,400,300,host.shownPosition);
        }
    }

}
