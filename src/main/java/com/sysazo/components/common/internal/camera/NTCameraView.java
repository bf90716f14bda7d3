/*
 * FrameLayout that relays NTCamera's state callbacks. It sizes the preview, attaches or detaches
 * the frame handler of its NTCameraPreview, and forwards start, stop and error events to an
 * optional NTCameraViewListener.
 */
package com.sysazo.components.common.internal.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

public final class NTCameraView extends FrameLayout implements NTCamera.CameraStateListener {

    private NTCameraPreview preview;
    private NTCamera camera;
    private NTCameraViewListener listener;

    protected NTCameraView() {
        super(null);
    }

    @Override
    public void setPreviewCallback(final Camera camera) {
        // The field camera is the NTCamera view, while the parameter is the hardware camera.
        // Sizing runs first because the handler's start reads the preview size to allocate its
        // arrays.
        this.camera.updatePreviewSize(getWidth(), getHeight());
        preview.attachCallback(camera);
    }

    @Override
    public void onPreviewStarting(final Camera camera) {
        if (listener != null) {
            listener.onPreviewStarted();
        }
    }

    @Override
    public void onPreviewStopped(final Camera camera) {
        preview.detachCallback(camera);
        if (listener != null) {
            listener.onPreviewStopped();
        }
    }

    @Override
    public void onCameraError(final int errorId) {
        if (listener != null) {
            NTCameraViewListener.CameraError error = NTCameraViewListener.CameraError.CAMERA_ERROR_UNKNOWN;
            // Codes 0, 1, 3 and 4 map to their own kinds; any other code, including 2, stays
            // CAMERA_ERROR_UNKNOWN.
            switch (errorId) {
                case 0:
                    error = NTCameraViewListener.CameraError.CAMERA_ERROR_SETTING;
                    break;
                case 1:
                    error = NTCameraViewListener.CameraError.CAMERA_ERROR_SERVER_DIED;
                    break;
                case 3:
                    error = NTCameraViewListener.CameraError.CAMERA_ERROR_UNSUPPOURED;
                    break;
                case 4:
                    error = NTCameraViewListener.CameraError.CAMERA_ERROR_OPEN;
                    break;
            }
            listener.onCameraError(error);
        }
    }

    public void setNTCameraManagerListener(final NTCameraViewListener listener) {
        this.listener = listener;
    }

}
