/*
 * Deserializes a JSON response into the requested class with one shared Gson instance. A body that
 * asks for a retry becomes a RetryError. deliverError hands that error to RetryHelper, which
 * refreshes the login and issues the call again as a GET. A body that is not JSON yields a
 * ParseError.
 */
package app.net.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sysazo.util.GsonFactory;

import org.json.JSONObject;

import com.android.volley.toolbox.HttpHeaderParser;

public class GsonRequest<T> extends BaseRequest<T> {

    private static final Gson gson = GsonFactory.createGson();
    private final Class<T> responseType;
    /**
     * Kept separately because the base class clears its own context after parsing, while a retry
     * still needs one.
     */
    private Context retryContext;


    protected GsonRequest(Context context, int method, String url, Class<T> type) {
        super(context, method, url);
        retryContext = context;
        responseType = type;
    }

    @Override
    public void deliverError(VolleyError error) {
        // When a retry is taken over, the listener is not called here; RetryCallback reports to it
        // later.
        if (RetryHelper.handleRetry(retryContext, error, listener, responseType)) {
            return;
        }
        super.deliverError(error);
    }

    @Override
    protected Response<T> parseBody(NetworkResponse volleyResponse, byte[] data, String utf8String, JSONObject json) {
        if (null != json) {
            VolleyError retryError = RetryHelper.parseRetryError(json);
            if (retryError != null) {
                return Response.error(retryError);
            }
            // Gson parses the decoded text rather than the JSONObject, and the cache entry comes
            // from the response headers.
            return Response.success(gson.fromJson(utf8String, responseType), HttpHeaderParser.parseCacheHeaders(volleyResponse));
        } else {
            return Response.error(new ParseError());
        }
    }

    public static <T> GsonRequest<T> get(Context context, String url, Class<T> type) {
        return new GsonRequest<>(context, Method.GET, url, type);
    }

    /** Same as {@link #get}: a GET request. */
    public static <T> GsonRequest<T> create(Context context, String url, Class<T> type) {
        return get(context, url, type);
    }

    /**
     * A POST request; its body or params must be set before enqueue.
     */
    public static <T> GsonRequest<T> post(Context context, String url, Class<T> type) {
        return new GsonRequest<>(context, Method.POST, url, type);
    }

    public void setListener(GsonListener<T> listener) {
        super.setListener(listener);
    }

    @SuppressWarnings("unchecked")
    public GsonListener<T> getListener() {
        return (GsonListener<T>) listener;
    }

    /**
     * Narrows setListener so callers must pass a listener typed for this response class.
     */
    public interface GsonListener<T> extends BaseListener<T> {
    }

    /** Another name of {@link GsonListener}. */
    public interface Listener<T> extends GsonListener<T> {
    }

}
