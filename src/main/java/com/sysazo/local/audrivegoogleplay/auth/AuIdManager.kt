/*
 * Manages au ID sign-in through one process-wide manager that wraps an SdkFacade held in lola. The
 * public calls login, requestToken and refreshTokenSafe each launch a main-thread coroutine that
 * runs fetchAuToken. fetchAuToken may run a one-time migration, reuse the SDK's session token,
 * open the SDK login screen or ask for a silent refresh. handleAuthResult then saves tokens and
 * the logged-in flag in AuPreferences, resets authInProgress, and calls and drops the one-shot
 * loginListener and authListener. logout and clearAuth undo the stored state.
 */
package com.sysazo.local.audrivegoogleplay.auth

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import analytics.CrashReporter
import androidx.annotation.MainThread
import app.sdk.SdkFacade
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sysazo.consts.app.Carrier
import com.sysazo.local.audrive.gl.R
import com.sysazo.util.AppSettings
import com.sysazo.util.member.MemberStateManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * auIDログイン機能
 */
class AuIdManager private constructor() {

    companion object {
        /**
         * Read and written only inside the synchronized block below.
         */
        private var instance: AuIdManager? = null

        @JvmStatic
        fun obtainInstance(context: Context): AuIdManager {
            // Locking on the companion means concurrent first calls create only one manager. SDK
            // setup runs once, at creation, so if it fails there lola stays null and later calls
            // try setup again.
            return synchronized(this) {
                instance ?: AuIdManager().also {
                    instance = it
                    it.initializeLola(context)
                }
            }
        }
    }

    /**
     * Null until initializeLola succeeds, and reset to null if the application-id request fails;
     * each token operation checks it before use.
     */
    private var lola: SdkFacade? = null
    /**
     * fetchAuToken sets this to true and handleAuthResult sets it back to false; while it is true,
     * requestToken and checkAndRefresh launch nothing.
     */
    private var authInProgress = false
    /**
     * SupervisorJob stops one failed launch from cancelling the others, and Dispatchers.Main
     * delivers listener calls and Toasts on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Called at most once per result: handleAuthResult and logout set it to null right after
     * calling it.
     */
    private var loginListener: LoginListener? = null
    private var authListener: AuthListener? = null

    /**
     * If the SDK cannot be set up, the listener is dropped without being called and the saved
     * tokens are wiped, but the logged-in flag is left as it was.
     */
    fun login(activity: Activity, listener: AuthListener?) {
        authListener = listener
        if (lola == null && !initializeLola(activity)) {
            authListener = null
            clearStoredToken(activity)
            return
        }
        scope.launch {
            // With refresh=false, fetchAuToken never takes the silent-refresh path; it uses the
            // stored token or the login screen.
            val result = fetchAuToken(activity, false)
            handleAuthResult(result, activity)
        }
    }

    /**
     * Does nothing and calls no listener when the SDK cannot be set up or nobody is logged in.
     */
    fun logout(context: Context, listener: AuthListener?) {
        authListener = listener
        if (lola == null && !initializeLola(context)) return
        if (!isLoggedIn(context)) return
        // State is cleared before the listeners run, so a callback that checks isLoggedIn already
        // sees false.
        clearAuth(context)
        authListener?.onLogout()
        loginListener?.onLogout()
        loginListener = null
        authListener = null
        Toast.makeText(context, R.string.auid_success_logout, Toast.LENGTH_SHORT).show()
        MemberStateManager.refreshMemberState(context)
    }

    @MainThread
    fun requestToken(activity: Activity, listener: AuthListener?) {
        // Unlike login, a null listener here keeps the listener registered earlier instead of
        // clearing it.
        if (listener != null) {
            authListener = listener
        }
        // initializeLola returns true at once when lola exists. If setup fails, both the login
        // flag and the tokens are cleared.
        if (!initializeLola(activity)) {
            authListener = null
            clearAuth(activity)
            return
        }
        // A call made while a fetch is running returns quietly. Its listener has already replaced
        // the earlier one, so only the latest listener gets the result.
        if (authInProgress) return
        scope.launch {
            val result = fetchAuToken(activity, false)
            handleAuthResult(result, activity)
        }
    }

