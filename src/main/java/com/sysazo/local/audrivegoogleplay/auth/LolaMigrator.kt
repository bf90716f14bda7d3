/*
 * Moves a logged-in user's token from aSTa-core into the LOLa SdkFacade in one suspending call.
 * tryMigration checks the stored logged-in flag, initialises auIdLogin, requires the LOGINED
 * state, fetches the token, imports it into the SDK, and only then logs out of aSTa-core. Each
 * callback step is bridged with suspendCoroutine and yields null on failure, which tryMigration
 * turns into Failure. Init failures and callback failures are recorded through CrashReporter.
 */
package com.sysazo.local.audrivegoogleplay.auth

import android.app.Activity
import analytics.CrashReporter
import app.sdk.SdkFacade
import com.lanretix.android.ast.auIdLogin
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * aSTa-coreで管理されているauIDのトークンを取得し、LOLaへ移行する
 */
object LolaMigrator {
    /**
     * aSTa-core側からLOLa側へのトークン移行を試行する.
     *
     * @param sdk LOLa
     * @return 成功時はLOLaから取得したトークン
     */
    suspend fun tryMigration(activity: Activity, sdk: SdkFacade): LolaMigrationResult {
        if (!AuPreferences.isAuIdLoggedIn(activity)) return LolaMigrationResult.Failure()
        val aSTaCore = auIdLogin()
        // A non-zero init code counts as failure and is logged before Failure is returned.
        if (aSTaCore.init(activity, "YOUR_AU_ID_CLIENT_ID", "YOUR_AU_ID_SERVICE_ID", "YOUR_AU_ID_APP_KEY").code != 0) {
            logError(Throwable("error in LolaMigrator - aSTaCore initialize failed"))
            return LolaMigrationResult.Failure()
        }
        // Only the LOGINED state has a token to move; any other state gives Failure without logging.
        val isAstLogineed = aSTaCore.getASTLoginState() == auIdLogin.ASTLoginState.LOGINED
        return if (isAstLogineed) {
            // Each step suspends until its callback resumes. A null from either step ends
            // migration with Failure.
            val auIdToken = fetchAuIdToken(activity, aSTaCore) ?: return LolaMigrationResult.Failure()
            val auToken = importCredential(sdk, auIdToken) ?: return LolaMigrationResult.Failure()
            // Logout happens only after the SDK has accepted the token, so a failed fetch or
            // import leaves the aSTa-core session in place.
            aSTaCore.logoutByUserAction()
            LolaMigrationResult.Success(auToken)
        } else {
            LolaMigrationResult.Failure()
        }
    }

    private fun logError(e: Throwable) {
        CrashReporter.recordException(e)
    }

    /**
     * The callback must resume cont exactly once; AuTokenCallback does so on both of its paths,
     * and a second resume would throw IllegalStateException.
     */
    private suspend fun fetchAuIdToken(activity: Activity, aSTaCore: auIdLogin): String? = suspendCoroutine { cont ->
        aSTaCore.getAuidToken(activity, "YOUR_AU_ID_CLIENT_ID", true, AuTokenCallback(cont))
    }

    /**
     * The identifier of TYPE_AUONE_TOKEN goes in as the first argument, alongside the fetched
     * token; ImportCallback resumes with an AuToken or null.
     */
    private suspend fun importCredential(sdk: SdkFacade, auIdToken: String): AuIdManager.AuToken? = suspendCoroutine { cont ->
        sdk.requestWithCredentials(LolaImportParamFromAstacore.TYPE_AUONE_TOKEN.identifier, auIdToken, ImportCallback(cont))
    }

    class AuTokenCallback(private val continuation: Continuation<String?>) : auIdLogin.IASTTokenCallback {
        override fun onError(result: auIdLogin.ASTResult) {
            logError(Throwable("error in LolaMigrator - aSTaCore#getAuidToken failed"))
            continuation.resume(null)
        }

        override fun onSuccess(accessToken: String, accessTokenSecret: String) = continuation.resume(accessToken)
    }

    class ImportCallback(private val continuation: Continuation<AuIdManager.AuToken?>) : SdkFacade.RequestCallback {
        override fun onFailure3(result: SdkFacade.Result2?) {
            logError(Throwable("error in LolaMigrator - LOLa#importAstCredential failed"))
            continuation.resume(null)
        }

        override fun onSuccess2(requestId: String?, expiration: Long, auIdToken: String?, oneToken: String?, extra: String?) {
            // Both tokens must be non-null and non-empty. For example, oneToken "" with a valid
            // auIdToken gives null and a logged error. AuToken takes oneToken first.
            val importedAuToken = if(oneToken.isNullOrEmpty().not() && auIdToken.isNullOrEmpty().not()) {
                AuIdManager.AuToken(oneToken!!, auIdToken!!)
            } else {
                logError(Throwable("error in LolaMigrator - LOLa#importAstCredential success but token is null"))
                null
            }
            continuation.resume(importedAuToken)
        }
    }

    private enum class LolaImportParamFromAstacore(val identifier: String) {
        TYPE_AUONE_TOKEN("auone_token"),
        TYPE_AUONE_URL("auone_url")
    }
}
