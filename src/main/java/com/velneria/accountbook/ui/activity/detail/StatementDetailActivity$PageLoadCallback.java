/*
 * Handles one loaded page of month record details for StatementDetailActivity. A first page
 * replaces the adapter data and scrolls to the top, while any other page is appended. The page's
 * size then tells the adapter whether more pages can follow. The activity's page counter is
 * advanced through its static accessors, so the next load-more request asks for the following
 * page.
 */
package com.velneria.accountbook.ui.activity.detail;

import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.MonthRecordDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StatementDetailActivity$PageLoadCallback extends Lambda implements Function1 {
    final StatementDetailActivity this$0;
    /**
     * Set to true by loadData for load-more requests and false for the first page after a reset.
     */
    final boolean $reload;

    StatementDetailActivity$PageLoadCallback(StatementDetailActivity statementDetailActivity, boolean reload) {
        super(1);
        this.this$0 = statementDetailActivity;
        this.$reload = reload;
    }

    @Override
    public Object invoke(Object o) {
        setRecords((List) o);
        return Unit.INSTANCE;
    }

    public final void setRecords(List<? extends MonthRecordDetail> list) {
        // A fresh first page goes to setNewData and resets the list position. A follow-up page goes to addData.
        if (!this.$reload) {
            StatementDetailActivity.access$getAdapter$p(this.this$0).setNewData((List<Object>) (List) list);
            ((RecyclerView) this.this$0._$_findCachedViewById(R.id.list)).scrollToPosition(0);
        } else {
            StatementDetailActivity.access$getAdapter$p(this.this$0).addData(list);
        }
        // Pages are requested 20 rows at a time, so a shorter page is the last one. For example,
        // 13 rows ends loading more. Exactly 20 rows keeps it open, even if the next page turns
        // out to be empty.
        if (list.size() < 20) {
            StatementDetailActivity.access$getAdapter$p(this.this$0).loadMoreEnd();
        } else {
            StatementDetailActivity.access$getAdapter$p(this.this$0).loadMoreComplete();
        }
        // The counter moves only after a successful page, so a failed request does not skip a
        // page.
        StatementDetailActivity.access$setPage$p(this.this$0, StatementDetailActivity.access$getPage$p(this.this$0) + 1);
    }
}
