/*
 * Shows the result message of the save-to-local flow in a dialog that cannot be cancelled,
 * URL-decoding it first so that paths from Uri strings read normally.
 */
package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.R;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.net.URLDecoder;

import app.network.client.ProgressDialogObserver;

public final class ErrorDialogObserver extends ProgressDialogObserver<String> {
    final AutoBackupHistoryActivity activity;

    ErrorDialogObserver(AutoBackupHistoryActivity autoBackupHistoryActivity, Context context) {
        // Shows progress while the save runs, with the save label resource passed to
        // ProgressDialogObserver.
        super(context, true, R.string.save_to_the_local);
        this.activity = autoBackupHistoryActivity;
    }

    @Override // app.network.client.ProgressDialogObserver
    protected void onSuccess(String it) {
        try {
            // A "+" is escaped to %2B so that decoding keeps it instead of turning it into a
            // space. A "%" not followed by two hex digits becomes %25 so decode does not throw.
            // For example, "50%+ a%20b" becomes "50%25%2B a%20b" and decodes to "50%+ a b".
            new AlertDialog.Builder(AutoBackupHistoryActivity.getContext(this.activity)).setTitle(R.string.tip).setMessage(URLDecoder.decode(it.replace("+", "%2B").replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8")).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).setCancelable(false).show();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
