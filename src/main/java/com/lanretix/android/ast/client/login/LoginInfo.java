/*
 * Pairs one native API request map with its result and offers null-tolerant accessors: the
 * callback and api name fall back to the empty string when the map or key is absent, the
 * JavaScript response falls back to the empty string, and the response object to null, when there
 * is no result.
 */
package com.lanretix.android.ast.client.login;

import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResult;
import com.lanretix.android.ast.client.nativeapirequest.response.NativeAIPRequestResponse;

import java.util.Map;

class LoginInfo {
    private NativeAPIRequestResult mResult;
    private Map<String, String> mRequest;

    LoginInfo(Map<String, String> request, NativeAPIRequestResult result) {
        this.mRequest = request;
        this.mResult = result;
    }

    String getCallback() {
        // A key present with a null value still yields null, because getRequestValue tests
        // containsKey.
        return mRequest != null ? LoginHelper.getRequestValue(mRequest, "callback", "") : "";
    }

    String getRequestName() {
        return mRequest != null ? LoginHelper.getRequestValue(mRequest, "api", "") : "";
    }

    String getJavaScriptResponse() {
        return mResult != null ? mResult.getResult() : "";
    }

    public NativeAPIRequestResult getResult() {
        return mResult;
    }

    public Map<String, String> getRequest() {
        return mRequest;
    }

    NativeAIPRequestResponse getResponse() {
        return mResult != null ? mResult.getResponse() : null;
    }

    public void setRequest(Map<String, String> request) {
        this.mRequest = request;
    }

    public void setResult(NativeAPIRequestResult result) {
        this.mResult = result;
    }
}
