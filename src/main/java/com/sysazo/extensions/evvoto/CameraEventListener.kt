package com.sysazo.extensions.evvoto

import com.sysazo.components.mobilevision.camera.NTCameraErrorType

/**
 * Lifecycle and failure callbacks forwarded by EvvoToCameraController.
 */
interface CameraEventListener {
    fun onCameraError(err: NTCameraErrorType)
    fun onCameraStopped()
    fun onCameraClosed()
}
