package animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Animations on a single view.
 */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    /**
     * A circular reveal of the view from its centre outwards; the caller sets the duration and
     * starts it.
     */
    public static Animator animate(View view) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float radius = (float) Math.hypot(cx, cy);
        return ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, radius);
    }
}
