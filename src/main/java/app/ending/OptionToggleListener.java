/*
 * Flips manualMode on a debounced tap and swaps the tapped checkbox image, with a click when sound
 * is on.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Flips manualMode; note the inverted flag, so "checkbox_an" means manualMode is false.
 */
public class OptionToggleListener implements View.OnClickListener {
    public final MainActivity host;

    public OptionToggleListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        // The view must be an ImageView for the cast.
        ImageView ivOption=(ImageView)v;
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.checkbox);
        // Unlike the music toggle, only the flag and the image change; no service is started or
        // stopped.
        if(host.manualMode) {
            host.manualMode=false;
            ivOption.setImageResource(R.drawable.checkbox_an);
        }
        else {
            host.manualMode=true;
            ivOption.setImageResource(R.drawable.checkbox_aus);
        }
    }

}
