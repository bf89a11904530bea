/*
 * Static wrappers over android.util.Log: log, print, d and debug write at debug level, i and info
 * at info level, and error, logError and e at error level.
 */
package app.core;

import android.util.Log;

/**
 * Logcat wrappers; messages without a tag go under the app tag.
 */
public final class Logger {

    private static final String TAG = "AccountBook";

    private Logger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The caller's tag is used as given; only the one-argument forms fall back to TAG.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
