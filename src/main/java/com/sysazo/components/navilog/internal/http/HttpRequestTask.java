/*
 * Sends a byte body over HttpURLConnection on an AsyncTask and reports the outcome to a
 * ResponseHandler. execute builds the task, and doInBackground runs doRequest, which calls onStart
 * and handle on the background thread; onPostExecute then calls onComplete or onError on the main
 * thread. The two threads communicate through the errorStatus field: doRequest sets it on any
 * failure and returns null, and onPostExecute reads it to pick the callback and then clears it.
 * Only 200 and 206 responses reach the handler.
 */
package com.sysazo.components.navilog.internal.http;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.io.InputStreamSource;
import util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class HttpRequestTask<T> {

    private static final String TAG = "a";

    private static final int[] VALID_RESPONSE_CODES = {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_PARTIAL
    };

    public interface ResponseHandler<T> {

        void onStart();

        T handle(InputStreamSource in) throws IOException;

        void onComplete(T result);

        void onError(HttpErrorStatus status);
    }

    public interface TimeoutConfig {

        int connectTimeout();

        int readTimeout();
    }

    /**
     * configure must run before onConfigure can use setProperty, since configure supplies the
     * connection; setProperty drops null values instead of sending them.
     */
    public static abstract class ConnectionConfigurator {

        private URLConnection connection;

        protected void setProperty(String field, String value) {
            if (value == null) {
                return;
            }
            connection.setRequestProperty(field, value);
        }

        protected abstract void onConfigure();

        public final void configure(URLConnection connection) {
            this.connection = connection;
            onConfigure();
        }
    }

    static {
        // binarySearch in isValidResponseCode requires the array to be sorted.
        Arrays.sort(VALID_RESPONSE_CODES);
    }

    private URL url;
    private final byte[] body;
    private ResponseHandler<T> handler;
    private HttpErrorStatus errorStatus;

    private final TimeoutConfig timeoutConfig;
    private final ConnectionConfigurator connectionConfigurator;
    private AsyncTask<Void, Void, T> task;

    public HttpRequestTask(URL url, TimeoutConfig timeoutConfig, ConnectionConfigurator connectionConfigurator,
            byte[] body) {
        super();
        this.url = url;
        this.timeoutConfig = timeoutConfig;
        this.connectionConfigurator = connectionConfigurator;
        this.body = body;
    }

    private static boolean shouldCloseConnection() {
        return true;
    }

    private static boolean isKeepAliveAvailable() {
        return true;
    }

    private static boolean isValidResponseCode(int responseCode) {
        return Arrays.binarySearch(VALID_RESPONSE_CODES, responseCode) >= 0;
    }

    private static boolean isTimeout(Exception e) {
        return e instanceof SocketTimeoutException;
    }

    /**
     * The IOException is rethrown unchecked, and doRequest's generic catch unwraps such a cause so
     * it is still classified as I/O, socket or timeout.
     */
    private static InputStream getConnectionInputStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The response stream is fetched once, up front, and openStream returns that same stream on
     * every call.
     */
    private static InputStreamSource openResponseStream(URL url, int responseCode,
            HttpURLConnection connection) {
        final InputStream in = getConnectionInputStream(connection);
        return new InputStreamSource() {
            @Override
            public InputStream openStream() {
                return in;
            }
        };
    }

    private static HttpURLConnection openConnection(URL url) {
        try {
            return (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters here: SocketTimeoutException and SocketException are both IOException
     * subclasses, so they must be tested before the IOException branch, or they would all map to
     * IO.
     */
    private static HttpErrorStatus toErrorStatus(Exception e) {
        HttpErrorStatus.Exceptions exceptions;
        if (isTimeout(e)) {
            exceptions = HttpErrorStatus.Exceptions.TIMEOUT;
        } else if (e instanceof SocketException) {
            exceptions = HttpErrorStatus.Exceptions.SOCKET;
        } else if (e instanceof IOException) {
            exceptions = HttpErrorStatus.Exceptions.IO;
        } else {
            exceptions = HttpErrorStatus.Exceptions.UNKNOWN;
        }
        return new HttpErrorStatus(exceptions).setThrowable(e);
    }

    private T doRequest(@NonNull ResponseHandler<T> handler) {
        handler.onStart();
        HttpURLConnection connection = openConnection(url);
        // Enabling output makes HttpURLConnection send the request as POST. Chunked mode with
        // length 0 uses the default chunk size, so the body streams instead of being buffered to
        // compute a Content-Length.
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(0);
        if (timeoutConfig != null) {
            connection.setConnectTimeout(timeoutConfig.connectTimeout());
            connection.setReadTimeout(timeoutConfig.readTimeout());
        }
        if (connectionConfigurator != null) {
            connectionConfigurator.configure(connection);
        }
        // This is set after the configurator, so this Content-Type replaces any that the
        // configurator supplied.
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        if (shouldCloseConnection() && !isKeepAliveAvailable()) {
            connection.setRequestProperty("Connection", "close");
        }
        OutputStream out = null;
        try {
            // A failure while writing the body returns null with an error status before any
            // response is read. The inner finally closes the stream, and the outer one still
            // disconnects.
            try {
                out = new BufferedOutputStream(connection.getOutputStream());
                out.write(body);
                out.flush();
            } catch (IOException e) {
                errorStatus = toErrorStatus(e);
                return null;
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            final int responseCode = connection.getResponseCode();
            // Any other code is reported as NONE with the status code, and the handler never sees
            // the body.
            if (!isValidResponseCode(responseCode)) {
                errorStatus = new HttpErrorStatus(HttpErrorStatus.Exceptions.NONE)
                        .setStatusCode(responseCode);
                return null;
            }
            return handler.handle(openResponseStream(url, responseCode, connection));
        } catch (IOException e) {
            errorStatus = toErrorStatus(e);
        } catch (Exception e) {
            // Other exceptions are logged and recorded as an error status, so onError receives
            // them.
            LogUtil.exception(TAG, e);
            errorStatus = toErrorStatus(e.getCause() instanceof IOException ? (Exception) e.getCause() : e);
        } finally {
            connection.disconnect();
        }
        return null;
    }

    /**
     * Each call creates and starts a new AsyncTask, and its results arrive on the main thread
     * through onPostExecute.
     */
    public void execute(@NonNull final ResponseHandler<T> handler) {
        this.handler = handler;
        task = new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPostExecute(T result) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    // A null status means success, though result can still be null if handle
                    // returned null.
                    if (errorStatus == null) {
                        handler.onComplete(result);
                    } else {
                        handler.onError(errorStatus);
                    }
                } finally {
                    // Clearing this in finally resets the shared status even when the task was
                    // cancelled or a callback throws, so a later execute starts with no error.
                    errorStatus = null;
                }
            }

            @Override
            protected T doInBackground(Void... params) {
                return doRequest(handler);
            }
        };
        task.execute();
    }

}
