/*
 * Returns a view to normal size after another scale animation ends. When the animator it listens
 * to finishes, it animates scaleX and scaleY together from the stored scale back to 1 over the
 * stored duration. The other three callbacks do nothing.
 */
package app.ending;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.ixvilio.nebesnayaakademiya.MainActivity;

public class ScaleBounceListener implements Animator.AnimatorListener {
    public final int duration;
    public final float scale;
    public final View view;

    public ScaleBounceListener(final MainActivity activity, final View view, final float scale, final int duration) {
        this.view = view;
        this.scale = scale;
        this.duration = duration;
    }


    public void onAnimationCancel(final Animator animation) {
    }

    public void onAnimationEnd(final Animator animation) {
        // Both axes start from the stored scale, so this expects the finished animation to have
        // left the view at that scale.
        final ObjectAnimator zurueckanimationX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f);
        final ObjectAnimator zurueckanimationY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f);
        zurueckanimationX.setDuration(duration);
        zurueckanimationY.setDuration(duration);
        final AnimatorSet tastenzurueckanimation = new AnimatorSet();
        // play().with() starts both axis animators together, so the view keeps its proportions
        // while shrinking back.
        tastenzurueckanimation.play(zurueckanimationX).with(zurueckanimationY);
        tastenzurueckanimation.start();
    }

    public void onAnimationRepeat(final Animator animation) {
    }

    public void onAnimationStart(final Animator animation) {

    }

}
