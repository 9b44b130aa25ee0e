/*
 * Same steps as ReturnHomeAltListener. A debounced tap disables the view so it cannot fire twice,
 * plays the button sound when enabled and calls advanceScreen without checking inputEnabled.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class ReturnHomeListener implements View.OnClickListener {
    public final MainActivity host;

    public ReturnHomeListener(MainActivity m) {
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
