/*
 * Contract that ManualEvvoTo uses to read the recording settings at each start and to report
 * start, saved files, errors and elapsed seconds.
 */
package evvoto

import com.sysazo.components.mobilevision.camera.NTMediaErrorType
import com.sysazo.components.mobilevision.camera.NTMediaInfoType
import com.sysazo.extensions.evvoto.RecordingConfig

/**
 * 手動録画用リスナー
 */
interface ManualRecorderListener {
    fun getRecordingSettings() : RecordingConfig
    fun onRecordStarted()
    fun onFileSaved(type: NTMediaInfoType, filePath: String)
    fun onError(errorType: NTMediaErrorType)
    fun onElapsedTick(elapsedSeconds: Int)
}
