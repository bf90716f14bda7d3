/*
 * Implements DriveSettings by reading and writing every value through the EvvoToPrefs instance
 * fetched from the application on each call, so nothing is cached in this class. Turning diagnosis
 * off also calls reset on the application's naviSettings; turning it on does not.
 */
package app.evvoto

import app.ralletro.EvvoToPrefs
import com.sysazo.app.DriveApplication
import controller.DriveSettings

class DriveSettingsBridge(
    private val driveApplication: DriveApplication
) : DriveSettings {
    override fun isDiagnosisEnabled(): Boolean =
        EvvoToPrefs.getInstance(driveApplication).isDiagnosisEnabled

    override fun setDiagnosisEnabled(isEnable: Boolean) {
        EvvoToPrefs.getInstance(driveApplication).setDiagnosisEnabled(isEnable)
        if (!isEnable) {
            driveApplication.naviSettings.reset()
        }
    }

    override fun setRecorderTime(code: String) {
        EvvoToPrefs.getInstance(driveApplication).setRecorderTime(code)
    }

    override fun getRecorderTimeLimit(): String =
        EvvoToPrefs.getInstance(driveApplication).recorderTime

    override fun setRecorderQuality(code: String) {
        EvvoToPrefs.getInstance(driveApplication).setRecorderQuality(code)
    }
}
