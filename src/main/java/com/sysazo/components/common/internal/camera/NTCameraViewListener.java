package com.sysazo.components.common.internal.camera;

/**
 * Callbacks through which the camera view reports preview start, stop and errors, along with the
 * error kinds its integer codes map onto.
 */
public interface NTCameraViewListener {

    /**
     * カメラプレビュー開始
     */
    public void onPreviewStarted();

    /**
     * カメラプレビュー終了
     */
    public void onPreviewStopped();

    /**
     * カメラプレビューエラー
     *
     * @param error エラータイプ
     */
    public void onCameraError(final CameraError error);

    /**
     * カメラプレビューエラータイプ
     */
    public enum CameraError {
        CAMERA_ERROR_SETTING,
        CAMERA_ERROR_SERVER_DIED,
        CAMERA_ERROR_UNKNOWN,
        CAMERA_ERROR_UNSUPPOURED,
        CAMERA_ERROR_OPEN
    }
}
