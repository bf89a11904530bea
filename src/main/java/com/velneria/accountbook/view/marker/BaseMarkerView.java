/*
 * Builds the text and colours of a marker popup for MPAndroidChart charts. getContent lists the
 * highlighted entry's x-axis label, then one "label:amount" line for every data set at the same
 * entry index; stacked bar sets expand into one line per stack. applyHighlight picks a colour from
 * the data set, the pie slice or the bar stack, and derives a black or white contrast colour. It
 * then fills and styles the inherited textView with the result of getContent. Pie charts have no x
 * axis, so their text starts with the data lines.
 */
package com.velneria.accountbook.view.marker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.velneria.accountbook.R;

import java.util.List;

import app.util.MoneyFormatter;

@SuppressLint("ViewConstructor")
public class BaseMarkerView<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ArrowMarkerView<T> {

    public BaseMarkerView(Chart<T> chartView) {
        super(chartView);
    }

    @Override
    protected CharSequence getContent(Entry e, Highlight highlight) {
        T data = getChartView().getData();
        // The entry is matched to its data set first; when no set contains it, the highlight's
        // data set index is used instead.
        IDataSet dataSet = data.getDataSetForEntry(e);
        if (dataSet == null) {
            dataSet = data.getDataSetByIndex(highlight.getDataSetIndex());
        }
        // A negative index means the entry was not found in the set, so the highlight's own data
        // index is used; every data set is then read at this one index.
        int entryIndex = dataSet.getEntryIndex(e);
        if (entryIndex < 0) {
            entryIndex = highlight.getDataIndex();
        }
        StringBuilder content;
        // Only non-pie charts get an x-axis label as the first line; pie charts start empty.
        if (!(getChartView() instanceof PieChart)) {
            AxisBase xAxis = getChartView().getXAxis();
            content = new StringBuilder(xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis));
        } else {
            content = new StringBuilder();
        }
        for (IDataSet<?> it : data.getDataSets()) {
            String label = it.getLabel();
            Entry item = it.getEntryForIndex(entryIndex);
            // For a pie the slice label replaces the data set label.
            if (item instanceof PieEntry) {
                label = ((PieEntry) item).getLabel();
            }
            String value;
            // For stacked bars, stack label i is paired with value i. Example: labels
            // ["Food","Rent"] and values [30,70] add the lines "Food:30" and "Rent:70", with
            // amounts formatted by MoneyFormatter.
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
                // An empty label leaves just the formatted amount on its line.
                if (!TextUtils.isEmpty(label)) {
                    content.append("\n").append(String.format("%s:%s", label, value));
                } else {
                    content.append("\n").append(value);
                }
            }
        }

        // Every line was added with a leading "\n", so an empty header leaves newlines at the
        // start; they are removed here.
        while (content.length() > 0 && content.substring(0, 1).equals("\n")) {
            content.replace(0, 1, "");
        }
        return content.toString();
    }

    @Override
    public void applyHighlight(Entry e, Highlight highlight) {
        T data = getChartView().getData();

        IDataSet dataSet = data.getDataSetForEntry(e);
        if (dataSet == null) {
            dataSet = data.getDataSetByIndex(highlight.getDataSetIndex());
        }
        // The data set's main colour is the default; pie and bar sets may replace it below.
        color = dataSet.getColor();
        int entryIndex = dataSet.getEntryIndex(e);
        if (entryIndex < 0) {
            entryIndex = highlight.getDataIndex();
        }
        // With no usable index the method returns before styling, and the text shown before is
        // left as it was.
        if (entryIndex < 0) {
            return;
        }
        if (dataSet instanceof PieDataSet) {
            // Pie colours are looked up by entry index in the chart data's colour array.
            int[] colors = data.getColors();
            color = colors[entryIndex];
        } else if (dataSet instanceof BarDataSet) {
            List<Integer> colors = ((BarDataSet) dataSet).getColors();
            // For bars, a valid stack index selects the colour; otherwise the entry's x value,
            // truncated to int, is tried; if neither is in range, the data set colour stays.
            int stackIndex = highlight.getStackIndex();
            int index = (int) e.getX();
            if (stackIndex >= 0 && stackIndex < colors.size()) {
                color = colors.get(stackIndex);
            } else if (index >= 0 && index < colors.size()) {
                color = colors.get(index);
            }
        }
        // calculateMinimumAlpha returns the least alpha at which white or black text over colour
        // meets the required ratio, or -1 when none does. Color.WHITE equals -1 as an int, so
        // white is chosen whenever it can reach the ratio; otherwise black is used with its own
        // minimum alpha.
        int whiteContrastColor = ColorUtils.calculateMinimumAlpha(color, Color.WHITE, getMinContrastBodyText());
        int blackContrastColor = ColorUtils.calculateMinimumAlpha(color, Color.BLACK, getMinContrastBodyText());
        int oppositeColor;
        if (whiteContrastColor != Color.WHITE) {
            oppositeColor = ColorUtils.setAlphaComponent(Color.WHITE, whiteContrastColor);
        } else {
            oppositeColor = ColorUtils.setAlphaComponent(Color.BLACK, blackContrastColor);
        }
        // The contrast colour is stored in the inherited field, and the text itself is drawn in
        // the highlight colour.
        contrastColor = oppositeColor;
        textView.setText(getContent(e, highlight));
        textView.setTextColor(color);
        // Text uses the data set's value size, but never less than the small base dimension; both
        // are in pixels.
        float minTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.base_text_size_small);
        float valueTextSize = Math.max(minTextSize, dataSet.getValueTextSize());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
    }
}
