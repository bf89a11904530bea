package com.velneria.accountbook.event;

/**
 * Code and exception of a finished run; the exception is null on success.
 */
public class SyncEvent {

    private final int code;
    private final Throwable exception;

    public SyncEvent(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
