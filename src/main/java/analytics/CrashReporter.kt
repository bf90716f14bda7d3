package analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 例外を Firebase Crashlytics に報告する。
 */
object CrashReporter {

    /**
     * 例外を non-fatal として Crashlytics に報告する。
     */
    fun recordException(throwable: Throwable) {
        // Needs the default FirebaseApp initialised, otherwise getInstance throws.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
