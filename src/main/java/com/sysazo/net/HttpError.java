/*
 * Holds an immutable HTTP failure description: a cause category and a status code. The no-argument
 * and exception constructors set the status to -1 because they have no HTTP response. The
 * exception constructor maps the exception type to a Cause.
 */
package com.sysazo.net;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * HTTPで何らかのエラーがあった場合に、その情報を保持する.
 */
public class HttpError {

    /** エラーの種類 */
    public final Cause cause;

    /** HTTPステータスコード */
    public final int statusCode;

    /**
     * エラーの原因.
     */
    public enum Cause {
        /** タイムアウト */
        TIMEOUT,
        /** IO例外 */
        IO,
        /** ソケット例外 */
        SOCKET,
        /** 不明 */
        UNKNOWN
    }

    /**
     * 例外の種類から原因のタイプを振り分ける.
     * @param e 例外
     * @return 例外から特定した原因タイプ.
     */
    private static Cause classifyCause(final Exception e) {
        // The order matters: SocketTimeoutException and SocketException are both IOExceptions, so
        // testing IOException first would label them IO. A null argument fails every instanceof
        // check and gives UNKNOWN.
        final Cause cause;
        if (e instanceof SocketTimeoutException) {
            cause = Cause.TIMEOUT;
        } else if (e instanceof SocketException) {
            cause = Cause.SOCKET;
        } else if (e instanceof IOException) {
            cause = Cause.IO;
        } else {
            cause = Cause.UNKNOWN;
        }
        return cause;
    }

    /**
     * 不明なエラーが発生した場合のインスタンス生成.
     */
    public HttpError() {
        this.cause = Cause.UNKNOWN;
        this.statusCode = -1;
    }

    /**
     * 原因とHTTPステータスコードを指定してインスタンス生成.
     *
     * @param cause 原因の種類
     * @param statusCode ステータスコード
     */
    public HttpError(final Cause cause, final int statusCode) {
        this.cause = cause;
        this.statusCode = statusCode;
    }

    /**
     * 例外からインスタンスを生成.
     * @param e 例外
     */
    public HttpError(final Exception e) {
        this.cause = classifyCause(e);
        this.statusCode = -1;
    }
}
