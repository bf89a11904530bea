/*
 * Shows the restore result string from downloadItem as a toast, while ProgressDialogObserver shows
 * progress for the restore action.
 */
package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.R;
import android.content.Context;

import app.core.ToastHelper;

import app.network.client.ProgressDialogObserver;

public final class MessageObserver extends ProgressDialogObserver<String> {
    MessageObserver(Context context) {
        super(context, true, R.string.restore_to_the_local);
    }

    @Override // app.network.client.ProgressDialogObserver
    protected void onSuccess(String it) {
        ToastHelper.show$default(it, 0, 0, 0, null, 30, null);
    }
}
