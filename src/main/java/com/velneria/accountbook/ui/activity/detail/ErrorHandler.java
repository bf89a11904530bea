/*
 * Error callback for the table-change refresh in CategoryDetailActivity: it casts the emitted
 * value to a Throwable, prints its stack trace and marks the adapter's load-more as failed.
 */
package com.velneria.accountbook.ui.activity.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorHandler extends Lambda implements Function1 {
    final CategoryDetailActivity activity;

    ErrorHandler(CategoryDetailActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object o) {
        onError((Throwable)o);
        return Unit.INSTANCE;

    }

    public final void onError(Throwable e) {
        e.printStackTrace();
        CategoryDetailActivity.getAdapter(activity).loadMoreFail();
    }
}
