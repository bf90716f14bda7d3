/*
 * Shows a single web page: createLaunchIntent stores the URL as an intent extra, and onCreate
 * loads it into the layout's WebView.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sysazo.local.audrive.gl.R;

public class WebViewActivity extends Activity {

    /**
     * Extra key shared by createLaunchIntent and loadWebPage.
     */
    private static final String PARAM_URL = "url";

    private WebView mWebView;

    public static Intent createLaunchIntent(Context context, String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        return intent;
    }

    private void loadWebPage() {
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(PARAM_URL);
        // A null or empty URL leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the WebView lookup returns null.
        setContentView(R.layout.activity_webview);
        mWebView = findViewById(R.id.webview);
        loadWebPage();
    }

}