    fun refreshTokenSafe(context: Context) {
        // Posting to the main looper lets callers use any thread, since the coroutine scope and
        // Toasts need the main thread.
        Handler(Looper.getMainLooper()).post {
            checkAndRefresh(context)
        }
    }

    private fun checkAndRefresh(context: Context) {
        if (lola == null && !initializeLola(context) && loginListener != null) {
            // lola利用不可かつリスナー登録時はリスナーを外し、保存トークンをクリアして抜ける
            loginListener = null
            clearStoredToken(context)
            return
        }
        // Runs only for an Activity, because fetchAuToken may migrate or open the login screen;
        // any other Context does nothing here.
        if (context is Activity && !authInProgress) {
            scope.launch {
                val result = fetchAuToken(context, true)
                handleAuthResult(result, context)
            }
        }
    }

    /**
     * Returns true at once if lola already exists. Otherwise it creates the SDK and registers the
     * application id; result code 0 counts as success, and any other code or a null result
     * discards the SDK so the next call tries again.
     */
    private fun initializeLola(context: Context?): Boolean {
        if (context == null) return false
        if (lola == null) {
            lola = SdkFacade()
            val hasValidApplicationId = lola?.requestWithContext(context, "YOUR_LOLA_APPLICATION_ID")?.let { result ->
                val isSuccess = result.code == 0
                isSuccess
            } ?: false

            if (!hasValidApplicationId) {
                lola = null
                return false
            }
        }
        return true
    }

    private fun handleAuthResult(result: LolaMigrationResult, context: Context) {
        // Cleared first, so a new request can start even if a listener call below throws.
        authInProgress = false

        when (result) {
            is LolaMigrationResult.Success -> {
                val tokens = result.auToken
                // The login Toast shows only on the change from logged out, so refreshing an
                // existing session stays silent.
                if (!isLoggedIn(context)) {
                    Toast.makeText(context, R.string.auid_success_login, Toast.LENGTH_SHORT).show()
                }

                // Tokens go both into the SDK, as AuToken JSON, and into AuPreferences; the login
                // flag is set after both.
                saveTokenToLola(tokens)
                saveTokenLocally(tokens, context)
                setLoginFlag(context, true)

                loginListener?.onLoginResult(false, null, null, null)
                loginListener = null
                authListener?.onGetToken()
                authListener = null
            }

            is LolaMigrationResult.Failure -> {
                val err = result.lolaResult
                // With no SDK result, statusCode is null, the title says an unexpected error
                // happened and msg falls back to the default text.
                val statusCode = err?.code
                val msg = err?.message
                    ?: "予期しないエラーが発生しました。しばらくたってから再度お試しください。"

                if (statusCode == 55) lola?.checkStatus()
                val title = if (err != null) "認証エラー" else "予期しないエラー"

                // A failure keeps the stored tokens and the login flag; it only notifies
                // listeners, refreshes member state and reports to CrashReporter.
                loginListener?.onLoginResult(true, title, msg, statusCode.toString())
                loginListener = null
                authListener?.onFailure(title, msg)
                authListener = null

                MemberStateManager.refreshMemberState(context)
                CrashReporter.recordException(
                    Throwable("error in AuIdManager - code:${err?.code}, message:${err?.message}")
                )
            }
        }
    }

    /**
     * Does nothing when lola is null. loadStoredToken reads the value back by parsing
     * getSessionInfo().token as AuToken.
     */
    private fun saveTokenToLola(auToken: AuToken) {
        val lolaRef = lola ?: return
        val tokenJson = Gson().toJson(auToken)
        lolaRef.requestByToken(tokenJson)
    }

    private fun saveTokenLocally(auToken: AuToken, context: Context) {
        AuPreferences.setAuIdToken(auToken.auOneToken, context)
        AuPreferences.setOidcIdToken(auToken.auOidcIdToken, context)
    }

    private fun clearStoredToken(context: Context) {
        AuPreferences.clearAuIdToken(context)
        AuPreferences.clearOidcIdToken(context)
    }

