/*
 * Finishes the animation that swaps two pieces. The listener keeps each view's target coordinates,
 * pins both views there when the animator ends and clears the activity's selected piece. If the
 * activity then reports every item in place, it records stage 2 and the puzzle screen, saves
 * settings and turns input back on. It then runs a timed star sequence on boardLayout: the star
 * drops in, pulses, slides off the bottom and is removed from the layout.
 */
package app.ending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.ixvilio.nebesnayaakademiya.MainActivity;
import de.ixvilio.nebesnayaakademiya.R;

public class EndAnimationListener extends AnimatorListenerAdapter {
    public final MainActivity activity;

    public final float firstX;
    public final float secondX;
    public final float firstY;
    public final float secondY;
    public final View firstView;
    public final View secondView;


    public EndAnimationListener(
            final MainActivity activity,
            final View firstView,
            final float firstX,
            final float firstY,
            final View secondView,
            final float secondX,
            final float secondY) {

        this.activity = activity;

        this.firstView = firstView;
        this.firstX = firstX;
        this.firstY = firstY;

        this.secondView = secondView;
        this.secondX = secondX;
        this.secondY = secondY;

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Writes the stored end coordinates directly, so both views sit exactly on their targets
        // once the animation is over.
        firstView.setX(firstX);
        firstView.setY(firstY);
        secondView.setX(secondX);
        secondView.setY(secondY);

        activity.screenContainer.invalidate();
        activity.selectedPiece = null;

        if (activity.allItemsInPlace()) {
            activity.currentScreen = "puzzle";
            activity.puzzleActive = false;
            activity.stage = 2;
            activity.saveSettings();

            activity.inputEnabled = true;
            // The star is half the screen width and centred. On a 1080 x 1920 screen it is 540 px
            // square at x 270 and comes to rest at y 690.
            int neueSize = (int) (activity.screenWidth / 2f);
            int neueMarginX = (activity.screenWidth - neueSize) / 2;
            int neueMarginY = (activity.screenHeight - neueSize) / 2;
            final ImageView view = new ImageView(activity);
            view.setLayoutParams(new FrameLayout.LayoutParams(neueSize, neueSize));
            view.setImageResource(R.drawable.stern_ende);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setX(neueMarginX);
            // Starts fully above the screen so the drop in animateTranslationY slides it into view.
            view.setY(-neueSize);
            activity.boardLayout.addView(view);
            activity.animateTranslationY(view, 1000, 0, neueMarginY);
            activity.animatePulse(view, 500, 600, 1.5f, false);
            // The exit starts 1500 ms in, after the 1000 ms drop, and runs for 1000 ms, ending at
            // 2500 ms.
            final ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(view, "translationY", neueMarginY, activity.screenHeight);
            exitAnimator.setDuration(1000);
            exitAnimator.setStartDelay(1500);
            exitAnimator.start();
            // At 2600 ms the star is removed, just after the exit slide has carried it off screen.
            new Handler().postDelayed(
                    new RemoveViewTask(activity, view),
                    2600
            );

            if (activity.soundEnabled)
                MainActivity.playSound(activity, R.raw.sternpuzzle);
        }

    }
}
