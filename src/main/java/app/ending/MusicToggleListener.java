/*
 * Toggles background music on a debounced tap. It flips musicEnabled, swaps the checkbox image and
 * starts or stops MyMusikService to match. A click plays first if sound effects are on.
 */
package app.ending;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.MyMusikService;
import de.ixvilio.nebesnayaakademiya.R;

public class MusicToggleListener implements View.OnClickListener {
    public final MainActivity host;

    public MusicToggleListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-host.lastClickTime<host.clickDebounceMs) return;
        host.lastClickTime=SystemClock.elapsedRealtime();
        // The tapped view must be an ImageView, or the cast throws.
        ImageView ivMusic=(ImageView)v;
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.checkbox);
        if(host.musicEnabled) {
            host.musicEnabled=false;
            ivMusic.setImageResource(R.drawable.checkbox_aus);
            // The flag and the service change together, so musicEnabled tracks whether the service
            // was last started or stopped.
            host.stopService(new Intent(host,MyMusikService.class));
        }
        else {
            host.musicEnabled=true;
            ivMusic.setImageResource(R.drawable.checkbox_an);
            host.startService(new Intent(host,MyMusikService.class));
        }
    }

}
