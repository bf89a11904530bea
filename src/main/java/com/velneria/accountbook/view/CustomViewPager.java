/*
 * ViewPager whose swiping can be turned off, either through the first CustomViewPager XML
 * attribute (default true) or through setScanScroll. When it is off, both touch handlers return
 * false without reaching ViewPager.
 */
package com.velneria.accountbook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.velneria.accountbook.R;

public class CustomViewPager extends ViewPager {

    private boolean scanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager, 0, 0);
        scanScroll = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is disabled ViewPager never sees the event.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean isScrollable) {
        this.scanScroll = isScrollable;
    }

}
