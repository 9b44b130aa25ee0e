/*
 * On a debounced tap, disables the tapped view, plays a click if sound is on and lets
 * advanceScreen pick the next screen. Unlike HelpToggleListener it does not check inputEnabled.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class ReturnHomeAltListener implements View.OnClickListener {
    public final MainActivity host;

    public ReturnHomeAltListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        v.setEnabled(false);
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
        host.advanceScreen();
    }

}
