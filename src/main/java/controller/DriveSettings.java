package controller;

/**
 * The drive diagnosis and drive recorder settings that the settings screens change.
 */
public interface DriveSettings {

    boolean isDiagnosisEnabled();

    void setDiagnosisEnabled(boolean enabled);

    /** Stores the recording time limit by its code. */
    void setRecorderTime(String code);

    /** Stores the recording quality by its code. */
    void setRecorderQuality(String code);

    /** The stored recording time limit code. */
    String getRecorderTimeLimit();

    default void setRecorderTimeLimit(String code) {
        setRecorderTime(code);
    }

    default void setEnabled(boolean enabled) {
        setDiagnosisEnabled(enabled);
    }

    default void setDriveDiagnosisEnabled(boolean enabled) {
        setDiagnosisEnabled(enabled);
    }

    default void setEvvoToQuality(String code) {
        setRecorderQuality(code);
    }

    default void setEvvoToTimeLimit(String code) {
        setRecorderTime(code);
    }
}
