/*
 * Chrome client that gives its base class the activity's fragment manager and passes each page
 * title on to an optional listener.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysazo.lib.webview.NTWebChromeClient;

/**
 * DriveWebChromeClient.
 *
 */
public class DriveWebChromeClient extends NTWebChromeClient {

    private final FragmentManager mFragmentManager;

    private OnReceivedTitleListener listener = null;

    public DriveWebChromeClient(FragmentActivity activity, OnReceivedTitleListener titleListener) {
        mFragmentManager = activity.getSupportFragmentManager();
        listener = titleListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The base class handles the title first, then the listener is told.
        super.onReceivedTitle(view, title);
        if(listener != null){
            // With no listener, titles are only handled by the base class.
            listener.onReceivedTile(title);
        }
    }

    @Override
    protected FragmentManager onGetFragmentManager() {
        return mFragmentManager;
    }

    public interface OnReceivedTitleListener {
        void onReceivedTile(String title);
    }
}
