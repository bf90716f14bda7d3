/*
 * Runs HTTP calls through Volley for the subclasses, sharing one static request queue, cookie
 * store and local broadcast manager that are created lazily and reused by every request. A caller
 * builds a request, optionally sets headers, params, body, content type, URL, timeout and
 * listener, then calls enqueue. Volley then calls setRequestQueue, which fires onStartRequest,
 * followed by getHeaders and getBody, then parseNetworkResponse, and finally deliverResponse or
 * deliverError. Response parsing stores service-domain cookies, unzips and decodes the body, and
 * turns error JSON into a ContentsError before the subclass's parseBody sees it.
 */
package app.net.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import app.cookies.CookieStore;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sysazo.net.ContentsError;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.NetworkHeaderHelper;
import com.sysazo.net.RequestHeaders;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.ServiceDomainChecker;
import com.sysazo.util.member.MemberStateManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseRequest<T> extends Request<T> {

    /**
     * Created by the first enqueue call and reused by every later request.
     */
    private static RequestQueue queue;
    /**
     * Filled by the first constructor call that has a non-null context; until then no cookies are
     * sent or stored.
     */
    private static CookieStore cookieStore;
    private static LocalBroadcastManager broadcastManager;

    /**
     * Built lazily by getHeaders unless setHeaders supplied a non-empty map, which is then used as
     * is.
     */
    private Map<String, String> headers;
    private Map<String, String> params;
    private byte[] body;
    /**
     * Application context only, so the request does not hold an Activity; it is cleared once a
     * response is parsed.
     */
    private Context context = null;
    private String contentType = null;
    private boolean sendCookies = true;
    private boolean broadcastErrors = true;
    /**
     * True from setRequestQueue until cancel, deliverResponse or deliverError runs.
     */
    private boolean inFlight = false;
    /** Set when the address is given after the request was built; null keeps the built one. */
    private String url;

    protected BaseListener<T> listener;

    /**
     * Default retry policy is a 60000 ms timeout, one retry and a backoff multiplier of 1.0. A
     * null context leaves the shared cookie store and broadcast manager unset and skips common
     * headers.
     */
    protected BaseRequest(Context context, int method, String url) {
        super(method, url, null);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        if (null == cookieStore && context != null) {
            cookieStore = CookieHelper.getCookieManager(context);
        }
        if (null == broadcastManager && context != null) {
            broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Reads the stream in 1024-byte chunks; on any IOException the partial output is dropped and
     * null is returned.
     */
    private static byte[] gunzip(final byte[] data) {
        byte[] result = null;
        GZIPInputStream gzipInputStream;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            gzipInputStream = new GZIPInputStream(bufferedInputStream);
            try {
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                byte[] temp = new byte[1024];
                int length;
                while (-1 != (length = gzipInputStream.read(temp))) {
                    bytesOut.write(temp, 0, length);
                }
                result = bytesOut.toByteArray();
                bytesOut.close();
            } finally {
                gzipInputStream.close();
            }
        } catch (IOException e) {
            /* Ignore */
        }
        return result;
    }

    /**
     * Notifies the listener through onCancel and clears the in-flight flag.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (null != listener) {
            listener.onCancel();
        }
        inFlight = false;
    }

    /**
     * A ContentsError reaches onContentsFail with its value; every other VolleyError is wrapped as
     * an UNKNOWN HttpErrorStatus carrying the original error as its cause.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (null != listener) {
            if (error instanceof ContentsError) {
                listener.onContentsFail(((ContentsError) error).getContentsErrorValue());
            } else {
                listener.onHttpFail(new HttpErrorStatus(HttpErrorStatus.Exceptions.UNKNOWN).withCause(error));
            }
        }
        inFlight = false;
    }

    @Override
    protected void deliverResponse(T response) {
        if (null != listener) {
            listener.onComplete(response);
        }
        inFlight = false;
    }

    /**
     * The raw body is sent only for POST; otherwise Volley's default applies, which encodes
     * getParams.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (getMethod() == Method.POST && null != body) {
            return body;
        } else {
            return super.getBody();
        }
    }

    /**
     * Precedence is an explicit content type, then octet-stream when a raw body is set (even on a
     * non-POST), then Volley's form-encoded default.
     */
    @Override
    public String getBodyContentType() {
        if (!TextUtils.isEmpty(contentType)) {
            return contentType;
        } else if (null != body) {
            return "application/octet-stream";
        } else {
            return super.getBodyContentType();
        }
    }

    /**
     * The map is cached after the first build, so a later setUrl does not change the cookie
     * header. Common headers are added after the cookie and overwrite any entry with the same key.
     */
    @Override
    public Map<String, String> getHeaders() {
        if (null == headers || headers.isEmpty()) {
            headers = new HashMap<>();
            if (sendCookies && null != cookieStore) {
                RequestHeaders.putCookieFromStore(cookieStore, getUrl(), headers);
            }
            if (null != context) {
                for (Map.Entry<String, String> entry : RequestHeaders.getHeaders(context, true).entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return headers;
    }

    /**
     * Params are only returned for POST, so they are ignored on GET.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (getMethod() == Method.POST && null != params) {
            return params;
        } else {
            return super.getParams();
        }
    }

    /**
     * Null or empty input is ignored, so a content type once set cannot be cleared here.
     */
    public void setContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return;
        }
        this.contentType = contentType;
    }

    /**
     * A null context does nothing and the listener is never called. The shared queue is built from
     * the first context passed in.
     */
    public void enqueue(Context context) {
        if (null == context) {
            return;
        }

        if (null == queue) {
            queue = Volley.newRequestQueue(context);
            queue.start();
        }
        queue.add(this);
    }

    /**
     * Cookies are taken only from service-domain responses, from headers whose lowercased name
     * starts with "set-ntcookie". Membership is read before and after storing them so
     * broadcastStateChange can compare the two states. The context is used for these steps and
     * cleared before body parsing. The gzip check is case-sensitive, so "GZIP" is not unzipped.
     * Text is decoded with the Content-Type charset, which Volley defaults to ISO-8859-1. A
     * non-JSON body leaves json null but utf8String set.
     */
    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        final String url = getUrl();
        if (ServiceDomainChecker.isServiceDomain(url)) {
            boolean isMemberBeforeHandlingResponse = MemberStateManager.isMember(context);
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey().toLowerCase(Locale.ROOT).startsWith("set-ntcookie")) {
                    if (sendCookies && null != cookieStore) {
                        cookieStore.addCookie(url, entry.getValue());
                    }
                }
            }
            boolean isMemberAfterHandlingResponse = MemberStateManager.isMember(context);
            MemberStateManager.broadcastStateChange(context, isMemberBeforeHandlingResponse, isMemberAfterHandlingResponse);
            if (null != context) {
                NetworkHeaderHelper.INSTANCE.updateHeaders(context, response.headers);
            }
        }

        String utf8String = null;
        byte[] responseToParse = null;
        // The context is released once the response has arrived
        context = null;
        JSONObject json = null;
        try {
            responseToParse = response.data;
            if (TextUtils.equals("gzip", response.headers.get("Content-Encoding"))) {
                responseToParse = gunzip(responseToParse);
            }
            utf8String = new String(responseToParse, HttpHeaderParser.parseCharset(response.headers));
            json = new JSONObject(utf8String);
            if (ContentsError.isErrorJson(json)) {
                final ContentsError contentsError = ContentsError.createInstance(json);
                if (broadcastErrors && null != broadcastManager) {
                    // Listeners of the "network_contents_error" action receive the error value
                    // under the "error" extra.
                    Intent broadcast = new Intent("network_contents_error");
                    broadcast.putExtra("error", contentsError.getContentsErrorValue());
                    broadcastManager.sendBroadcast(broadcast);
                }
                return Response.error(contentsError);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            /* Ignore */
        }
        return parseBody(response, responseToParse, utf8String, json);
    }

    /**
     * Volley calls this when the request is added to a queue, so onStartRequest runs on the thread
     * that enqueued it.
     */
    @Override
    public Request<?> setRequestQueue(RequestQueue queue) {
        inFlight = true;
        if (null != listener) {
            listener.onStartRequest();
        }
        return super.setRequestQueue(queue);
    }

    public boolean isInFlight() {
        return inFlight;
    }

    /**
     * Receives the possibly unzipped bytes, the decoded text and the parsed JSON, either of which
     * may be null.
     */
    protected abstract Response<T> parseBody(NetworkResponse volleyResponse, byte[] data, String utf8String, JSONObject json);

    /**
     * Overrides the address that getUrl returns, which is also used for the cookie lookup and the
     * service-domain check.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url != null ? url : super.getUrl();
    }

    /**
     * A non-empty map replaces the built headers entirely, so no cookie or common headers are
     * added. A null or empty map is rebuilt on the next getHeaders call.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    protected void setListener(BaseListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Changes only the timeout and keeps one retry with a backoff of 1.0.
     */
    public void setTimeout(int timeoutMs) {
        this.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0F));
    }

    /**
     * Expected order is onStartRequest, then one of onComplete, onHttpFail or onContentsFail, or
     * onCancel.
     */
    public interface BaseListener<T> {
        void onStartRequest();

        void onCancel();

        void onComplete(T result);

        void onHttpFail(HttpErrorStatus error);

        void onContentsFail(ContentsErrorValue contentsError);
    }

}
