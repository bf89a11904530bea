package com.velneria.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A bottom sheet whose content holds several nested scrolling children (pages of lists). The
 * plain behavior follows only the first scrolling child it finds; this one follows the child the
 * touch starts on, so each page scrolls inside the sheet.
 */
public class MultipleNestedScrollBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private static Field scrollingChildField;

    public MultipleNestedScrollBottomSheetBehavior() {
        super();
    }

    public MultipleNestedScrollBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> MultipleNestedScrollBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof MultipleNestedScrollBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with MultipleNestedScrollBottomSheetBehavior");
        }
        return (MultipleNestedScrollBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View target = findScrollingChildAt(parent, child, (int) event.getX(), (int) event.getY());
            if (target != null) {
                setScrollingChild(target);
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        setScrollingChild(target);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    /**
     * The deepest shown nested-scrolling view under the point (in the parent's coordinates).
     */
    private static View findScrollingChildAt(CoordinatorLayout parent, View view, int x, int y) {
        if (!view.isShown() || !parent.isPointInChildBounds(view, x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findScrollingChildAt(parent, group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return ViewCompat.isNestedScrollingEnabled(view) ? view : null;
    }

    /**
     * The base class keeps the followed child in a field it offers no setter for.
     */
    private void setScrollingChild(View target) {
        try {
            if (scrollingChildField == null) {
                scrollingChildField = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                scrollingChildField.setAccessible(true);
            }
            scrollingChildField.set(this, new WeakReference<>(target));
        } catch (ReflectiveOperationException e) {
            // Without the field the base behaviour (first scrolling child) stays.
        }
    }
}
