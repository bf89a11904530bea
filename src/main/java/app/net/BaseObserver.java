package app.net;

import android.content.Context;

import io.reactivex.Observer;

import java.lang.ref.WeakReference;

/**
 * Request observer: shows the progress hook when asked to, hands each checked result to onSuccess
 * and closes the progress when the request ends either way.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private final WeakReference<Context> context;

    public BaseObserver(WeakReference<Context> context, boolean showProgress, CharSequence message) {
        this.context = context;
        if (showProgress) {
            showProgress(context, message);
        }
    }

    public void showProgress(WeakReference<Context> context, CharSequence message) {
    }

    public void dismissProgress(WeakReference<Context> context) {
    }

    protected boolean checkResult(T t) {
        return true;
    }

    protected void onSuccess(T t) {
    }

    /**
     * Runs once at the end, with false after an error.
     */
    protected void onComplete(boolean success) {
    }

    @Override
    public void onNext(T t) {
        if (checkResult(t)) {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress(context);
        onComplete(false);
    }

    @Override
    public void onComplete() {
        dismissProgress(context);
        onComplete(true);
    }
}
