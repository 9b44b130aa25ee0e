package app.ending;

import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;

/**
 * Deferred removal of a single image from boardLayout, meant to be posted after an animation.
 */
public class RemoveViewTask implements Runnable {
    public final MainActivity host;
    public final ImageView view;

    public RemoveViewTask(MainActivity m,ImageView v) {
        host=m;
        view=v;
    }

    @Override
    public void run() {
        host.boardLayout.removeView(view);
    }
}
