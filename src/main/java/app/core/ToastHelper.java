/*
 * Shows toasts from any thread: every public entry ends in the private four-argument show, which
 * reposts itself to the main looper when called elsewhere, cancels the toast still held in the
 * static field and shows a new one built from the application context.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the main thread with the application context; each one replaces the previous.
 */
public final class ToastHelper {

    /**
     * The last toast shown; touched only on the main thread, because the private show moves there
     * before using it.
     */
    private static Toast toast;

    private ToastHelper() {
    }

    public static void show(int resId) {
        show(AppContextHolder.getContext().getText(resId));
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        show(text, duration, 0, 0);
    }

    private static void show(final CharSequence text, final int duration, final int gravity, final int yOffset) {
        // Off the main thread the call is posted and returns at once, so the toast appears later,
        // not before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text, duration, gravity, yOffset));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppContextHolder.getContext(), text, duration);
        // Gravity 0 keeps the platform's default placement, which is what the public overloads
        // pass.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, yOffset);
        }
        toast.show();
    }

    /**
     * Default-argument form: mask bits 2, 4, 8 and 16 leave duration, gravity, y offset and view
     * at their defaults.
     */
    public static void show$default(CharSequence text, int duration, int gravity, int yOffset, Object view, int mask, Object marker) {
        // For example, mask 2 with LENGTH_LONG still gives a short toast, while gravity and
        // yOffset pass as given.
        show(text, (mask & 2) != 0 ? Toast.LENGTH_SHORT : duration, (mask & 4) != 0 ? 0 : gravity, (mask & 8) != 0 ? 0 : yOffset);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    /**
     * The message is logged with the throwable's stack trace, then the same text is shown.
     */
    public static void showError(Throwable e, String text) {
        Logger.e(text, e);
        show(text);
    }
}
