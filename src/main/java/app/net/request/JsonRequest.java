/*
 * Returns the parsed JSONObject itself as the result. It shares the retry handling of the Gson
 * variant: a retry-marked body becomes a RetryError, and deliverError passes it to RetryHelper
 * before any normal error delivery. A body that does not parse as JSON gives a ParseError.
 */
package app.net.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import com.android.volley.toolbox.HttpHeaderParser;

public class JsonRequest extends BaseRequest<JSONObject> {

    private Context retryContext;

    protected JsonRequest(Context context, int method, String url) {
        super(context, method, url);
        this.retryContext = context;
    }

    @Override
    public void deliverError(VolleyError error) {
        // A null type makes RetryCallback issue the retry as a JsonRequest.
        if (RetryHelper.handleRetry(retryContext, error, listener, null)) {
            return;
        }
        super.deliverError(error);
    }

    @Override
    protected Response<JSONObject> parseBody(NetworkResponse volleyResponse, byte[] data, String utf8String, JSONObject json) {
        if (null != json) {
            VolleyError retryError = RetryHelper.parseRetryError(json);
            if (retryError != null) {
                return Response.error(retryError);
            }
            // The object built during base parsing is returned unchanged, with a cache entry taken
            // from the headers.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(volleyResponse));
        } else {
            return Response.error(new ParseError());
        }
    }

    public static JsonRequest get(Context context, String url) {
        return new JsonRequest(context, Method.GET, url);
    }

    public static JsonRequest post(Context context, String url) {
        return new JsonRequest(context, Method.POST, url);
    }

    public void setListener(JsonListener listener) {
        super.setListener(listener);
    }

    public interface JsonListener extends BaseListener<JSONObject> {
    }

    /** Another name of {@link JsonListener}. */
    public interface JsonRequestDefaultListener extends JsonListener {
    }

}
