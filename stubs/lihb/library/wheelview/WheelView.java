// Stand-in for the lihb wheel view (not served): a vertical wheel of rows made by its adapter, the
// selected one in the middle. A drag turns it row by row and it settles on the nearest row; a tap on
// a row tells the adapter's click listener; each change of the selected row, by touch or by
// scrollTo(), tells the adapter's selected listener the new index. No fling or animation.
package lihb.library.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class WheelView extends ViewGroup {

    private static final int VISIBLE_ROWS = 5;

    /** Rows of a wheel; it keeps the selected index. */
    public abstract static class WheelViewAdapter {

        private WheelView wheel;
        private int currentIndex;
        private OnItemClickedListener onItemClickListener;
        private Function3<? super WheelView, ? super WheelViewAdapter, ? super Integer, Unit> onItemSelectedListener;

        public abstract int getItemCount();

        /** The view of row position, made anew or rebound from convertView. */
        public abstract View getView(int position, View convertView, ViewGroup parent);

        public int getCurrentIndex() {
            return currentIndex;
        }

        /** Selects this row at once. */
        public void scrollTo(int index) {
            select(index);
        }

        public void scrollTo(int index, boolean smooth) {
            scrollTo(index, smooth, 500);
        }

        /**
         * This stub ignores smooth and duration and selects the row at once, whereas the library
         * scrolls the wheel to the row over that duration when smooth is true.
         */
        public void scrollTo(int index, boolean smooth, int duration) {
            select(index);
        }

        public void setOnItemClickListener(OnItemClickedListener listener) {
            onItemClickListener = listener;
        }

        public void setOnItemSelectedListener(Function3<? super WheelView, ? super WheelViewAdapter, ? super Integer, Unit> listener) {
            onItemSelectedListener = listener;
        }

        /** The rows changed: the selection stays within them and the wheel shows them anew. */
        public void notifyDataSetChanged() {
            int count = getItemCount();
            if (currentIndex >= count) currentIndex = Math.max(0, count - 1);
            if (wheel != null) wheel.rebuild();
        }

        void select(int index) {
            int count = getItemCount();
            if (count == 0) return;
            index = Math.max(0, Math.min(count - 1, index));
            if (index == currentIndex) return;
            currentIndex = index;
            if (wheel != null) wheel.rebuild();
            if (onItemSelectedListener != null) onItemSelectedListener.invoke(wheel, this, index);
        }
    }

    private WheelViewAdapter adapter;
    private int itemHeight;
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        adapter.wheel = this;
        rebuild();
    }

    public WheelViewAdapter getAdapter() {
        return adapter;
    }

    /** Ends a drag at once, on the nearest row. */
    public void stopScrolling() {
        if (adapter == null) return;
        int moved = Math.round(-offset / itemHeight);
        offset = 0;
        dragging = false;
        if (moved != 0) adapter.select(adapter.getCurrentIndex() + moved);
        else requestLayout();
    }

    void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        int current = adapter.getCurrentIndex();
        int half = VISIBLE_ROWS / 2 + 1;
        for (int pos = current - half; pos <= current + half; pos++) {
            if (pos < 0 || pos >= adapter.getItemCount()) continue;
            View child = adapter.getView(pos, null, this);
            child.setTag(pos);
            child.setAlpha(pos == current ? 1f : 0.4f);
            addView(child);
        }
        requestLayout();
        invalidate();
    }

    private int positionOf(View child) {
        Object tag = child.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            if (child.getMeasuredHeight() > 0) itemHeight = child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) return;
        int centerTop = (b - t - itemHeight) / 2;
        int current = adapter.getCurrentIndex();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = centerTop + (positionOf(child) - current) * itemHeight + (int) offset;
            child.layout(0, top, r - l, top + itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    offset += event.getY() - lastY;
                    lastY = event.getY();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    stopScrolling();
                } else {
                    int centerTop = (getHeight() - itemHeight) / 2;
                    int index = adapter.getCurrentIndex() + (int) Math.floor((event.getY() - centerTop) / (float) itemHeight);
                    if (index >= 0 && index < adapter.getItemCount() && adapter.onItemClickListener != null) {
                        adapter.onItemClickListener.onItemClicked(this, adapter, index, index == adapter.getCurrentIndex());
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopScrolling();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
