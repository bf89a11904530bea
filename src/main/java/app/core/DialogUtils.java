package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import app.dialog.LoadingDialog;

/**
 * Loading dialogs: built for a request, or one shared dialog shown and dismissed by static calls.
 * Also a hook for any dialog's window going away.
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

    /**
     * Runs whenGone once the dialog's window is taken away: by dismiss, or with its screen when
     * that is destroyed without a dismiss.
     */
    public static void onWindowGone(Dialog dialog, Runnable whenGone) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    whenGone.run();
                }
            });
        }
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
