/*
 * Shows the driving diagnosis introduction as a web page with OK and NG buttons. onViewCreated
 * wires both buttons, finds the footer area and loads the introduction URL into a WebViewLayout,
 * registering this fragment as its listener. If the page fails to load, the footer is hidden. OK
 * records in preferences that the introduction was shown, enables the navi session and asks the
 * action handler to open driving diagnosis, while NG only goes back. Setting isFragmentRemoved on
 * OK makes a later view creation leave the page at once.
 */
package com.sysazo.local.navitimedrive.ui.fragment.insurance

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.sysazo.app.DriveApplication
import com.sysazo.contents.url.ProductUrl
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment

/**
 * Fragment for introduction of driving diagnosis.
 */
class DrivingDiagnosisIntroductionFragment : BaseFragment(), WebViewLayout.WebViewLayoutListener {

    /* Views
    ---------------------------------------------*/
    private lateinit var webView: WebViewLayout
    private lateinit var agreementButtonView: View

    /* Override for WebViewLayout
    ---------------------------------------------*/
    override fun onPageFinished(view: WebView?, url: String?, title: String?) {}

    override fun onReceiveTitle(title: String?) {}

    /**
     * agreementButtonView is assigned before the listener is registered, so it is initialized
     * here. Once hidden, the footer stays hidden for the rest of this view.
     */
    override fun onReceivedError() {
        agreementButtonView.visibility = View.GONE
    }

    override fun onDeviceAction(context: Context?, action: String?) {}

    /* Override for BaseFragment
    ---------------------------------------------*/
    override fun getScreenName() = "DrivingDiagnosisIntroductionFragment"

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /* Override for Fragment
    ---------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driving_diagnosis_introduction, container, false)
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After OK has set the flag, a recreated view is not rebuilt; the page goes straight back.
        if (isFragmentRemoved) {
            mapActivity?.actionHandler?.backPage()
            return
        }

        mapActivity.actionHandler.setMapButtonVisible(false, true)
        setToolbar(view).apply {
            setTitle(R.string.drawer_driving_diagnosis_title)
            addBackNavigation()
        }

        view.findViewById<View>(R.id.fragment_driving_diagnosis_intro_ng_button).setOnClickListener {
            doActionNg()
        }

        view.findViewById<View>(R.id.fragment_driving_diagnosis_intro_ok_button).setOnClickListener {
            doActionOk()
        }

        // This must be assigned before the WebViewLayout listener is set below, because
        // onReceivedError reads it.
        agreementButtonView =
            view.findViewById(R.id.fragment_driving_diagnosis_intro_footer_area)

        webView = view.findViewById(R.id.fragment_driving_diagnosis_intro_webview)
        webView.apply {
            init(activity)
            // The introduction URL is resolved with the web view's context.
            loadUrl(ProductUrl.DRIVING_DIAGNOSIS_INTRO.getUrl(context))
            setWebViewEventListener(this@DrivingDiagnosisIntroductionFragment)
        }
    }

    /* Private methods
    ---------------------------------------------*/
    private fun doActionOk() {
        // The flag is set first so that if this fragment's view is created again, onViewCreated
        // backs out instead of showing the introduction a second time.
        isFragmentRemoved = true
        // With a null context nothing is stored.
        setIsShownDrivingDiagnosisIntro(context, true)
        (activity?.application as DriveApplication).naviSession.setEnabled(true)
        mapActivity?.actionHandler?.showDrivingDiagnosis()
    }

    private fun doActionNg() {
        // No preference is written here, so isShownDrivingDiagnosisIntro keeps returning its false
        // default.
        mapActivity?.actionHandler?.backPage()
    }

    companion object {

        /* Static methods
        ---------------------------------------------*/
        @JvmStatic
        fun newInstance(): DrivingDiagnosisIntroductionFragment {
            return DrivingDiagnosisIntroductionFragment()
        }
    }
}
