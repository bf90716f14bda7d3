package toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Reads the charset and the cache entry of a Volley response; hands on to Volley's
 * {@link HttpHeaderParser}. The charset defaults to ISO-8859-1 where the headers name none.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    public static String parseCharset(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }

    public static String getCharsetFromHeaders(Map<String, String> headers) {
        return parseCharset(headers);
    }

    /** The cache entry the headers allow for this response, or null where it may not be cached. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }

    public static Cache.Entry parseCacheEntry(NetworkResponse response) {
        return parseCacheHeaders(response);
    }

    public static Cache.Entry getCharsetFromResponse(NetworkResponse response) {
        return parseCacheHeaders(response);
    }
}
