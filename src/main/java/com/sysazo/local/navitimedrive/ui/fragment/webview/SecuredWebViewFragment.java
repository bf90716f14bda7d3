/*
 * Displays an HTML string taken from the fragment arguments in a WebView under a Toolbar, with a
 * LoadingLayout that shows loading and error states. newInstance stores an optional title and the
 * HTML. onCreateView inflates the layout and sets up the WebView, loading layout and toolbar, and
 * onViewCreated then loads the HTML. The WebViewClient keeps a per-load error flag: onPageStarted
 * clears it and shows loading, the error and SSL callbacks set it, and onPageFinished either shows
 * a retry message or hides the loading view and takes the page title. Links the user follows are
 * handed to an ACTION_VIEW intent. onDestroyView destroys the WebView and sets it to null, so
 * nothing touching mWebView may run after that.
 */
package com.sysazo.local.navitimedrive.ui.fragment.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.webview.DriveWebChromeClient;
import com.sysazo.util.ViewPaddingUtil;

/**
 * HTML文字列をWebViewで表示するFragment
 */
public class SecuredWebViewFragment extends Fragment {

    /**
     * Argument bundle keys written by newInstance and read in onCreateView and onViewCreated.
     */
    private static final String TITLE = "argument_title";
    private static final String HTML_STRING = "argument_html_string";

    /**
     * Inner base view inside the inflated layout; it holds the WebView and loading layout and
     * receives the page padding.
     */
    private View mBaseView;
    private WebView mWebView;
    private LoadingLayout mLoadingLayout;
    private Toolbar mToolbar;
    private String mTitle;

    /**
     * インスタンス作成
     *
     * @param htmlString 取得したい文字
     * @return インスタンス
     */
    public static SecuredWebViewFragment newInstance(String htmlString) {
        // A null title leaves the toolbar title unset, since onCreateView only sets a non-empty
        // one.
        return newInstance(null, htmlString);
    }

    /**
     * インスタンス作成
     *
     * @param title      タイトル文字列
     * @param htmlString 取得したい文字
     * @return インスタンス
     */
    public static SecuredWebViewFragment newInstance(String title, String htmlString) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(HTML_STRING, htmlString);

        SecuredWebViewFragment fragment = new SecuredWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    @Deprecated
    public SecuredWebViewFragment() {
        // フラグメント作成のため必須
    }

    /**
     * WebViewセットアップ
     *
     * @param webLayout Viewオブジェクト
     */
    private void setupWebView(final View webLayout) {
        // Must run before the loading layout and toolbar are looked up, but the client callbacks
        // that use them fire only once the HTML is loaded in onViewCreated.
        mWebView = (WebView) webLayout.findViewById(R.id.fragment_secured_webview_webview);
        // webviewクライアント設定
        mWebView.setWebViewClient(new WebViewClient() {

            // Belongs to this client instance and is reset at every page start, so an error from
            // one load does not mark the next one as failed.
            private boolean mHasError = false;

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The error branch returns before the title and GONE steps, so the loading layout
                // stays on the error view with the retry message.
                if (mHasError) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    mLoadingLayout.setContentsErrorText(null, getString(R.string.common_connection_error_retry_message));
                    return;
                }

                // ロード完了時にタイトルを設定、なければそのままにする
                mTitle = view.getTitle();
                // An empty page title leaves whatever title the arguments gave.
                if (!TextUtils.isEmpty(mTitle)) {
                    mToolbar.setTitle(mTitle);
                }

                mLoadingLayout.changeState(LoadingLayout.State.GONE);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag here is what lets a later successful load hide the loading
                // view.
                mHasError = false;
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records the failure; the error view is shown when onPageFinished follows.
                mHasError = true;
            }

            // SSLエラー時は読み込みを中止し、エラー表示にする
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                // With the load cancelled by the default handling, the flag makes the following
                // onPageFinished switch to the error view.
                mHasError = true;
            }

            // URL変更処理をオーバーライド
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // ブラウザアプリを起動
                final Context context = view.getContext();
                // With a null context the link is not opened anywhere, yet true is still returned
                // below.
                if (context != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true stops the WebView from loading the URL itself, so its content
                // stays the loaded HTML.
                return true;
            }
        });

        // webChromeClient
        mWebView.setWebChromeClient(
                new DriveWebChromeClient(
                        getActivity(),
                        null
                ));

        // スクロールバーを表示させる
        mWebView.setVerticalScrollbarOverlay(true);

        // 背景色設定
        mWebView.setBackgroundColor(Color.WHITE);

        // Wide viewport lets the page use its own viewport width, and overview mode zooms out so
        // that width fits the screen.
        final WebSettings settings = mWebView.getSettings();
        // 小さい解像度機器対応改善
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewPaddingUtil.applyPagePadding(mBaseView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params of the root are not resolved against a
        // container.
        final View baseLayout = inflater.inflate(R.layout.fragment_secured_webview, null, false);
        mBaseView = baseLayout.findViewById(R.id.fragment_secured_webview_baseview);

        // WebView初期化
        setupWebView(mBaseView);

        // ローディング表示初期化
        mLoadingLayout = (LoadingLayout) mBaseView.findViewById(R.id.fragment_secured_webview_loading_layout);

        // ActionBarSupport用のToolbar初期化
        mToolbar = (Toolbar) baseLayout.findViewById(R.id.toolbar);
        // The back arrow comes from a library drawable resource.
        mToolbar.setNavigationIcon(com.lanretix.android.ast.R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Back first walks the WebView history; only when there is none does it go back a
                // page through an IMapActivity host, and with any other host it does nothing.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (getActivity() instanceof IMapActivity) {
                    ((IMapActivity) getActivity()).getActionHandler().backPage();
                }
            }
        });

        // 画面タイトル設定
        final Bundle bundle = getArguments();
        // newInstance always puts a title entry, possibly null; an empty one leaves the toolbar
        // untitled until a page title arrives.
        final String title = bundle.getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
        }

        return baseLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped and both clients are detached before destroy, so no callback fires
        // into this fragment while the WebView is torn down.
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment pause to the WebView so it pauses its processing while the
        // fragment is not in front.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        // The HTML is loaded here, after onCreateView has set up the WebView, the loading layout
        // and the toolbar that the client callbacks use.
        final String htmlString = args.getString(HTML_STRING);
        loadHtml(htmlString);

        // Padding is applied again in onConfigurationChanged so it follows rotation.
        ViewPaddingUtil.applyPagePadding(mBaseView);
    }

    /**
     * HTML文字列を読み込み
     *
     * @param htmlString HTML文字列
     */
    public void loadHtml(final String htmlString) {
        // A null base URL and history URL load the string as UTF-8 text/html; being public, it can
        // reload new HTML at any time between onCreateView and onDestroyView.
        mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }
}
