/*
 * Receives the outcome of the token refresh that RetryHelper starts. If the refresh fails, it
 * rebuilds the call as a GET to the base URL plus the retry path: a GsonRequest when a class is
 * known, otherwise a JsonRequest. The original listener is attached to the new request. If it
 * succeeds, it logs out, clears auth if logout fails, and reports a contents failure or a cancel.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

import app.launch.AppUrls;

import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.volley.RetryError;

class RetryCallback implements AuIdManager.LoginListener {

    final Context context;
    final RetryError retryError;
    final Class clazz;
    final BaseRequest.BaseListener listener;
    final AuIdManager manager;

    RetryCallback(Context context, RetryError retryError, Class clazz, BaseRequest.BaseListener listener, AuIdManager instance) {
        this.context = context;
        this.retryError = retryError;
        this.clazz = clazz;
        this.listener = listener;
        manager = instance;
    }

    @Override
    public void onLoginResult(boolean isSuccess, String errorCode, String contentsTitle, String contentsBody) {
        if (!isSuccess) {
            // The base URL and retry path are joined with no separator added between them.
            String url = AppUrls.getBaseUrl(context) + retryError.getRetryUrl();
            BaseRequest retryRequest;
            if (null != clazz) {
                // The rebuilt request is always a GET and carries none of the original body,
                // params or headers.
                retryRequest = GsonRequest.get(context, url, clazz);
            } else {
                retryRequest = JsonRequest.get(context, url);
            }
            retryRequest.setListener(listener);
            retryRequest.enqueue(context);
        } else {
            // Only a logout failure acts, by clearing the stored auth.
            manager.logout(context, new AuIdManager.AuthListener() {
                @Override
                public void onLogout() {
                    //do nothing.
                }

                @Override
                public void onGetToken() {
                    //do nothing.
                }

                @Override
                public void onFailure(String errorCode, String contentsTitle) {
                    manager.clearAuth(context);
                }
            });

            // A non-empty error code or title becomes a contents failure; with neither, the
            // listener gets onCancel.
            if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(contentsTitle)) {
                if (null != listener) {
                    listener.onContentsFail(new ContentsErrorValue(errorCode, contentsTitle, contentsBody));
                }
            } else {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        }
    }

    @Override
    public void onLogout() {
        //do nothing.
    }
}
