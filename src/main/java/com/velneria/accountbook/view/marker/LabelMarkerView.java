/*
 * Marker text like BaseMarkerView, except that the first line can come from a caller-supplied list
 * of labels indexed by entry position. The x-axis label is used only when that list is null or too
 * short for the index; pie charts then get no first line at all. Colour and text styling come
 * unchanged from the inherited applyHighlight.
 */
package com.velneria.accountbook.view.marker;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

import app.util.MoneyFormatter;

@SuppressLint("ViewConstructor")
public class LabelMarkerView<T extends ChartData<? extends IDataSet<? extends Entry>>> extends BaseMarkerView<T> {

    /**
     * Starts empty, so getContent uses the axis label until setLabels is called; a null list is
     * also accepted.
     */
    private List<? extends CharSequence> labels = new ArrayList<>();

    public LabelMarkerView(Chart<T> chart) {
        super(chart);
    }

    @Override
    protected CharSequence getContent(Entry e, Highlight highlight) {
        T data = getChartView().getData();
        IDataSet dataSet = data.getDataSetForEntry(e);
        if (dataSet == null) {
            dataSet = data.getDataSetByIndex(highlight.getDataSetIndex());
        }
        int entryIndex = dataSet.getEntryIndex(e);
        if (entryIndex < 0) {
            entryIndex = highlight.getDataIndex();
        }
        StringBuilder content = null;
        // The label at the entry index wins whenever the list covers that index. Example: with 12
        // month labels, index 3 uses labels.get(3), while index 12 falls back to the axis label.
        if (labels != null && labels.size() > entryIndex) {
            content = new StringBuilder(labels.get(entryIndex));
        } else if (!(getChartView() instanceof PieChart)) {
            AxisBase xAxis = getChartView().getXAxis();
            content = new StringBuilder(xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis));
        }
        // Reached for a pie chart with no matching label; the text then starts with the data
        // lines.
        if (content == null) {
            content = new StringBuilder();
        }
        // Per-data-set lines are built exactly as in BaseMarkerView, including one line per stack
        // for stacked bars.
        for (IDataSet<?> it : data.getDataSets()) {
            String label = it.getLabel();
            Entry item = it.getEntryForIndex(entryIndex);
            if (item instanceof PieEntry) {
                label = ((PieEntry) item).getLabel();
            }
            String value;
            if (it instanceof BarDataSet && ((BarDataSet) it).getStackSize() > 1) {
                BarDataSet barDataSet = (BarDataSet) it;
                float[] values = barDataSet.getEntryForIndex(entryIndex).getYVals();
                String[] stackLabels = barDataSet.getStackLabels();
                for (int i = 0; i < stackLabels.length; i++) {
                    String stackLabel = stackLabels[i];
                    value = MoneyFormatter.formatMoney(values[i]);
                    if (!TextUtils.isEmpty(stackLabel)) {
                        content.append("\n").append(String.format("%s:%s", stackLabel, value));
                    } else {
                        content.append("\n").append(value);
                    }
                }
            } else {
                value = MoneyFormatter.formatMoney(item.getY());
                if (!TextUtils.isEmpty(label)) {
                    content.append("\n").append(String.format("%s:%s", label, value));
                } else {
                    content.append("\n").append(value);
                }
            }
        }

        // Removes the leading newlines left when the first line is empty.
        while (content.length() > 0 && content.substring(0, 1).equals("\n")) {
            content.replace(0, 1, "");
        }
        return content.toString();
    }

    public List<? extends CharSequence> getLabels() {
        return labels;
    }

    /**
     * The list is stored as given, so later changes to it show up the next time getContent runs.
     */
    public void setLabels(List<? extends CharSequence> labels) {
        this.labels = labels;
    }
}
