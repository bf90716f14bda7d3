/*
 * Builds the agreement-check request URL from the builder that ContentsUrl.AGREEMENT_CHECK
 * supplies, adding the stored terms version as the version query parameter; an empty version still
 * adds an empty value.
 */
package com.sysazo.app.termspolicy

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 同意チェックのURLを生成するクラス
 */
class AgreementCheckUrlBuilder(private val termsVersion: String) {

    /**
     * 同意チェック用のURLを生成
     *
     * @param context contextインスタンス
     * @return CheckUrl
     */
    fun buildUrl(context: Context): String {
        val builder: Uri.Builder = ContentsUrl.AGREEMENT_CHECK.getUriBuilder(context)
        builder.appendQueryParameter("version", this.termsVersion)
        return builder.build().toString()
    }
}
