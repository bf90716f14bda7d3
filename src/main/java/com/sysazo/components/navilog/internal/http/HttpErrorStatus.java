/*
 * Describes a failed request with a failure category, an optional HTTP status code and the causing
 * throwable. Both setters return this so HttpRequestTask can chain them, and statusCode stays 0
 * unless set.
 */
package com.sysazo.components.navilog.internal.http;

public class HttpErrorStatus {

    /**
     * NONE marks a response whose status code was not accepted, with no exception involved.
     */
    public static enum Exceptions {
        CLIENT_PROTOCOL,
        TIMEOUT,
        IO,
        SOCKET,
        UNKNOWN,
        NONE
    }

    private Exceptions exceptions;
    private int statusCode;
    private Throwable throwable;

    public HttpErrorStatus(Exceptions exceptions) {
        super();
        this.exceptions = exceptions;
    }

    public HttpErrorStatus setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public Exceptions getExceptions() {
        return exceptions;
    }

    public HttpErrorStatus setStatusCode(int status) {
        this.statusCode = status;
        return this;
    }
}
