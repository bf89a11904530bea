/*
 * Slides a CoordinatorLayout child out of view when nested content scrolls or flings down, and
 * back when it moves up, by animating translationY between the child's measured height and 0.
 * onLayoutChild records the child and its height; height is 0 until then. scrollState keeps
 * repeated events in one direction from restarting the slide. currentAnimator lets a reversal
 * cancel a running slide first. show() brings back the last child that was laid out.
 */
package com.velneria.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;

public final class LHBHideBottomViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Companion has no members and only a private constructor, so this instance exposes nothing.
     */
    public static final Companion Companion = new Companion();

    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;

    private static final int ENTER_ANIMATION_DURATION = 225;
    private static final int EXIT_ANIMATION_DURATION = 175;

    private int height;
    /**
     * Starts shown, so the first downward scroll hides the view.
     */
    private int scrollState = STATE_SCROLLED_UP;
    private ViewPropertyAnimator currentAnimator;
    private V trackedView;

    public LHBHideBottomViewOnScrollBehavior() {
    }

    public LHBHideBottomViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        // Only vertical nested scrolls are accepted; for others no further nested callbacks
        // arrive.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Positive dyConsumed means content scrolled toward its end; zero changes nothing.
        if (scrollState != STATE_SCROLLED_DOWN && dyConsumed > 0) {
            hideView(child);
        } else if (scrollState != STATE_SCROLLED_UP && dyConsumed < 0) {
            showView(child);
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        if (scrollState != STATE_SCROLLED_DOWN && velocityY > 0) {
            hideView(child);
        } else if (scrollState != STATE_SCROLLED_UP && velocityY < 0) {
            showView(child);
        }
        // Passes on the parent's result, so this behavior does not claim the fling.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    private void animateTranslationY(V view, int translationY, long duration, TimeInterpolator interpolator) {
        currentAnimator = view.animate().translationY(translationY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared when the slide ends, so the next hide or show has nothing to
                        // cancel.
                        currentAnimator = null;
                    }
                });
    }

    private void hideView(V view) {
        if (currentAnimator != null) {
            // Cancelling stops translationY where it is, and the new slide starts from that point.
            currentAnimator.cancel();
            view.clearAnimation();
        }
        scrollState = STATE_SCROLLED_DOWN;
        // Moves the view down by its full measured height.
        animateTranslationY(view, height, EXIT_ANIMATION_DURATION, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
    }

    private void showView(V view) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            view.clearAnimation();
        }
        scrollState = STATE_SCROLLED_UP;
        animateTranslationY(view, 0, ENTER_ANIMATION_DURATION, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    /**
     * Does nothing until a layout pass has recorded a child.
     */
    public void show() {
        if (trackedView != null) {
            showView(trackedView);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        trackedView = child;
        // Refreshed on every layout, so a resized view hides by its new height.
        height = child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
