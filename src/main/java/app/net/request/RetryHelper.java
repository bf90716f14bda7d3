/*
 * Connects response parsing and error delivery to the login refresh that precedes a retry.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.net.volley.RetryError;

import org.json.JSONObject;

public class RetryHelper {

    /**
     * Only a RetryError is handled. The callback is registered on the instance from obtainInstance
     * before the refresh starts. Returning true tells the caller to skip normal error delivery.
     */
    public static boolean handleRetry(Context context, VolleyError volleyError, BaseRequest.BaseListener listener, Class type) {
        if (volleyError instanceof RetryError) {
            RetryError retryError = (RetryError) volleyError;
            AuIdManager instance = AuIdManager.obtainInstance(context);
            instance.setLoginListener(new RetryCallback(context, retryError, type, listener, instance));
            instance.refreshTokenSafe(context);
            return true;
        }
        return false;
    }

    public static VolleyError parseRetryError(JSONObject json) {
        RetryError error = new RetryError(json);
        // The retry value must be exactly the string "true", and the retry URL must be non-empty.
        if ("true".equals(error.getRetryValue()) && !TextUtils.isEmpty(error.getRetryUrl())) {
            return error;
        }
        return null;
    }

}
