/*
 * Records which exception kind a request failed with and, optionally, its throwable; withCause
 * returns the same instance so both can be set in one expression.
 */
package com.sysazo.net;

public class HttpErrorStatus {

    public enum Exceptions {
        CLIENT_PROTOCOL,
        TIMEOUT,
        IO,
        SOCKET,
        UNKNOWN,
        NONE
    };

    private Exceptions exception = Exceptions.NONE;

    private int errorCode = 0;

    private Throwable cause = null;

    public HttpErrorStatus(Exceptions exception) {
        this.exception = exception;
    }

    public HttpErrorStatus withCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

}
