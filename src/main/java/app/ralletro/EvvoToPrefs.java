/*
 * Lazily created singleton that reads and writes drive-diagnosis and drive-recorder settings in
 * the "config" preference store through SharedPrefsHelper. Each setting has its own literal key,
 * shared by its getter, setter and, for the diagnosis strings, a clear method that removes the
 * key. Unset string values read back as "", except the recorder quality and recording time, which
 * fall back to the codes in EvvoToDefaults; the diagnosis flag reads false when unset.
 */
package app.ralletro;

import android.content.Context;

import com.sysazo.util.SharedPrefsHelper;

public class EvvoToPrefs {
    /**
     * Created by the first getInstance call and then reused for the rest of the process.
     */
    private static EvvoToPrefs instance;
    private final Context context;

    /**
     * Receives the application context, so the singleton keeps no reference to an activity or
     * other short-lived context.
     */
    private EvvoToPrefs(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore the context they pass and return the first instance.
     */
    public static EvvoToPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new EvvoToPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String getFailedEndTime() {
        // Getter, setter and clear method for the failed end time must use this exact key literal,
        // or stored values would no longer be found.
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_failed_ end_time", "");
    }

    public String getFailedServiceType() {
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_failed_service_type", "");
    }

    public String getFailedStartTime() {
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_failed_start_time", "");
    }

    public String getPauseTime() {
        // Returns "" when no pause time has been stored, and likewise for the other diagnosis
        // strings.
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_pause_time", "");
    }

    public String getServiceType() {
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_service_type", "");
    }

    public String getStartTime() {
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_diagnosis_start_time", "");
    }

    public String getRecorderQuality() {
        // Values are stored as string codes, not enums; when none is stored the code of the
        // standard-quality default is returned.
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_recorder_quality", EvvoToDefaults.defaultQuality.getCode());
    }

    public String getRecorderTime() {
        // Falls back to the code of the default time limit when no time has been stored.
        return SharedPrefsHelper.getStringPreference(this.context, "config", "extension_drive_recorder_time", EvvoToDefaults.defaultTimeLimit.getCode());
    }

    /** The stored recording time limit code, as {@link #getRecorderTime()}. */
    public String getEvvoToTimeLimit() {
        return getRecorderTime();
    }

    public boolean isDiagnosisEnabled() {
        // Reads false until setDiagnosisEnabled has stored a value.
        return SharedPrefsHelper.getBooleanPreference(this.context, "config", "extension_drive_diagnosis", false);
    }

    public void clearFailedEndTime() {
        // Removes the key entirely, so the next read gives the "" default, not a stored empty
        // string.
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_failed_ end_time");
    }

    public void clearFailedServiceType() {
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_failed_service_type");
    }

    public void clearFailedStartTime() {
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_failed_start_time");
    }

    public void clearPauseTime() {
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_pause_time");
    }

    public void clearServiceType() {
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_service_type");
    }

    public void clearStartTime() {
        SharedPrefsHelper.removePreference(this.context, "config", "extension_drive_diagnosis_start_time");
    }

    public void setDiagnosisEnabled(boolean value) {
        SharedPrefsHelper.setBooleanPreference(this.context, "config", "extension_drive_diagnosis", value);
    }

    public void setFailedEndTime(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_failed_ end_time", value);
    }

    public void setFailedServiceType(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_failed_service_type", value);
    }

    public void setFailedStartTime(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_failed_start_time", value);
    }

    public void setPauseTime(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_pause_time", value);
    }

    public void setServiceType(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_service_type", value);
    }

    public void setStartTime(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_diagnosis_start_time", value);
    }

    /**
     * Stores the string as given, with no check against the quality codes, so a later read returns
     * exactly this value.
     */
    public void setRecorderQuality(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_recorder_quality", value);
    }

    public void setRecorderTime(String value) {
        SharedPrefsHelper.setStringPreference(this.context, "config", "extension_drive_recorder_time", value);
    }
}
