/*
 * Runs as a posted task that takes the top cover picture off the board. It plays a sound, shakes
 * the picture and fades its frame out. After 2500 ms it removes that frame from boardLayout and
 * pops it off coverFrames. If covers remain, input reopens; once the list is empty it switches
 * currentScreen to "dialog" and brings in an overlay and a puzzle dialog.
 */
package app.ending;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class DialogShowTask implements Runnable {
    public final MainActivity host;

    public DialogShowTask(MainActivity m) {
        host=m;
    }

    @Override
    public void run() {
        if(host.soundEnabled) MainActivity.playSound(host,R.raw.kartinka);
        // frames works as a stack; the last entry is the current picture and the list must
        // not be empty.
        FrameLayout layoutLevel=host.coverFrames.get(host.coverFrames.size()-1);
        // The picture must be the frame's first child and an ImageView, or the cast throws.
        ImageView ivPicture=(ImageView)layoutLevel.getChildAt(0);
        MainActivity.shakeView(host,ivPicture,400,0);
        host.animateAlpha(layoutLevel,500,2000,1.0f,0.0f);
        // The task reads the last entry again after the wait, so anything pushed onto coverFrames
        // in the meantime would be removed in place of the faded frame.
        new Handler().postDelayed(new Runnable() { public void run() {
            host.boardLayout.removeView(host.coverFrames.get(host.coverFrames.size()-1));
            host.coverFrames.remove(host.coverFrames.size()-1);
            if(host.coverFrames.size()>0) {
                // Covers are still stacked, so advanceOnBack is set and input is unlocked for the
                // next one.
                host.advanceOnBack=true;
                host.inputEnabled=true;
            }
            else {
                host.currentScreen="dialog";
                final FrameLayout layoutPopup=host.createOverlayLayout();
                FrameLayout layoutMain=host.createPuzzleDialog();
                // The overlay is added before the puzzle dialog, so the dialog lands at child
                // index 1 of dialogContainer, the index the dialog listeners read.
                host.dialogContainer.addView(layoutPopup);
                host.dialogContainer.addView(layoutMain);
                host.animateAlpha(layoutPopup,200,0,0.0f,1.0f);
                host.animateTranslationY(layoutMain,400,200,host.dialogTop);
            }
        }},2500);
    }
}
