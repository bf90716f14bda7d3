package download;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a URL's body on the caller's thread. close() cuts off a fetch in progress.
 */
public class DownloadClient {

    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    private HttpURLConnection connection;
    private boolean closed;

    /** The context is not needed for a plain fetch; the constructor matches its callers. */
    public DownloadClient(Context context) {
    }

    /**
     * @param timeoutMillis connect and read timeout; 0 or less uses 30 seconds
     * @param useCaches     whether a cached response may be used
     * @param headers       request headers, or null
     * @return the body of a 200 response; null on any failure or after close()
     */
    public byte[] fetch(String url, int timeoutMillis, boolean useCaches, Map<String, String> headers) {
        HttpURLConnection conn;
        try {
            synchronized (this) {
                if (closed) {
                    return null;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
            }
            int timeout = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT_MS;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(useCaches);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            synchronized (this) {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }

    public synchronized void close() {
        closed = true;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
