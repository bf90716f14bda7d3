package com.sysazo.extensions.evvoto

import com.sysazo.components.mobilevision.camera.NTMediaInfoType
import com.sysazo.extensions.EvvoToErrorType
import com.sysazo.extensions.manager.EvvoToType

/**
 * Receives recording start, saved files, time updates and errors.
 */
interface EvvoToListener {
    fun onRecordStarted()
    /**
     * type is the EvvoToType that the file at path belongs to.
     */
    fun onSaved(
        mediaInfo: NTMediaInfoType,
        path: String,
        type: EvvoToType
    )

    fun onUpdateRecorderTime(
        currentTime: Int,
        totalSegmentsCount: Int
    )

    fun onError(error: EvvoToErrorType)
}
