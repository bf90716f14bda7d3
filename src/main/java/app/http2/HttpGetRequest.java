/*
 * Builds and sends one HTTPS GET request. The constructor keeps a base URL and a parameter map,
 * and addHeader collects headers. execute appends the parameters as a query string, opens the
 * connection with 10-second timeouts, sends the headers, and reads the whole body as UTF-8 into an
 * HttpResponse with the status code. The stream and the connection are released in a finally
 * block.
 */
package app.http2;

import app.common.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    /**
     * URL
     */
    private final String url;

    /**
     * headers
     */
    private final Map<String, String> headers;

    /**
     * params
     */
    private final Map<String, String> params;

    /**
     * constructor
     * @param url url
     * @param params param
     */
    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * param build
     * @param params param
     * @return string
     */
    private String buildQuery(Map<String, String> params) {
        // Joins entries as key=value separated by &, in the map's iteration order, with keys and
        // values appended exactly as given; a null value becomes empty, so {a=1, b=null} gives
        // a=1&b=.
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // no params
        if (!iterator.hasNext()) {
            return "";
        }

        // first param
        Map.Entry<String, String> entry = iterator.next();
        builder.append(entry.getKey())
                .append("=")
                .append((entry.getValue() != null) ? entry.getValue() : "");

        // other params
        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append((entry.getValue() != null) ? entry.getValue() : "");
        }
        return builder.toString();
    }

    /**
     * append query
     * @param urlString url
     * @param params param
     * @return string
     */
    private String appendQuery(String urlString, Map<String, String> params) {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return urlString;
        }
        // Chooses the joiner. A URL with no ? gets ?, and a URL that has ? gets & unless it
        // already ends with &. For example, p becomes p?a=1 and p?x=1 becomes p?x=1&a=1.
        if (urlString.contains("?")) {
            if (!urlString.endsWith("&")) {
                query = "&" + query;
            }
        } else {
            query = "?" + query;
        }
        return urlString + query;
    }

    /**
     * read stream
     * @param stream stream
     * @return string
     * @throws IOException IOException
     */
    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        // Reads in 8192-char chunks until end of stream, decoding the bytes as UTF-8.
        char[] buf = new char[8192];
        StringBuilder builder = new StringBuilder();
        int length;
        while ((length = reader.read(buf)) != -1) {
            builder.append(buf, 0, length);
        }
        return builder.toString();
    }

    /**
     * execute
     * @return HttpResponse
     * @throws IOException IOException
     */
    public HttpResponse execute() throws IOException {
        HttpsURLConnection httpConn = null;
        InputStream in = null;
        String body = null;
        int responseCode;
        try {
            String urlStr = appendQuery(url, params);
            Logger2.getInstance().info("GET Request URL: " + urlStr);
            URL url = new URL(urlStr);
            // The cast needs an https URL; an http URL opens a plain HttpURLConnection, and the
            // cast throws ClassCastException.
            httpConn = (HttpsURLConnection) url.openConnection();
            httpConn.setReadTimeout(10000);
            httpConn.setConnectTimeout(10000);
            httpConn.setRequestMethod("GET");

            // Headers are applied before connect, so they must be added through addHeader before
            // execute is called.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpConn.addRequestProperty(entry.getKey(), entry.getValue());
            }

            httpConn.connect();
            // For error statuses such as 404, getInputStream throws, so no HttpResponse is
            // returned and the exception propagates after the cleanup.
            responseCode = httpConn.getResponseCode();
            in = httpConn.getInputStream();
            if (in != null) {
                body = readStream(in);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return new HttpResponse(responseCode, body);
    }

    /**
     * add header
     * @param key key
     * @param value value
     * @return this
     */
    public HttpGetRequest addHeader(String key, String value) {
        // Returns this so calls can be chained; adding an existing key replaces its earlier value.
        this.headers.put(key, value);
        return this;
    }

}
