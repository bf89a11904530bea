/*
 * Marker for category charts: an entry carrying a StatementListItem shows the category name on one
 * line, then its amount and its share of the overall amount as a percentage. Other entries,
 * including those with no data attached, use the parent's text.
 */
package com.velneria.accountbook.view.marker;

import android.annotation.SuppressLint;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.velneria.accountbook.model.StatementListItem;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.MoneyFormatter;

@SuppressLint("ViewConstructor")
public final class CategoryMarkerView<T extends ChartData<? extends IDataSet<? extends Entry>>> extends BaseMarkerView<T> {

    public Map<Integer, View> viewCache;

    public CategoryMarkerView(Chart<T> chart) {
        super(chart);
        viewCache = new LinkedHashMap<>();
    }

    @Override
    protected CharSequence getContent(Entry e, Highlight highlight) {

        // A null data object fails the instanceof test and takes the fallback.
        var data = e.getData();
        if (data instanceof StatementListItem) {
            //show category detail
            var item = (StatementListItem) data;

            var money = MoneyFormatter.formatMoney(item.getMoneyOfCategory());
            // The share is the category amount divided by the overall amount, times 100, and it
            // goes through the money formatter, so it uses the same number format as the amounts.
            var per = MoneyFormatter.formatMoney((item.getMoneyOfCategory() / item.getMoneyOfAll()) * 100);
            return item.getCategoryName() + "\n" + money + "(" + per + "%)";

        } else {
            return super.getContent(e, highlight);
        }
    }
}
