/*
 * Hands a URL from the url query parameter to the bridge's browser action, along with an
 * isInternal flag, after rewriting its first separator when needed.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.content.Context;
import android.net.Uri;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

/**
 * ブラウザ起動
 */
class OpenBrowserAction implements ActionHandlerBridge.IActionRequest {

    /**
     * ブラウザ起動 Keys.
     */
    private enum QueryKey {
        URL("url"),
        IS_INTERNAL("isInternal");

        private final String mQueryKey;

        QueryKey(String queryKey) {
            this.mQueryKey = queryKey;
        }
    }

    private final Context mContext;
    private String mUrl = null;
    private boolean mIsInternal = false;

    public OpenBrowserAction(Uri uri, Context context) {
        mContext = context;
        mUrl = uri.getQueryParameter(QueryKey.URL.mQueryKey);
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing or other
        // value gives false.
        mIsInternal = Boolean.parseBoolean(uri.getQueryParameter(QueryKey.IS_INTERNAL.mQueryKey));
    }

    /**
     * URL形式の作成.
     * 最初の"&"を"?"に置換
     * @return result URL
     */
    private static String formUrl(String baseUrl) {
        // Example: page&x=1&y=2 has no question mark, so it becomes page?x=1&y=2; page?a=1&b=2 and
        // page are returned unchanged.
        int separatorPos = baseUrl.indexOf("&");
        if (separatorPos == -1) {
            // 置換不要
            return baseUrl;
        } else {
            //すでに"?"がある場合、置換しない
            if (baseUrl.indexOf("?")!= -1) {
                return baseUrl;   
             }
            baseUrl = baseUrl.replaceFirst("&", "?");
            return baseUrl;
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        // A null url is passed through as null, and the method reports true whatever the bridge
        // does.
        bridge.execShowBrowserAction(mUrl == null ? null : formUrl(mUrl), mIsInternal);
        return true;
    }
}
