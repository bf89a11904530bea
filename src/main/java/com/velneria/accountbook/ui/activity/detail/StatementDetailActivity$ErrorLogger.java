/*
 * Single shared handler for a failed page request: it prints the error's stack trace and shows the
 * generic error toast. invoke(Object) casts the argument to Throwable and returns Unit, as
 * Function1 requires.
 */
package com.velneria.accountbook.ui.activity.detail;

import com.velneria.accountbook.R;
import app.core.ToastHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StatementDetailActivity$ErrorLogger extends Lambda implements Function1 {
    public static final StatementDetailActivity$ErrorLogger INSTANCE = new StatementDetailActivity$ErrorLogger();

    StatementDetailActivity$ErrorLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke((Throwable) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable th) {
        th.printStackTrace();
        ToastHelper.show(R.string.error);
    }
}