    /**
     * Example: on an install that has not migrated, with refresh=false, migration is tried first
     * and a Success is returned as is. Otherwise the SDK's session token is used, and if none
     * parses, the login screen opens. With refresh=true and isEnabled() true, a silent refresh
     * runs instead.
     */
    private suspend fun fetchAuToken(activity: Activity, refresh: Boolean): LolaMigrationResult {
        val lolaRef = lola ?: return createErrorResult("lola not initialized error(#fetchAuthToken)")

        val migrated = isMigrated(activity)

        // Set after the lola check, so the early error return leaves it unchanged;
        // handleAuthResult resets it in both cases.
        authInProgress = true

        if (!migrated) {
            val migrationResult = LolaMigrator.tryMigration(activity, lolaRef)
            // Migration is marked done whatever its result, so it runs at most once for the stored
            // preferences.
            setLoggedIn(activity)

            if (migrationResult is LolaMigrationResult.Success) {
                return migrationResult
            }
        }

        return if (!refresh || !lolaRef.isEnabled()) {
            val storedToken = loadStoredToken()
            storedToken?.let { LolaMigrationResult.Success(it) }
                ?: requestAuToken(activity)
        } else {
            requestRefreshAuToken()
        }
    }

    private fun createErrorResult(message: String): LolaMigrationResult.Failure {
        // Results built locally use code 3 and a message naming where they arose.
        return LolaMigrationResult.Failure(SdkFacade.Result2(3, message))
    }

    private fun loadStoredToken(): AuToken? {
        val lolaRef = lola ?: return null
        val tokenJson = lolaRef.getSessionInfo().token
        return try {
            // Malformed JSON gives null, so fetchAuToken falls back to the login screen.
            Gson().fromJson(tokenJson, AuToken::class.java)
        } catch (_: JsonSyntaxException) {
            null
        }
    }

    /**
     * Turns the SDK's callbacks into a suspend result in two stages. openActivity's onResult is
     * always a failure. onRedirect then calls requestWithHandle to fetch both tokens.
     */
    private suspend fun requestAuToken(activity: Activity): LolaMigrationResult = suspendCoroutine { continuation ->
        lola?.let { lolaRef ->
            val options = SdkFacade.Options().apply {
                email = activity.packageName + "://auidlogin"
            }
            lolaRef.openActivity(
                activity,
                options,
                object : SdkFacade.ResultCallback {
                    override fun onResult(result: SdkFacade.Result2?) {
                        val failureResult = result
                            ?: SdkFacade.Result2(
                                3,
                                "unexpected error onFailure(#requestAuToken - lola#requestAuthentication)"
                            )
                        continuation.resume(LolaMigrationResult.Failure(failureResult))
                    }

                    override fun onRedirect(uri: Uri?) {
                        lolaRef.requestWithHandle(
                            null,
                            object : SdkFacade.RequestCallback {
                                override fun onFailure3(result: SdkFacade.Result2?) {
                                    val failureResult = result
                                        ?: SdkFacade.Result2(
                                            3,
                                            "unexpected error onFailure(#requestAuToken - lola#getAuthToken)"
                                        )
                                    continuation.resume(LolaMigrationResult.Failure(failureResult))
                                }

                                override fun onSuccess2(
                                    res: String?,
                                    timestamp: Long,
                                    oidcIdToken: String?,
                                    oneToken: String?,
                                    servicekey: String?
                                ) {
                                    // Success needs both tokens to be non-empty; otherwise it
                                    // becomes a code-3 failure.
                                    val successResult = if (oneToken.isNullOrEmpty() || oidcIdToken.isNullOrEmpty()) {
                                        createErrorResult("token is null when onSuccess(#requestAuToken - lola#getAuthToken)")
                                    } else {
                                        LolaMigrationResult.Success(AuToken(oneToken, oidcIdToken))
                                    }
                                    continuation.resume(successResult)
                                }
                            })
                    }
                })
        } ?: continuation.resume(createErrorResult("lola not initialized error(#requestAuToken)"))
    }

