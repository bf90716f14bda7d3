/*
 * WebViewClient that routes link schemes before WebView loads them: mailto opens a chooser, tel
 * opens the dialer, post: is sent through NTWebView.postData, and device: goes to the subclass. It
 * keeps a POST-in-progress flag that NTWebView sets when the request is queued. onPageFinished or
 * onReceivedError clears it. The subclass supplies the chooser title, the device handler and the
 * base URL for relative POST targets.
 */
package com.sysazo.lib.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class SchemeWebViewClient extends WebViewClient {

    /**
     * Compared against the lowercased URL, so these prefixes must stay lowercase.
     */
    private static final String SCHEME_POST = "post:";
    private static final String SCHEME_DEVICE = "device:";

    /**
     * NTWebViewのポストリクエスト中であるかを表すフラグ
     */
    private boolean mIsPostRequesting = false;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Rendering the POST response also ends here, which clears the flag set at request start.
        mIsPostRequesting = false;
        view.requestFocus(View.FOCUS_FORWARD);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Also reached from NTWebView's POST error listener, so a failed POST clears the flag too.
        mIsPostRequesting = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final Context context = view.getContext();

        // Only the scheme test is case-insensitive; handlers receive the original url.
        final String urlLower = url.toLowerCase();
        if (urlLower.startsWith("mailto:")) {
            context.startActivity(Intent.createChooser(onCreateMailToIntent(url), onGetMailToDialogTitle(context)));
            return true;
        } else if (urlLower.startsWith("tel:")) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        } else if (urlLower.startsWith(SCHEME_POST)) {
            // Splits at the first '?'; "post:/form/send?a=1&b=2" gives postUrl "/form/send" and
            // the raw, still-encoded body "a=1&b=2", and with no '?' the body is "".
            int position = url.indexOf("?");
            // urlとbodyの切り出し。post: スキームと?のポジションを考慮する。
            String postUrl = position != -1 ? url.substring(SCHEME_POST.length(), position) : url.substring(SCHEME_POST.length());
            String body = position != -1 ? url.substring(position + 1) : "";
            if (!(view instanceof NTWebView)) {
                // The post scheme requires an NTWebView, since only it can send the request.
                throw new RuntimeException("this application is not support post scheme. you must use NTWebView.");
            }
            // urlにスキームが存在しない場合、baseUrlを付与
            ((NTWebView) view).postData(view, addBaseUrlIfNoScheme(postUrl), body);
            return true;
        } else if (urlLower.startsWith(SCHEME_DEVICE)) {
            // The whole url, prefix included, is passed on.
            onDeviceAction(context, url);
            return true;
        }

        // With no hit-test result, the URL is loaded in this view and the event consumed;
        // otherwise false lets WebView load it normally.
        if (view.getHitTestResult() == null) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    /**
     * urlにプロトコルが存在しない場合、{@link SchemeWebViewClient#onGetBaseUrl()}を使用して、ベースurlを付与します。
     *
     * @param postUrl ポスト通信を行うurl
     * @return プロトコルを判別して、必要に応じてベースURLを付与したurlを返します。
     */
    private String addBaseUrlIfNoScheme(String postUrl) {

        if (!postUrl.startsWith("http://")
                && !postUrl.startsWith("https://")
                && !postUrl.startsWith("file://")
                && !postUrl.startsWith(SCHEME_DEVICE)) {

            String baseUrl = onGetBaseUrl();
            if (baseUrl.endsWith("/")) {
                return baseUrl + (postUrl.startsWith("/") ? postUrl.substring(1) : postUrl);
            } else {
                return baseUrl + (postUrl.startsWith("/") ? postUrl : "/" + postUrl);
            }

        }

        return postUrl;
    }

    /**
     * mailto:から始まるリンクに対して、Intentを生成します。<br>
     * 宛先のつけられたメールアプリケーションの起動Intentを返します。<br>
     * 必要に応じてIntentにExtraを追加してください。
     *
     * @param url mailto: 〜
     * @return mailto用Intent
     */
    protected Intent onCreateMailToIntent(String url) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
    }

    /**
     * メール選択画面のダイアログタイトルを取得します。
     *
     * @param context スキーム処理用{@link Context}
     * @return ダイアログタイトル
     */
    protected abstract String onGetMailToDialogTitle(final Context context);

    /**
     * Device用スキームの処理を行う
     *
     * @param context スキーム処理用{@link Context}
     * @param url     device用スキーム「device:〜」
     */
    protected abstract void onDeviceAction(final Context context, final String url);

    /**
     * ベースとなるURLを取得します。<br>
     * urlにプロトコル以外の文字が含まれている場合、ここで指定するベースURLを自動的に付与します。<br>
     * baseURLは、"https://xxx.com/navi"などのプロトコル付きのURLを想定してください。<br>
     * 例えば、urlが"hogehoge/maps"で、ベースURLが"https://xxx.com"だった場合、"https://xxx.com/hogehoge/maps"を生成します。
     *
     * @return ベースURL
     */
    protected abstract String onGetBaseUrl();

    /**
     * True from the queueing of a POST until the next onPageFinished or onReceivedError.
     */
    protected boolean isPostRequesting() {
        return mIsPostRequesting;
    }

    /**
     * 別スレッドでポストリクエストが開始されたことを設定するメソッド
     */
    void notifyStartedPostRequest() {
        // Called by NTWebView when its POST request is added to the Volley queue.
        mIsPostRequesting = true;
    }

}
