/*
 * Wraps a WebView and a LoadingLayout overlay, inflated together, into one reusable view. After
 * construction, init(FragmentActivity) must run before any page loads: it installs
 * DriveWebViewClient, the chrome client and the web settings, and it creates an
 * ActionHandlerBridge when the activity is an IMapActivity. The client drives the overlay for each
 * navigation, showing LOADING when a page starts and either hiding it or showing a retry error
 * when the page finishes. It also forwards device-action URLs to the bridge. Visits to
 * account-related URLs mark a member-state refresh that runs after the next error-free page
 * finish. release tears everything down.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.lib.webview.SchemeWebViewClient;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;
import app.launch.AppUrls;

public class WebViewLayout extends FrameLayout {

    /**
     * URL substrings matched with indexOf anywhere in the URL, so a URL that merely contains
     * account/cancel also triggers the member-state refresh.
     */
    private static final String[] sNeedUserStatusUpdateUrl = new String[]{
            "account/manage/login/webview",
            "account/manage/logout/webview",
            "account/cancel",
            "account/approval/pwapproval",
            "account/approval/day"
    };

    private FragmentActivity mActivity;
    private WebView mWebView;
    private LoadingLayout mLoadingLayout;
    private ActionHandlerBridge mActionBridge;

    /**
     * Callbacks for the host; every call site checks for a null listener first, and release clears
     * it.
     */
    public interface WebViewLayoutListener {
        void onPageFinished(WebView view, String url, String title);

        void onReceivedError();

        void onReceiveTitle(String title);

        void onDeviceAction(final Context context, final String url);
    }

    private WebViewLayoutListener mListener;

    public WebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the WebView and overlay become children of this layout and
        // findViewById below can reach them; the overlay starts hidden.
        LayoutInflater.from(context).inflate(R.layout.widget_webview_layout, this, true);

        mWebView = (WebView) findViewById(R.id.widget_webview_layout_webview);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.widget_webview_layout_loading);
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    private class DriveWebViewClient extends SchemeWebViewClient {

        /**
         * Set by onPageStarted or shouldOverrideUrlLoading and cleared only by an error-free
         * onPageFinished, so after a failed load the refresh waits for the next successful page.
         */
        private boolean mIsRequestUserStatusCheck = false;
        /**
         * Reset at every page start and set by either error callback, so it reflects only the
         * current navigation.
         */
        private boolean mHasError = false;

        @Override
        protected void onDeviceAction(Context context, String url) {
            // The bridge exists only when init received an IMapActivity; the listener is notified
            // either way.
            if (mActionBridge != null) {
                mActionBridge.startAction(DeviceActionFactory.create(url, mActivity));
            }

            if (mListener != null) mListener.onDeviceAction(context, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A failed page keeps the error overlay with a retry message and skips both the member
            // refresh and the listener's onPageFinished.
            if (mHasError) {
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                mLoadingLayout.setContentsErrorText(null, mActivity.getString(R.string.common_connection_error_retry_message));
            } else {
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                if (mIsRequestUserStatusCheck) {
                    mIsRequestUserStatusCheck = false;
                    MemberStateManager.refreshMemberState(getContext());
                }
                if (mListener != null) {
                    mListener.onPageFinished(view, url, view.getTitle());
                }
            }
        }

        @Override
        protected String onGetBaseUrl() {
            return AppUrls.getBaseUrl(getContext());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (isNeedUserStatusCheck(url)) {
                mIsRequestUserStatusCheck = true;
            }
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            mHasError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mHasError = true;
            if (mListener != null) mListener.onReceivedError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            mHasError = true;
            if (mListener != null) mListener.onReceivedError();
        }

        @Override
        protected String onGetMailToDialogTitle(Context context) {
            return context.getString(R.string.webview_support_mail_dialog_title);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is reported as handled: URLs the base client does not consume are
            // loaded into this same WebView, and the account check runs before either path.
            if (isNeedUserStatusCheck(url)) {
                mIsRequestUserStatusCheck = true;
            }
            if (!super.shouldOverrideUrlLoading(view, url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Checks the fixed list first, then any extra substrings from ProductUrl; a null or empty
     * product list is skipped. For example, a URL containing account/manage/logout/webview returns
     * true.
     */
    private static boolean isNeedUserStatusCheck(String url) {
        for (String needStatusUpdateUrl : sNeedUserStatusUpdateUrl) {
            if (url.indexOf(needStatusUpdateUrl) != -1) {
                return true;
            }
        }
        String[] productNeedUserStatusUpdateUrls = ProductUrl.getNeedUserStatusUpdateWebViewUrl();
        if (productNeedUserStatusUpdateUrls != null && productNeedUserStatusUpdateUrls.length > 0) {
            for (String productNeedUrl : productNeedUserStatusUpdateUrls) {
                if (url.indexOf(productNeedUrl) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean goBack() {
        // Returns false when there is no history, leaving back handling to the caller.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(FragmentActivity activity) {
        mActivity = activity;
        // Without an IMapActivity, mActionBridge stays null and device actions only reach the
        // listener.
        if (mActivity instanceof IMapActivity) {
            mActionBridge = new ActionHandlerBridge(activity, (IMapActivity) activity);
        }

        // Clearing cache and history first means no earlier content or back stack carries over
        // into this layout.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        DriveWebViewClient webViewClient = new DriveWebViewClient();
        mWebView.setWebViewClient(webViewClient);

        // Titles from the chrome client are relayed to the listener's onReceiveTitle.
        mWebView.setWebChromeClient(new DriveWebChromeClient(activity, new DriveWebChromeClient.OnReceivedTitleListener() {
            @Override
            public void onReceivedTile(String title) {
                if (mListener != null) mListener.onReceiveTitle(title);
            }
        }));
        mWebView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources when present, even if expired, and goes to
        // the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Scripts run, but window.open cannot open windows automatically.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Receives the same client instance installed above.
        AnalyticsHub.attachWebView(mWebView, webViewClient);
    }

    public void release() {
        // Loading is stopped and both clients are detached before destroy. Afterwards mWebView is
        // null, so goBack, loadUrl, pause and resume must not be called after release.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        mWebView = null;
        mListener = null;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void pause() {
        mWebView.onPause();
    }

    public void resume() {
        mWebView.onResume();
    }

    public void setWebViewEventListener(WebViewLayoutListener listener) {
        mListener = listener;
    }

}
