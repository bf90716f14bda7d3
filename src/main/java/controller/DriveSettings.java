package controller;

import com.sysazo.extensions.EvvoToQuality;
import com.sysazo.extensions.EvvoToTimeLimit;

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

    default void setEnabled(boolean enabled) {
        setDiagnosisEnabled(enabled);
    }

    default void setDriveDiagnosisEnabled(boolean enabled) {
        setDiagnosisEnabled(enabled);
    }

    default void setEvvoToQuality(EvvoToQuality quality) {
        setRecorderQuality(quality.getCode());
    }

    default void setEvvoToTimeLimit(EvvoToTimeLimit timeLimit) {
        setRecorderTime(timeLimit.getCode());
    }
}
