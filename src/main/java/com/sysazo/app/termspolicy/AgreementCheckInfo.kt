/*
 * Parses the agreement-check JSON response with Gson into a type string plus a nested result that
 * holds a status code, a type and a URL. The parser returns an object only when the response has
 * type AgreementCheck and a result whose status is non-zero. Callers therefore treat null as any
 * unusable or inactive answer.
 */
package com.sysazo.app.termspolicy

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 同意チェックの返却値
 */
class AgreementCheckInfo {

    @SerializedName("type")
    var type = ""

    @SerializedName("result")
    var result: Result? = null

    /**
     * URLを所持しているかどうか
     */
    val hasUrl get() = !result?.url.isNullOrEmpty()

    inner class Result : Serializable {

        @SerializedName("checkstatus")
        var checkStatus = 0

        @SerializedName("type")
        var type = ""

        @SerializedName("url")
        var url = ""

    }

    companion object PARSER {

        /**
         * JSONをパースして同意チェックのResponseクラスを生成する
         *
         * @param json 返却値
         * @return 同意チェックのResponseクラス
         */
        fun parse(json: String): AgreementCheckInfo? {
            if (TextUtils.isEmpty(json)) return null

            val gson = Gson()
            // A Gson exception and a response that fails isPendingCheck both give null, the same
            // as empty input.
            return try {
                gson.fromJson(json, AgreementCheckInfo::class.java)
                        ?.takeIf { isPendingCheck(it) }
            } catch (e: Exception) {
                null
            }
        }

        private fun isPendingCheck(info: AgreementCheckInfo): Boolean {
            return TextUtils.equals(info.type, "AgreementCheck")
                    && info.result != null
                    && info.result?.checkStatus != 0
        }
    }

}
