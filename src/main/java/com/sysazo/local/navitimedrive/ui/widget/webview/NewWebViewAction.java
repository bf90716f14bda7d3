/*
 * Opens a URL in an in-app web view through the bridge, using the url and title query parameters
 * read once when the object is built.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class NewWebViewAction implements ActionHandlerBridge.IActionRequest {

    static final String HOST = "newwebview";

    private String mUrl = null;
    private String mTitle = null;

    NewWebViewAction(Uri uri) {
        mUrl = uri.getQueryParameter("url");
        mTitle = uri.getQueryParameter("title");
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        // A null or empty url skips the bridge call; title may be null.
        if (TextUtils.isEmpty(mUrl)) return false;
        return bridge.execWebViewAction(mTitle, mUrl);
    }
}
