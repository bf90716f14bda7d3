/*
 * Returns the decoded response text as the result. It has no retry handling.
 */
package app.net.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONObject;

import com.android.volley.toolbox.HttpHeaderParser;

public class StringRequest extends BaseRequest<String> {

    protected StringRequest(Context context, int method, String url) {
        super(context, method, url);
    }

    @Override
    protected Response<String> parseBody(NetworkResponse volleyResponse, byte[] data, String utf8String, JSONObject json) {
        // Succeeds whenever decoding produced text, JSON or not; error JSON was already turned
        // into a ContentsError by the base class.
        return utf8String != null ? Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(volleyResponse)) : Response.error(new ParseError());
    }

    public static StringRequest get(Context context, String url) {
        return new StringRequest(context, Method.GET, url);
    }

    public void setListener(StringListener listener) {
        super.setListener(listener);
    }

    public interface StringListener extends BaseRequest.BaseListener<String> {
    }

}
