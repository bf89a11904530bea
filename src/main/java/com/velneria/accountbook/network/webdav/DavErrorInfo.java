/*
 * Maps a WebDAV error XML body, read leniently by Simple XML, onto the ApiError interface: the
 * optional exception and message elements fill two fields, while the code stays -1 unless setCode
 * is called.
 */
package com.velneria.accountbook.network.webdav;

import app.network.client.ApiError;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * WebDAV 错误响应
 */
@Root(name = "error", strict = false)
public class DavErrorInfo implements ApiError {

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    private int code = -1;

    public void setCode(int code) {
        this.code = code;
    }

    @Element(name = "exception", required = false)
    private String exceptionName;

    /**
     * Creates a new Exception on each call, with the message as its text and the exception name as
     * its cause's message.
     */
    public Throwable getException() {
        return new Exception(message, new Throwable(exceptionName));
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    @Element(name = "message", required = false)
    private String message;

    public String getExceptionName() {
        return exceptionName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
