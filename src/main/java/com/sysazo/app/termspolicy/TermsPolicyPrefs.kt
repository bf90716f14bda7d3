/*
 * Stores the agreed terms version as a string in the app_info preferences.
 */
package com.sysazo.app.termspolicy

import android.content.Context
import com.sysazo.util.SharedPrefsHelper

class TermsPolicyPrefs {

    /**
     * 同意バージョン情報を保持・取得する
     */
    companion object STORE {
        /**
         * An empty stored value, which is also the read default, is what the presenter takes to
         * mean no agreement is recorded yet.
         */
        private val PREF_KEY_VERSION = "pref_key_agreement_terms_version"

        fun readVersion(context: Context): String {
            return SharedPrefsHelper.getStringPreference(context, "app_info",
                    PREF_KEY_VERSION, "")
        }

        fun saveVersion(context: Context, version: String?) {
            SharedPrefsHelper.setStringPreference(context, "app_info", PREF_KEY_VERSION, version)
        }
    }
}
