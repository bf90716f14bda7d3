/*
 * Drives the terms-of-use flow: it asks the server whether a check is needed, shows pages in a
 * TermsWebFragment and reports the outcome through TermsPolicyCallback. A reply either opens the
 * returned URL or ends in onAgreed. On failure the flow falls back to onAgreed if a version is
 * stored, and otherwise shows a bundled error or maintenance page. The page talks back through
 * handleUri, which can save a version, re-run the check or reload the page.
 */
package com.sysazo.app.termspolicy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.net.request.JsonRequest
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import org.json.JSONObject
import version.VersionChecker

class TermsPolicyPresenter(
        private val activity: FragmentActivity,
        private val termsPolicyAgreeCallback: TermsPolicyCallback
) : OnBackPressedListener, TermsUriListener {

    /**
     * タイムアウトの指定あり
     */
    private val defaultRequestCode = 1000

    /**
     * タイムアウトを設定しない場合の値
     */
    private val noRequestCode = -1

    /**
     * Starts empty, so a reloadwebview URI that arrives before any page is shown does nothing.
     */
    private var currentUrl: String? = ""

    /**
     * 確認ダイアログ表示チェック
     *      同意事項を出力させるかを問い合わせる
     */
    fun recheck(){
        requestCheck(defaultRequestCode)
    }

    /**
     * 同意事項表示のチェックを実施
     */
    private fun requestCheck(requestCode : Int) {
        val version = TermsPolicyPrefs.STORE.readVersion(activity)
        var builder: AgreementCheckUrlBuilder = AgreementCheckUrlBuilder(version)
        val request = JsonRequest.get(activity, builder.buildUrl(activity))

        // A non-empty stored version counts as earlier agreement, and decides whether a failure is
        // let through as agreed.
        val isAgreed = !TextUtils.isEmpty(version)
        //noRequestCode以外の場合リクエストタイムアウトの設定をする
        if(requestCode != noRequestCode){
            request.setTimeout(requestCode)
        }

        request.setListener(object : JsonRequest.JsonListener {
            override fun onStartRequest() {
            }

            override fun onComplete(response: JSONObject?) {
                // A null body, and a reply that parse rejects (wrong type, no result, status 0 or
                // bad JSON), both lead to the maintenance page; the transport failures below lead
                // to the error page.
                if (response == null) {
                    handleResult(isAgreed, MAINTENANCE_URL)
                    return
                }
                val checkInfo = AgreementCheckInfo.parse(response.toString())
                if (checkInfo != null) handleCheckInfo(checkInfo) else handleResult(isAgreed, MAINTENANCE_URL)
            }

            override fun onCancel() {
                handleResult(isAgreed, ERROR_FILE_URL)
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                handleResult(isAgreed, ERROR_FILE_URL)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                handleResult(isAgreed, ERROR_FILE_URL)
            }
        })
        request.enqueue(activity)
    }

    /**
     * A pending check with a URL shows that page, and one without a URL is treated as agreed.
     */
    private fun handleCheckInfo(checkInfo: AgreementCheckInfo) {
        if (checkInfo.hasUrl) {
            checkInfo.result?.url?.let { showPage(it) }
        } else {
            termsPolicyAgreeCallback.onAgreed()
        }
    }

    /**
     * Example: with a stored version, an HTTP failure gives onAgreed; with none, the same failure
     * shows the error page.
     */
    private fun handleResult(isAgreed: Boolean, url: String) {
        if (isAgreed) {
            termsPolicyAgreeCallback.onAgreed()
        } else {
            showPage(url)
        }
    }

    /**
     * コンポーネントの表示取得
     * @param url 規約表示ページ
     */
    private fun showPage(url: String) {
        currentUrl = url
        val fragment = TermsWebFragment.newInstance(url)
        fragment.listener = this
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.nt_main_audrive_contents_frame, fragment)
        // commitAllowingStateLoss lets network callbacks show the page even after the activity
        // state has been saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The checks run in order and use contains, so the first match in the authority wins; URIs
     * that match none are ignored.
     */
    override fun handleUri(uri: Uri) {
        val host: String = uri.authority ?: ""
        if (host.contains("openbrowser")) {
            val url: String? = uri.getQueryParameter("url")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } else if (host.contains("termsofservice")) {
            val version: String? = uri.getQueryParameter("version")
            // The version sent by the page becomes the stored agreement, which later checks send
            // and which marks the user as agreed.
            TermsPolicyPrefs.STORE.saveVersion(activity, version)
            termsPolicyAgreeCallback.onAgreed()
        } else if (host.contains("agreementversioncheck")) {
            requestCheck(noRequestCode)
        } else if (host.contains("reloadwebview")) {
            if (!TextUtils.isEmpty(currentUrl)) showPage(currentUrl!!)
        }
    }

    /**
     * Always consumes the press. With a TermsWebFragment on top, it steps back through the WebView
     * history. At the first page it asks about finishing, calling onDeclined on confirm.
     */
    override fun onBackPressed(): Boolean {
        val fragments = activity.supportFragmentManager.fragments
        if (fragments.size == 0) return true

        val lastFragment = fragments[fragments.size - 1]
        if (lastFragment is TermsWebFragment) {
            if (lastFragment.canGoBack()) {
                lastFragment.onBackPressed()
            } else {
                AlertDialog.Builder(activity)
                        .setTitle(R.string.terms_policy_app_finish_dialog_title)
                        .setMessage(R.string.terms_policy_app_finish_dialog_message)
                        .setPositiveButton(R.string.terms_policy_app_finish_dialog_positive) { _, _ -> termsPolicyAgreeCallback.onDeclined() }
                        .show()
            }
        }
        return true
    }

    companion object {
        private const val ERROR_FILE_URL = "file:///android_asset/terms_policy_error.html"
        private const val MAINTENANCE_URL = "file:///android_asset/terms_policy_maintenance.html"

        @JvmStatic
        fun migrateIfNeeded(context: Context) {
            // Returns early when compareVersion against 6.21.0 is non-negative. At exactly 6.20.4,
            // only a stored value of local is overwritten. Every other case writes the fixed
            // version string.
            if (VersionChecker.compareVersion(context, "6.21.0") >= 0) return
            if (VersionChecker.compareVersion(context, "6.20.4") == 0) {
                val version = TermsPolicyPrefs.STORE.readVersion(context)
                if (!TextUtils.equals(version, "local")) return
            }
            TermsPolicyPrefs.STORE.saveVersion(context, "20200401_1")
        }
    }
}
