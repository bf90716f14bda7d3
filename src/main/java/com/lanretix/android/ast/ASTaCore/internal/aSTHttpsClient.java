/*
 * Sends form-encoded POST requests over HttpURLConnection and reports the outcome to a listener as
 * an aSTCoreResult, plus the response text on HTTP 200. post checks its arguments and starts a new
 * thread that runs postImpl. postImpl opens the connection, writes the bytes, reads the status,
 * maps it to a result and calls the listener, then closes everything and clears mThread. Both
 * connection paths go through openConnection, which sets isHttps for the URL last opened. getConn
 * separately returns a preconfigured connection that uses the timeout fields and the user agent.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

class aSTHttpsClient {

    interface OnCompletionListener {
        void onCompleted(aSTCoreResult result, String responseBody);
    }

    /**
     * Returns null instead of throwing when the URL is malformed, is not HTTP(S), or opening
     * fails; the exception is only printed.
     */
    protected HttpURLConnection getConn(String strUrl) {

        aLog.d("getConn", strUrl);
        try {
            URI uri = new URI(strUrl);
            URL url = uri.toURL();
            HttpURLConnection conn = (HttpURLConnection) openConnection(url);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(readTimeoutMs);
            conn.setConnectTimeout(connectionTimeoutMs);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            return conn;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    URLConnection openConnection(final URL url) throws IOException {
        final URLConnection conn = url.openConnection();
        // Overwritten on each open, so it describes only the most recently opened URL.
        isHttps = conn instanceof HttpsURLConnection;
        return conn;
    }

    protected boolean isHttps() {
        return isHttps;
    }

    /**
     * Runs on the thread made by post, so the listener is called on that thread. Any exception,
     * from URI parsing to reading the body, yields INTERNAL_ERROR with a null body.
     */
    private void postImpl(String urlStr, byte[] postData, String oAuthHeadar, boolean clientCert, OnCompletionListener listener) {

        HttpURLConnection conn = null;
        BufferedReader br = null;

        try {
            URL url_ = new URI(urlStr).toURL();
            conn = (HttpURLConnection) openConnection(url_);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            if (oAuthHeadar != null) {
                conn.setRequestProperty("Authorization", oAuthHeadar);
            }

            OutputStream os = conn.getOutputStream();
            os.write(postData);
            os.close();

            // This call sends the request and blocks for the status. It is bounded by the
            // 10-second read timeout set above, while the connect timeout is left at its default
            // here.
            final int responseCode = conn.getResponseCode();
            aSTCoreResult result;
            String responseBody = null;
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    result = aSTCoreResult.OK;
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream(), getUTF8()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators and none are re-added, so a body of "a\nb"
                    // is returned as "ab".
                    while((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    responseBody = sb.toString();
                    break;
                // 400 and 401 both become SECURITY_EXCEPTION1 with a null body; any other status,
                // including other 2xx codes, becomes UNKNOWN_ERROR.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    result = aSTCoreResult.SECURITY_EXCEPTION1;
                    break;
                default:
                    result = aSTCoreResult.UNKNOWN_ERROR;
                    break;
            }
            listener.onCompleted(result, responseBody);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onCompleted(aSTCoreResult.INTERNAL_ERROR, null);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            mThread = null;
        }
    }

    private static String getUTF8() {
        return StandardCharsets.UTF_8.name();
    }

    private int readTimeoutMs = 10000;
    private int connectionTimeoutMs = 10000;
    protected boolean isHttps;
    private final String userAgent;
    private Thread mThread = null;

    aSTHttpsClient(String userAgent){
        this.userAgent = userAgent;
    }

    /**
     * Returns at once; the result arrives later through the listener. synchronized only covers
     * creating and starting the thread, so a second call replaces mThread while the first request
     * keeps running, and postImpl's finally then sets it to null.
     */
    synchronized void post(final String urlStr, final byte[] postData, final String oAuthHeadar, final boolean clientCert, final OnCompletionListener listener) {

        if (urlStr == null || postData == null || listener == null) {
            throw new IllegalArgumentException();
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                postImpl(urlStr, postData, oAuthHeadar, clientCert, listener);
            }
        });

        mThread.start();
    }
}
