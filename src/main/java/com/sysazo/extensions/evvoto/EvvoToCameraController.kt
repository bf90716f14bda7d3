/*
 * Wraps an NTCameraPreview, tracks whether it is open, and starts the attached recorder once the
 * camera is ready. createPreview must run first, because methods that touch the lateinit
 * cameraPreview throw while it is unset. When the camera is closed, toggleCamera opens the preview
 * and the recorder starts later in onPrepared; when it is open, toggleCamera starts the recorder
 * at once. Only onReleased and onFailure set the state back to closed, and each of them notifies
 * the CameraEventListener.
 */
package com.sysazo.extensions.evvoto

import android.content.Context
import android.view.ViewGroup
import com.sysazo.components.mobilevision.camera.CameraCallback
import com.sysazo.components.mobilevision.camera.NTCameraErrorType
import com.sysazo.components.mobilevision.camera.NTCameraPreview
import evvoto.EvvoToBase

class EvvoToCameraController : CameraController, CameraCallback {
    private lateinit var cameraPreview: NTCameraPreview
    private var recorder: EvvoToBase? = null
    private var handlerListener: CameraEventListener? = null
    private var cameraState: CameraState = CameraState.CAMERA_CLOSED

    /**
     * The preview runs: the recorder that asked for the camera starts now (cameraState stays
     * CAMERA_OPENED, so its start goes on to record).
     */
    override fun onPrepared() {
        recorder?.start()
    }

    /**
     * The camera is released: back to CAMERA_CLOSED, so the next toggleCamera opens the preview
     * again.
     */
    override fun onReleased() {
        cameraState = CameraState.CAMERA_CLOSED
        handlerListener?.onCameraStopped()
        handlerListener?.onCameraClosed()
    }

    override fun onFailure(err: NTCameraErrorType) {
        cameraState = CameraState.CAMERA_CLOSED
        handlerListener?.onCameraError(err)
    }

    override fun clearRecorder() {
        recorder = null
    }

    override fun getCameraPreview() = cameraPreview

    override fun toggleCamera() {
        when (cameraState) {
            CameraState.CAMERA_OPENED -> recorder?.start()
            CameraState.CAMERA_CLOSED -> {
                // The state is set before startPreview, so a second toggle during startup starts
                // the recorder instead of opening the preview twice.
                cameraState = CameraState.CAMERA_OPENED
                cameraPreview.startPreview()
            }
        }
    }

    override fun setRecorder(recorder: EvvoToBase) {
        this.recorder = recorder
    }

    override fun isCameraOpened() = cameraState == CameraState.CAMERA_OPENED

    fun attachPreview(containerView: ViewGroup) {
        // A View may have only one parent, so the preview is detached from any previous container
        // before it is added here.
        cameraPreview.parent?.let {
            (it as ViewGroup).removeView(cameraPreview)
        }
        containerView.addView(cameraPreview)
    }

    fun createPreview(context: Context) {
        cameraPreview = NTCameraPreview(context).apply {
            setPreviewListener(this@EvvoToCameraController)
        }

    }

    fun releaseCamera() {
        recorder?.release()
        cameraPreview.stopPreview()
    }

    fun setHandlerListener(handlerListener: CameraEventListener) {
        this.handlerListener = handlerListener
    }
}
