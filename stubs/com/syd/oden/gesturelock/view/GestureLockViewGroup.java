// Stand-in for the gesture lock view com.syd.oden.gesturelock (not served): a 3×3 grid of points; a
// touch drag across them makes the gesture, the indices of the points passed ("0".."8") in order.
// With no stored gesture (read through the TextAccessor) the gesture is set: entered once, checked by
// the setting listener's isSupported(length), then entered again to confirm; a match is stored and
// onFinish() called, a mismatch calls onStart() and setting begins again. With a stored gesture each
// one is checked: the event listener hears (matched, errors so far), and when the retries run out the
// Cancellable is cancelled; with the retries used up, no gesture is taken while it reports isCancelled().
package com.syd.oden.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.network.listener.Cancellable;
import app.network.listener.OperationListener;
import app.network.listener.StatusCallback;
import app.network.listener.TextAccessor;

public class GestureLockViewGroup extends ViewGroup {

    private static final int COUNT = 3;

    private final List<Integer> chosen = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean tracking;

    private OperationListener settingListener;
    private StatusCallback eventListener;
    private Cancellable exceedListener;
    private TextAccessor passwordStore;
    private String firstInput;
    private int retryTimes = 5;
    private int errorTimes;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setGesturePasswordSettingListener(OperationListener listener) {
        settingListener = listener;
    }

    public void setGestureEventListener(StatusCallback listener) {
        eventListener = listener;
    }

    /** After retryTimes unmatched gestures the listener is cancelled; input waits while it is. */
    public void setGestureUnmatchedExceedListener(int retryTimes, Cancellable listener) {
        this.retryTimes = retryTimes;
        exceedListener = listener;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        if (retryTimes > 0) errorTimes = 0;
    }

    public void setGestureSpListener(TextAccessor store) {
        passwordStore = store;
    }

    /** Forgets the stored gesture: the next one sets a new gesture. */
    public void removePassword() {
        if (passwordStore != null) passwordStore.setText(null);
        firstInput = null;
        resetView();
    }

    /** Clears the drawn gesture. */
    public void resetView() {
        chosen.clear();
        tracking = false;
        invalidate();
    }

    private boolean isSetting() {
        return passwordStore == null || TextUtils.isEmpty(passwordStore.getText());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) COUNT;
    }

    private float centerX(int index) {
        return (getWidth() - cell() * COUNT) / 2f + cell() * (index % COUNT + 0.5f);
    }

    private float centerY(int index) {
        return (getHeight() - cell() * COUNT) / 2f + cell() * (index / COUNT + 0.5f);
    }

    /** The point under (x, y), or -1. */
    private int pointAt(float x, float y) {
        float radius = cell() * 0.35f;
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isSetting() && exceedListener != null && retryTimes <= 0 && exceedListener.isCancelled()) return false;
                resetView();
                tracking = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                lastX = event.getX();
                lastY = event.getY();
                int index = pointAt(lastX, lastY);
                if (index >= 0 && !chosen.contains(index)) chosen.add(index);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) return false;
                tracking = false;
                onGesture();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetView();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onGesture() {
        if (chosen.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        for (int i : chosen) sb.append(i);
        String gesture = sb.toString();
        if (isSetting()) {
            if (firstInput == null) {
                if (settingListener == null || settingListener.isSupported(chosen.size())) firstInput = gesture;
            } else if (firstInput.equals(gesture)) {
                firstInput = null;
                if (passwordStore != null) passwordStore.setText(gesture);
                if (settingListener != null) settingListener.onFinish();
            } else {
                firstInput = null;
                if (settingListener != null) settingListener.onStart();
            }
            return;
        }
        if (gesture.equals(passwordStore.getText())) {
            errorTimes = 0;
            if (eventListener != null) eventListener.onStatusChanged(true, 0);
            return;
        }
        errorTimes++;
        retryTimes--;
        if (eventListener != null) eventListener.onStatusChanged(false, errorTimes);
        if (retryTimes <= 0 && exceedListener != null) exceedListener.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.12f;
        for (int i = 0; i < COUNT * COUNT; i++) {
            pointPaint.setColor(chosen.contains(i) ? linePaint.getColor() : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, pointPaint);
        }
        if (chosen.isEmpty()) return;
        Path path = new Path();
        path.moveTo(centerX(chosen.get(0)), centerY(chosen.get(0)));
        for (int k = 1; k < chosen.size(); k++) path.lineTo(centerX(chosen.get(k)), centerY(chosen.get(k)));
        if (tracking) path.lineTo(lastX, lastY);
        canvas.drawPath(path, linePaint);
    }
}
