/*
 * Shows an agreement-related web page, whose URL comes in through the fragment arguments, inside a
 * WebViewLayout under a toolbar. newInstance stores the URL under BUNDLE_KEY_PAGE_URL, and
 * onViewCreated reads it back and loads it once initLayout has set up the web view, its listener
 * and the toolbar. The only listener callback that acts is onReceiveTitle, which copies each page
 * title into the toolbar. The toolbar's back button pops the fragment back stack.
 */
package com.sysazo.local.navitimedrive.ui.fragment.webview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.widget.ToolbarNavigationButton
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout
import com.sysazo.util.ViewPaddingUtil

/**
 * Fragment for showing various web page regarding for agreements, ex. Terms of Use, Privacy Policy.
 */
class AgreementWebViewFragment : Fragment(), WebViewLayout.WebViewLayoutListener {

    /* Views
    ---------------------------------------------*/
    private lateinit var webViewLayout: WebViewLayout
    private lateinit var toolbarTitle: TextView

    /* Override for WebViewLayout
    ---------------------------------------------*/
    override fun onPageFinished(view: WebView?, url: String?, title: String?) {
    }

    /**
     * toolbarTitle is assigned in initLayout after the listener is registered, but before loadUrl
     * is called, so it is set by the time a title arrives.
     */
    override fun onReceiveTitle(title: String?) {
        toolbarTitle.text = title.toString()
    }

    override fun onReceivedError() {
    }

    override fun onDeviceAction(context: Context?, action: String?) {
    }

    /* Override for Fragment
    ---------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agreement_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before loadUrl, because webViewLayout and toolbarTitle are lateinit and
        // are only assigned inside it.
        initLayout(view)

        // When there are no arguments or no stored URL, an empty string is passed instead of null.
        val url = arguments?.getString(BUNDLE_KEY_PAGE_URL) ?: ""
        webViewLayout.loadUrl(url)

        ViewPaddingUtil.applyPagePadding(webViewLayout)
    }

    /* Private methods
    ---------------------------------------------*/
    private fun initLayout(view: View) {
        webViewLayout = view.findViewById(R.id.agreement_webview_layout)
        webViewLayout.run {
            init(activity)
            setWebViewEventListener(this@AgreementWebViewFragment)
        }

        // The title text is set to white, and the toolbar's navigation button gets its back
        // behaviour.
        view.findViewById<Toolbar>(R.id.toolbar).let { toolbar ->
            toolbarTitle = toolbar.findViewById<TextView>(R.id.title_text_view).apply {
                setTextColor(Color.WHITE)
            }
            setToolbarNavigationBackButton(toolbar)
        }
    }

    private fun setToolbarNavigationBackButton(toolbar: Toolbar) {
        toolbar.findViewById<ToolbarNavigationButton>(R.id.nav_button).run {
            setNavigationIcon(R.drawable.toolbar_ic_arrow_back)
            setOnClickListener {
                // If the fragment is not attached, fragmentManager is null and the click does
                // nothing.
                fragmentManager?.popBackStack()
            }
        }
    }

    companion object {
        /* Static methods
        ---------------------------------------------*/
        @JvmStatic
        fun newInstance(pageUrl: String): AgreementWebViewFragment {
            // The URL goes into arguments so that onViewCreated can read it back under the same
            // key.
            return AgreementWebViewFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putString(BUNDLE_KEY_PAGE_URL, pageUrl)
                }
            }
        }
    }
}
