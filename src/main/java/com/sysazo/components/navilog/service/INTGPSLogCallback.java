/*
 * Callback contract for a GPS log operation: a start notification, and a finish notification
 * carrying a Cause that classifies the outcome.
 */
package com.sysazo.components.navilog.service;

public interface INTGPSLogCallback {

    void onStart();

    void onFinish(Cause cause);

    enum Cause {
        SUCCESS,
        CANCEL,
        NOTFOUND,
        CLIENT_PROTOCOL,
        TIMEOUT,
        IO,
        SOCKET,
        SENDING,
        NODATA,
        UNKNOWN
    }

}
