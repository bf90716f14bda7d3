/*
 * Wraps one JsonRequest and turns its outcome into a typed callback. execute sets a listener on
 * the underlying request and enqueues it. Each reply is first checked for a result of "failed";
 * otherwise it is parsed with Gson into the response class and passed to onSuccess. Transport,
 * HTTP and content failures, and a reply that parses to null, all reach onErrorRequest as
 * REQUEST_FAIL_ERROR with a localized message. A server-reported failure keeps its own code and
 * message instead. Instances come only from createRequest or createStreamRequest, and the
 * package-private setters must run before execute.
 */
package com.sysazo.garvato.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.GsonFactory;

import app.net.request.JsonRequest;

import java.util.Map;

import org.json.JSONObject;

public class GarvaToRequest<T> {

    public interface GarvaToRequestCallback<T> {
        void onSuccess(T response);
        void onErrorRequest(GarvaToRequestError error, String message);
        void onStartRequest();
    }

    /**
     * These are codes the server sends in a failure reply, plus two local values for failures that
     * carry no server code.
     */
    public enum GarvaToRequestError {
        E000("E000"),
        E001("E001"),
        E002("E002"),
        E011("E011"),
        E012("E012"),
        E013("E013"),
        E014("E014"),
        E015("E015"),
        E016("E016"),
        E017("E017"),
        E018("E018"),
        E019("E019"),
        REQUEST_FAIL_ERROR("REQUEST_FAIL"),
        UNKNOWN_ERROR("UNKNOWN_ERROR");

        final String mCode;

        GarvaToRequestError(final String code) {
            this.mCode = code;
        }
        /**
         * This is a linear search by code string. A null code or any code not listed, such as
         * "E099", maps to UNKNOWN_ERROR.
         */
        public static GarvaToRequestError getError(final String code) {
            for (GarvaToRequestError error : GarvaToRequestError.values()) {
                if (TextUtils.equals(code, error.getCode())) {
                    return error;
                }
            }
            return UNKNOWN_ERROR;
        }
        public String getCode() {
            return this.mCode;
        }

    }

    private final Context context;
    private final JsonRequest connection;
    private final Class<T> responseClass;

    /**
     * The callback may be null; every listener path checks it, so a request without a callback
     * runs without reporting anything.
     */
    private GarvaToRequestCallback<T> callback;

    public static <T> GarvaToRequest<T> createRequest(Context context, String endPointUrl, Class<T> clazz) {
        return new GarvaToRequest<>(
                context,
                JsonRequest.get(context, endPointUrl),
                clazz);
    }
    /**
     * This builds the request with JsonRequest.post, where createRequest uses JsonRequest.get.
     */
    public static <T> GarvaToRequest<T> createStreamRequest(Context context, String endPointUrl, Class<T> clazz) {
        return new GarvaToRequest<>(
                context,
                JsonRequest.post(context, endPointUrl),
                clazz);
    }

    private GarvaToRequest(Context context, JsonRequest connection, Class<T> responseClass) {
        this.context = context;
        this.connection = connection;
        this.responseClass = responseClass;
    }

    /**
     * Removes each run from a [ to the last ] on the same line, together with the newline after
     * it, so "[E001]\nRetry" becomes "Retry". A null or empty message is returned as it is.
     */
    private static String stripBracketedLines(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        return message.replaceAll("\\[.*\\]\\n", "");
    }

    private boolean handleFailedResult(final JSONObject json) {
        // optString returns an empty string for a missing key, so a reply with no result field is
        // not treated as failed.
        final String result = json.optString("result");
        final String message = json.optString("message");
        final String code = json.optString("code");
        if (TextUtils.equals(result, "failed")) {
            if (callback != null) {
                callback.onErrorRequest(
                        GarvaToRequestError.getError(code),
                        stripBracketedLines(message));
            }
            // Returning true tells execute that the reply was already reported and must not be
            // parsed.
            return true;
        }
        return false;
    }

    void execute() {
        this.connection.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onComplete(JSONObject json) {
                if (GarvaToRequest.this.handleFailedResult(json)) {
                    return;
                }

                // A new Gson is made from the factory for each reply, and the JSONObject is
                // serialized back to text so Gson can map it onto responseClass.
                final Gson gson = GsonFactory.createGson();
                final T response = gson.fromJson(json.toString(), GarvaToRequest.this.responseClass);
                // A null parse result is reported as a request failure instead of being passed to
                // onSuccess.
                if (response == null) {
                    if (callback != null) {
                        callback.onErrorRequest(
                                GarvaToRequestError.REQUEST_FAIL_ERROR,
                                GarvaToRequest.this.context.getString(R.string.group_drive_connection_error));
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                if (callback != null) {
                    callback.onErrorRequest(
                            GarvaToRequestError.REQUEST_FAIL_ERROR,
                            GarvaToRequest.this.context.getString(R.string.group_drive_connection_error));
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                if (callback != null) {
                    callback.onErrorRequest(
                            GarvaToRequestError.REQUEST_FAIL_ERROR,
                            GarvaToRequest.this.context.getString(R.string.group_drive_connection_error));
                }
            }

            @Override
            public void onStartRequest() {
                if (callback != null) {
                    callback.onStartRequest();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The listener is attached before enqueue, so no result can arrive without it.
        this.connection.enqueue(context);
    }

    /**
     * These setters are package-private; GarvaToAwsConnection fills the content type, headers and body
     * before execute().
     */
    void setUrl(String url) {
        this.connection.setUrl(url);
    }

    void setHeaders(Map<String, String> headers) {
        this.connection.setHeaders(headers);
    }

    /**
     * Unlike the other setters this one is public, because callers outside the package, such as
     * the access flow, supply their own callback.
     */
    public void setCallback(GarvaToRequestCallback<T> callback) {
        this.callback = callback;
    }

    void setBody(byte[] body) {
        this.connection.setBody(body);
    }

    void setContentType(String contentType) {
        this.connection.setContentType(contentType);
    }

}
