// Stand-in for MPAndroidChart 3.1 (not served): holds what the app gives it and hands it back; no drawing engine.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] mStackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The most values any entry of the set stacks (1 for plain bars). */
    public int getStackSize() {
        int size = 1;
        for (BarEntry e : mValues) {
            float[] vals = e.getYVals();
            if (vals != null && vals.length > size) size = vals.length;
        }
        return size;
    }

    public boolean isStacked() {
        return getStackSize() > 1;
    }

    public String[] getStackLabels() {
        return mStackLabels;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }
}
