/*
 * Adds a loading dialog to a base observer. The constructor resolves a string resource into the
 * message passed up, onSubscribe keeps the subscription, and showDialog builds the dialog once and
 * shows it. Cancelling the dialog disposes the kept subscription and then calls afterDialogCancel,
 * a hook subclasses can override.
 */
package app.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import app.core.DialogUtils;
import app.dialog.LoadingDialog;
import app.net.BaseObserver;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public abstract class DialogObserver<T> extends BaseObserver<T> {
    private io.reactivex.disposables.Disposable disposable;
    private LoadingDialog dialog;

    public DialogObserver(WeakReference<Context> context, boolean needToast, int resId) {
        super(context, needToast, messageOf(context, resId));
    }

    /**
     * Returns null when no context reference was given or its context is gone, so the base class
     * then receives a null message.
     */
    private static String messageOf(WeakReference<Context> context, int resId) {
        Context ctx;
        if (context != null && (ctx = context.get()) != null) {
            return ctx.getString(resId);
        }
        return null;
    }

    private static final void onDialogCancel(DialogObserver this$0, DialogInterface it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        io.reactivex.disposables.Disposable disposable = this$0.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this$0.afterDialogCancel();
    }

    /**
     * The context argument is not used; only a dialog that was already created gets dismissed.
     */
    public void dismissDialog(WeakReference<Context> context) {
        AppCompatDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
    }

    @Override
    protected boolean checkResult(T t) {
        return true;
    }

    public void showDialog(WeakReference<Context> context, CharSequence message) {
        // The dialog is built only once. If the context is missing or gone at this call, nothing
        // is shown, and a later call can still create it.
        if (this.dialog == null && context != null) {
            Context ctx = context.get();
            if (ctx != null) {
                DialogObserver<T> observer = this;
                this.dialog = DialogUtils.createDialog(ctx, message, it -> onDialogCancel(observer, it));
            }
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.show();
        }
    }

    public void afterDialogCancel() {
    }

    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        this.disposable = d;
    }
}
