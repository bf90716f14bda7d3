/*
 * Shows a terms page in a WebView and turns its device: links into URIs for the listener, which
 * the presenter sets after newInstance. The page URL travels in the fragment arguments and is
 * loaded once the view exists, and a main-frame load error switches to a bundled reload page. Back
 * handling walks the WebView history, and canGoBack lets the presenter decide when to ask about
 * quitting.
 */
package com.sysazo.app.termspolicy

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.sysazo.lib.webview.SchemeWebViewClient
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener

class TermsWebFragment : Fragment(), OnBackPressedListener {

    /**
     * Receives URIs from device: links; while it is null, those URIs are dropped.
     */
    var listener: TermsUriListener? = null

    private var webView: WebView? = null

    companion object {
        private const val BUNDLE_KEY_PAGE_URL = "BUNDLE_KEY_PAGE_URL"

        /**
         * [TermsWebFragment]生成
         *
         * @return [TermsWebFragment]
         */
        fun newInstance(url: String): TermsWebFragment {
            return TermsWebFragment().apply {
                val args = Bundle()
                args.putString(BUNDLE_KEY_PAGE_URL, url)
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.terms_webview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 通知権限をリクエストする（結果は使用しない）
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { _: Boolean? ->
            }.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

    }

    private fun setupWebView() {
        // A missing or empty URL leaves the WebView blank, because loadPageUrl ignores it.
        val url = arguments?.getString(BUNDLE_KEY_PAGE_URL) ?: ""
        webView = view?.findViewById(R.id.terms_webview)
        webView?.webViewClient = object : SchemeWebViewClient() {
            override fun onDeviceAction(context: Context, url: String) {
                val uri = Uri.parse(Regex("device:").replaceFirst(url, "device://"))
                // Links with no authority are not passed on.
                if (!TextUtils.isEmpty(uri.authority)) {
                    listener?.handleUri(uri)
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // A main-frame error replaces the page with the bundled reload page.
                if (request.isForMainFrame) {
                    reloadPage()
                }
            }

            override fun onGetMailToDialogTitle(context: Context): String? {
                return null
            }

            override fun onGetBaseUrl(): String? {
                return null
            }
        }
        loadPageUrl(url)
    }

    private fun loadPageUrl(psUrl: String) {
        if (!TextUtils.isEmpty(psUrl)) {
            webView?.loadUrl(psUrl)
        }
    }

    private fun reloadPage() {
        webView?.loadUrl("file:///android_asset/terms_policy_webview_reload.html")
    }

    /**
     * Always reports the press as handled, even when there is no history to go back to.
     */
    override fun onBackPressed(): Boolean {
        if (canGoBack()) {
            webView?.goBack()
        }
        return true
    }

    fun canGoBack(): Boolean {
        // False while the WebView is not set up.
        return webView?.canGoBack() ?: false
    }
}
