/*
 * Contract for driving a camera preview and the recorder that records once the preview runs.
 */
package com.sysazo.extensions.evvoto

import com.sysazo.components.mobilevision.camera.NTCameraPreview
import evvoto.EvvoToBase

interface CameraController {
    fun toggleCamera()
    fun setRecorder(recorder: EvvoToBase)
    fun getCameraPreview(): NTCameraPreview
    fun clearRecorder()
    fun isCameraOpened(): Boolean
}
