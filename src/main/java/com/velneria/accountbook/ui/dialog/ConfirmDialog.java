package com.velneria.accountbook.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;

/**
 * Asks the user to confirm, in its plainest form: the listener hears the confirm button; cancel
 * only closes the dialog.
 */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    public static void show(Context context, OnConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tip)
                .setPositiveButton(R.string.confirm, (dialog, which) -> listener.onConfirm(dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }
}
