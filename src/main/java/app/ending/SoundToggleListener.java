/*
 * Flips soundEnabled on a debounced tap and updates the tapped checkbox image.
 */
package app.ending;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class SoundToggleListener implements View.OnClickListener {
    public final MainActivity host;

    public SoundToggleListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        // Shared debounce across all listeners: a click within clickDebounceMs of the previous one
        // on any button is ignored.
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        // The view must be an ImageView, or the cast throws.
        ImageView ivSound=(ImageView)v;
        if(host.soundEnabled) {
            host.soundEnabled=false;
            ivSound.setImageResource(R.drawable.checkbox_aus);
        }
        else {
            host.soundEnabled=true;
            // The click plays only when sound is turned on, after the flag is set, so turning
            // sound off is silent.
            MainActivity.playSound(host,R.raw.checkbox);
            ivSound.setImageResource(R.drawable.checkbox_an);
        }
    }

}
