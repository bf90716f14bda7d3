package com.sysazo.net;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.junit.Test;

/**
 * A failed request is reported with the cause picked from its exception.
 */
public class HttpErrorTest {

    @Test
    public void exceptionsAreClassifiedMostSpecificFirst() {
        // SocketTimeoutException is both a socket and an IO exception: it must still be TIMEOUT.
        assertEquals(HttpError.Cause.TIMEOUT, new HttpError(new SocketTimeoutException()).cause);
        assertEquals(HttpError.Cause.SOCKET, new HttpError(new SocketException()).cause);
        assertEquals(HttpError.Cause.IO, new HttpError(new IOException()).cause);
        assertEquals(HttpError.Cause.UNKNOWN, new HttpError(new IllegalStateException()).cause);
        assertEquals(-1, new HttpError(new IOException()).statusCode);
    }
}
