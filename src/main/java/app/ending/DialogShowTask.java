package app.ending;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

/**
 * Shows the newest picture, fades it out, then either waits for the next picture or opens the
 * result dialog.
 */
public class DialogShowTask implements Runnable {
    public final MainActivity host;

    public DialogShowTask(MainActivity m) {
        host=m;
    }

    @Override
    public void run() {
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.kartinka);
        // pictureLayouts works as a stack; the last entry is the current picture and the list must
        // not be empty.
        FrameLayout layoutLevel=host.pictureLayouts.get(host.pictureLayouts.size()-1);
        ImageView ivPicture=(ImageView)layoutLevel.getChildAt(0);
        MainActivity.animatePicture(host,ivPicture,400,0);
        // The fade runs from 2000 to 2500 ms, which matches the removal delay below.
        host.fade(layoutLevel,500,2000,1.0f,0.0f);
        new Handler().postDelayed(new Runnable() { public void run() {
            host.pictureLayer.removeView(host.pictureLayouts.get(host.pictureLayouts.size()-1));
            host.pictureLayouts.remove(host.pictureLayouts.size()-1);
            // With pictures left, input is re-enabled for the next one; otherwise the result
            // dialog is shown.
            if(host.pictureLayouts.size()>0) {
                host.nextPictureReady=true;
                host.inputEnabled=true;
            }
            else {
                host.screen="dialog";
                final FrameLayout layoutPopup=host.createBackdropLayout();
                FrameLayout layoutMain=host.createResultLayout();
                // The backdrop is added first so it sits beneath the result layout.
                host.dialogLayer.addView(layoutPopup);
                host.dialogLayer.addView(layoutMain);
                host.fade(layoutPopup,200,0,0.0f,1.0f);
                host.slideTo(layoutMain,400,200,host.shownPosition);
            }
        }},2500);
    }
}
