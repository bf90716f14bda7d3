/*
 * Web view whose only added behavior is giving the base class request headers from
 * RequestHeaders.getHeaders with false as its flag; every constructor simply passes its arguments
 * to the base class.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.lib.webview.NTWebView;
import com.sysazo.net.RequestHeaders;

import java.util.Map;

/**
 * DriveWebView.
 *
 */
public class DriveWebView extends NTWebView {

    public DriveWebView(Context context) {
        super(context);
    }

    public DriveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Map<String, String> onGetRequestHeaderInfo(Context context) {
        return RequestHeaders.getHeaders(context, false);
    }

}
