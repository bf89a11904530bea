package app.core;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.LoadingDialog;

/**
 * Loading dialogs: built for a request, or one shared dialog shown and dismissed by static calls.
 */
public final class DialogUtils {

    private static LoadingDialog shared;

    private DialogUtils() {
    }

    public static LoadingDialog createDialog(Context context, CharSequence message, DialogInterface.OnCancelListener onCancel) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCancelable(onCancel != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, null);
    }

    public static void show(Context context, int messageRes, DialogInterface.OnCancelListener onCancel) {
        show(context, context.getText(messageRes), onCancel);
    }

    private static void show(Context context, CharSequence message, DialogInterface.OnCancelListener onCancel) {
        dismiss();
        shared = createDialog(context, message, onCancel);
        shared.show();
    }

    public static void dismiss() {
        if (shared != null) {
            shared.dismiss();
            shared = null;
        }
    }
}
