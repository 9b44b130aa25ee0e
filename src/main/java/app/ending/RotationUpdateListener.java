/*
 * Applies each animated integer as the view's rotation in degrees and invalidates the enclosing
 * layout so it redraws.
 */
package app.ending;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import de.ixvilio.nebesnayaakademiya.MainActivity;

public class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final FrameLayout layout;

    public RotationUpdateListener(MainActivity m,View v,FrameLayout l) {
        view=v;
        layout=l;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, such as from ValueAnimator.ofInt; a float
        // animator makes this cast throw.
        int value=(int)valueAnimator.getAnimatedValue();
        view.setRotation(value);
        layout.invalidate();
    }
}
