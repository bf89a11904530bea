// Stand-in for MPAndroidChart 3.1 (not served): holds what the app gives it and hands it back; no drawing engine.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Line data and bar data in one chart; its data sets are the line sets, then the bar sets. */
public class CombinedData extends BarLineScatterCandleBubbleData<IDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    /** The line data, then the bar data (the index a highlight's data index means). */
    public List<BarLineScatterCandleBubbleData<?>> getAllData() {
        List<BarLineScatterCandleBubbleData<?>> data = new ArrayList<>();
        if (mLineData != null) data.add(mLineData);
        if (mBarData != null) data.add(mBarData);
        return data;
    }

    @Override
    public void notifyDataChanged() {
        mDataSets = new ArrayList<>();
        for (BarLineScatterCandleBubbleData<?> data : getAllData()) mDataSets.addAll(data.getDataSets());
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<BarLineScatterCandleBubbleData<?>> all = getAllData();
        int dataIndex = highlight.getDataIndex();
        if (dataIndex >= 0 && dataIndex < all.size()) return all.get(dataIndex).getEntryForHighlight(highlight);
        return super.getEntryForHighlight(highlight);
    }
}
