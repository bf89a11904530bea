/*
 * Handles the single request that re-fetches every loaded row after the record table changes. It
 * replaces the whole adapter list in one step and leaves the activity's page counter unchanged.
 * That way later load-more requests continue from the same page.
 */
package com.velneria.accountbook.ui.activity.detail;

import com.velneria.accountbook.model.MonthRecordDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StatementDetailActivity$RecordsCallback extends Lambda implements Function1 {
    final StatementDetailActivity this$0;

    StatementDetailActivity$RecordsCallback(StatementDetailActivity statementDetailActivity) {
        super(1);
        this.this$0 = statementDetailActivity;
    }

    @Override
    public Object invoke(Object o) {
        appendRecords((List) o);
        return Unit.INSTANCE;
    }

    public final void appendRecords(List<? extends MonthRecordDetail> list) {
        StatementDetailActivity.access$getAdapter$p(this.this$0).setNewData((List<Object>) (List) list);
        // The reload asks for page*20 rows, so a result short of 20 ends loading more. A count of
        // 20 or more leaves it open.
        if (list.size() < 20) {
            StatementDetailActivity.access$getAdapter$p(this.this$0).loadMoreEnd();
        } else {
            StatementDetailActivity.access$getAdapter$p(this.this$0).loadMoreComplete();
        }
    }
}
