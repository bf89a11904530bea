// Stand-in for MPAndroidChart 3.1 (not served): holds what the app gives it and hands it back; no drawing engine.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Keeps axis settings as plain fields that drawing code would read; only calculate derives a
 * value, from the data's range.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter mAxisValueFormatter;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private float mAxisLineWidth = 1f;
    private int mAxisLineColor = Color.GRAY;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mGridDashed;
    private boolean mAxisLineDashed;
    private int mLabelCount = 6;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) mAxisValueFormatter = new DefaultValueFormatter();
        return mAxisValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void disableGridDashedLine() {
        mGridDashed = false;
    }

    public boolean isGridDashedLineEnabled() {
        return mGridDashed;
    }

    public void disableAxisLineDashedLine() {
        mAxisLineDashed = false;
    }

    public boolean isAxisLineDashedLineEnabled() {
        return mAxisLineDashed;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    /** Without a set minimum / maximum the axis spans the data. */
    public void calculate(float dataMin, float dataMax) {
        // A flat range stays flat in this stub: with a data min and max of 5 each, the axis spans
        // 5 to 5, while the library widens a zero range by 1 each way, to 4 and 6.
        if (!mCustomAxisMin) mAxisMinimum = dataMin;
        if (!mCustomAxisMax) mAxisMaximum = dataMax;
    }
}