    /**
     * Silent refresh through requestCallback, with no UI; it follows the same both-tokens rule and
     * code-3 fallbacks as requestAuToken.
     */
    private suspend fun requestRefreshAuToken(): LolaMigrationResult = suspendCoroutine { continuation ->
        lola?.let { lolaRef ->
            lolaRef.requestCallback(
                object : SdkFacade.RequestCallback {
                    override fun onSuccess2(
                        res: String?,
                        timestamp: Long,
                        oidcIdToken: String?,
                        oneToken: String?,
                        servicekey: String?
                    ) {
                        val successResult = if (oneToken.isNullOrEmpty() || oidcIdToken.isNullOrEmpty()) {
                            createErrorResult("token is null when onSuccess(#requestRefreshAuToken)")
                        } else {
                            LolaMigrationResult.Success(AuToken(oneToken, oidcIdToken))
                        }
                        continuation.resume(successResult)
                    }

                    override fun onFailure3(result: SdkFacade.Result2?) {
                        val failureResult = result
                            ?: SdkFacade.Result2(3, "unexpected error onFailure(#requestRefreshAuToken)")
                        continuation.resume(LolaMigrationResult.Failure(failureResult))
                    }
                })
        } ?: continuation.resume(createErrorResult("lola not initialized error(#requestRefreshAuToken)"))
    }

    private fun hasLegacyToken(context: Context): Boolean {
        return AuPreferences.isAcoreFirstFlow(context)
    }

    private fun isKddiCarrier(context: Context?): Boolean {
        val carrierCode = AppSettings.carrierCode(context)
        return TextUtils.equals(Carrier.fromCarrierCode(carrierCode).operationName, "KDDI")
    }

    /**
     * Example: a non-member on a KDDI carrier whose hasLegacyToken is false gets true even when
     * logged out. Every other case returns isLoggedIn, and a null context returns false.
     */
    fun shouldShowAuLogin(context: Context?): Boolean {
        if (!MemberStateManager.isMember(context) && isKddiCarrier(context)) {
            context ?: return false
            val hasLegacy = hasLegacyToken(context)
            if (!hasLegacy) return true
        }

        context ?: return false
        return isLoggedIn(context)
    }

    /**
     * Invalid when logged out or when either saved token is empty. getCurrentTokens returns null
     * only for a null context.
     */
    fun isTokenInvalid(context: Context?): Boolean {
        val auToken = getCurrentTokens(context)
        return when {
            !isLoggedIn(context) -> true
            auToken == null || !auToken.hasBothTokens() -> true
            else -> false
        }
    }

    private fun isMigrated(context: Context): Boolean {
        return AuPreferences.isLolaMigrationDone(context)
    }

    /**
     * Sets the migration-done flag that isMigrated reads; it does not touch the logged-in flag.
     */
    private fun setLoggedIn(context: Context) {
        AuPreferences.setLolaMigrationDone(true, context)
    }

    fun isLoggedIn(context: Context?): Boolean {
        if (context == null) return false
        return AuPreferences.isAuIdLoggedIn(context)
    }

    private fun setLoginFlag(context: Context?, loggedIn: Boolean) {
        context ?: return
        AuPreferences.setAuIdLoggedIn(loggedIn, context)
    }

    /**
     * Clears the flag, then the tokens, then calls checkStatus if the SDK exists; it calls no
     * listener.
     */
    fun clearAuth(context: Context) {
        setLoginFlag(context, false)
        clearStoredToken(context)
        lola?.checkStatus()
    }

    /**
     * Only calls AuPreferences.markAcoreFirstFlowDone; SDK state is not changed here.
     */
    fun clearLolaData(context: Context?) {
        context ?: return
        AuPreferences.markAcoreFirstFlowDone(context)
    }

    fun setLoginListener(listener: LoginListener?) {
        loginListener = listener
    }

    data class AuToken(val auOneToken: String, val auOidcIdToken: String) {
        fun hasBothTokens(): Boolean {
            return auOneToken.isNotEmpty() && auOidcIdToken.isNotEmpty()
        }
    }

    /**
     * On success isError is false and the other fields are null; on failure they carry the title,
     * message and status code as a string.
     */
    interface LoginListener {
        fun onLoginResult(
            isError: Boolean, errorDomain: String?, errorMessage: String?,
            errorCode: String?
        )

        fun onLogout()
    }

    /**
     * For a non-null context this always builds an AuToken, even from empty saved values, so
     * callers check hasBothTokens.
     */
    fun getCurrentTokens(context: Context?): AuToken? {
        context ?: return null
        val oneToken = AuPreferences.getAuIdToken(context)
        val oidcToken = AuPreferences.getOidcIdToken(context)
        return AuToken(oneToken, oidcToken)
    }

    interface AuthListener {
        fun onGetToken()
        fun onFailure(title: String, errorMessage: String)
        fun onLogout()
    }
}
