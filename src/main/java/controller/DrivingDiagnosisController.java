package controller;

/**
 * The drive diagnosis: positioning results of a drive are recorded as a session and uploaded.
 * A session runs while the phone is in its cradle; it can be paused and restored.
 */
public interface DrivingDiagnosisController {

    /** Starts listening to positioning; diagnosis runs once a session is running. */
    void start();

    /** Ends listening; later subscriptions end at once. */
    void release();

    /** Flushes what is stored when no session is running; false while one runs. */
    boolean stop();

    /** Continues the stored session; false when one runs already or none is stored. */
    boolean onCradleStarted();

    /** Ends the running session and sends its records; false when none runs. */
    boolean onCradleStopped();

    /** Starts a new session, ending a stored one first; false while one runs. */
    boolean restart();

    /** True when a stored session is still valid to continue. */
    boolean checkSession();

    void sendRetry();

    boolean saveTimestamp();

    boolean isRunning();

    default void restore() {
        onCradleStarted();
    }

    default boolean hasRestoredDiagnosis() {
        return checkSession();
    }

    default void pause() {
        onCradleStopped();
    }

    /** Ends a running session and flushes what is stored (diagnosis was switched off). */
    default void reset() {
        onCradleStopped();
        stop();
    }
}
