/*
 * Advances to the next screen on a tap, ignoring taps inside the shared debounce window and any
 * tap while inputEnabled is false.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class HelpToggleListener implements View.OnClickListener {
    public final MainActivity host;

    public HelpToggleListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        if(host.inputEnabled) {
            // Input is cleared first, so repeat taps are ignored until other code turns it back
            // on.
            host.inputEnabled=false;
            if(host.soundEnabled) MainActivity.playSound(host,R.raw.buttons);
            host.advanceScreen();
        }
    }

}
