/*
 * A Runnable posted on this view's own handler drives the countdown. Each tick decrements
 * remainingSeconds, redraws the text, and reposts itself while time remains. At zero it clears
 * running and calls onTimeOut. setTime only changes the count, and start schedules the first tick
 * a second later. onTick fires from showTime only while running, so a setTime before start updates
 * the text without a tick event. Detaching from the window stops the countdown, and it doesn't
 * resume on reattach.
 */
package com.velneria.accountbook.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text that counts down from the time set, once a second, and tells its listener of each tick and
 * of the end.
 */
public class CountdownView extends AppCompatTextView {
    private int remainingSeconds;
    private boolean running;
    private TimeOutListener timeOutListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decremented before drawing, so a count of 3 shows 00:02, 00:01, 00:00 and reports
            // the end on the third tick, about three seconds after start.
            remainingSeconds--;
            showTime();
            if (remainingSeconds > 0) {
                postDelayed(this, 1000);
            } else {
                // Cleared before the listener runs, so a listener that calls start begins a fresh
                // run.
                running = false;
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut();
                }
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the seconds left and shows them; a running countdown goes on from the new time.
     */
    public void setTime(int seconds) {
        // Negative input is clamped to 0.
        remainingSeconds = Math.max(seconds, 0);
        showTime();
    }

    public void start() {
        // Removes any pending tick first, so calling start twice doesn't run two ticks per second.
        removeCallbacks(tick);
        running = true;
        postDelayed(tick, 1000);
    }

    public void setOnTimeOutListen(TimeOutListener listener) {
        timeOutListener = listener;
    }

    private void showTime() {
        int hour = remainingSeconds / 3600;
        int minute = remainingSeconds % 3600 / 60;
        int second = remainingSeconds % 60;
        // Hours appear only when nonzero: 3725 seconds shows 1:02:05, 125 seconds shows 02:05.
        setText(hour > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", hour, minute, second)
                : String.format(Locale.ROOT, "%02d:%02d", minute, second));
        if (running && timeOutListener != null) {
            timeOutListener.onTick(hour, minute, second);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending ticks so no callback runs on a detached view.
        removeCallbacks(tick);
        running = false;
        super.onDetachedFromWindow();
    }

    public interface TimeOutListener {
        void onTimeOut();

        void onTick(int hour, int minute, int second);
    }
}
