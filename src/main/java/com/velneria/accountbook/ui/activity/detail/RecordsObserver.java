/*
 * Success callback for the table-change refresh: the function entry point casts the emitted value
 * to a list and replaces all adapter data with it, leaving the page counter and the load-more
 * state unchanged.
 */
package com.velneria.accountbook.ui.activity.detail;

import com.velneria.accountbook.model.MonthRecordDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RecordsObserver extends Lambda implements Function1 {
    final CategoryDetailActivity activity;

    RecordsObserver(CategoryDetailActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void submitRecords(List<? extends MonthRecordDetail> list) {
        CategoryDetailActivity.getAdapter(activity).setNewData((List) list);
    }

    @Override
    public Object invoke(Object o) {
        submitRecords((List) o);
        return Unit.INSTANCE;
    }
}
