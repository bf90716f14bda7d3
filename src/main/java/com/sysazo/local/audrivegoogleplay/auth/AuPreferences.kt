/*
 * Reads and writes auth flags and tokens through SharedPrefsHelper, all in the "au_id_info" group
 * with one key per value. Getters pass an empty string or false as the default, and the clear
 * methods call removePreference on the two token keys. Setters take the value before the context.
 */
package com.sysazo.local.audrivegoogleplay.auth

import android.content.Context
import com.sysazo.util.SharedPrefsHelper

/**
 * 本クラスの稼働設定の実設定・参照のみを担う.ロジックに影響を及ぼすべきではない.
 */
object AuPreferences {
    fun getOidcIdToken(context: Context): String = SharedPrefsHelper.getStringPreference(context, "au_id_info", "au_oidc_id_token", "")
    fun getAuIdToken(context: Context): String = SharedPrefsHelper.getStringPreference(context, "au_id_info", "au_id_token", "")

    fun isAcoreFirstFlow(context: Context): Boolean = SharedPrefsHelper.getBooleanPreference(context, "au_id_info", "acore_first_flow", false)

    /**
     * LolaMigrator reads this flag first and returns Failure when it is false.
     */
    fun isAuIdLoggedIn(context: Context): Boolean = SharedPrefsHelper.getBooleanPreference(context, "au_id_info", "au_id_logged_in", false)
    fun isLolaMigrationDone(context: Context): Boolean = SharedPrefsHelper.getBooleanPreference(context, "au_id_info", "already_done_lola_migration_process", false)

    /**
     * Writes true to the same acore_first_flow key that isAcoreFirstFlow reads, so that getter
     * returns true after this call; no method here resets it.
     */
    fun markAcoreFirstFlowDone(context: Context) { SharedPrefsHelper.setBooleanPreference(context, "au_id_info", "acore_first_flow", true) }

    fun setOidcIdToken(auOidcIdToken: String, context: Context) { SharedPrefsHelper.setStringPreference(context, "au_id_info", "au_oidc_id_token", auOidcIdToken) }
    fun setAuIdToken(auIdToken: String, context: Context) { SharedPrefsHelper.setStringPreference(context, "au_id_info", "au_id_token", auIdToken) }

    fun setAuIdLoggedIn(isAuIdLoggedIn: Boolean, context: Context) { SharedPrefsHelper.setBooleanPreference(context, "au_id_info", "au_id_logged_in", isAuIdLoggedIn) }
    fun setLolaMigrationDone(isMigrationDone: Boolean, context: Context) { SharedPrefsHelper.setBooleanPreference(context, "au_id_info", "already_done_lola_migration_process", isMigrationDone) }

    fun clearOidcIdToken(context: Context) { SharedPrefsHelper.removePreference(context, "au_id_info", "au_oidc_id_token") }
    fun clearAuIdToken(context: Context) { SharedPrefsHelper.removePreference(context, "au_id_info", "au_id_token") }
}
