/*
 * Front or back lens choice, turned into the constant that either the legacy Camera API or Camera2
 * expects.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

public enum NTLensFacingType {

    FRONT,

    BACK;

    /**
     * Maps to Camera.CameraInfo facing constants; no current constant reaches the default branch.
     */
    int getCamera1LensFacing() {
        switch (this) {
            case FRONT:
                return Camera.CameraInfo.CAMERA_FACING_FRONT;
            case BACK:
                return Camera.CameraInfo.CAMERA_FACING_BACK;
            default:
                throw new IllegalArgumentException();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    int getCamera2LensFacing() {
        switch (this) {
            case FRONT:
                return CameraMetadata.LENS_FACING_FRONT;
            case BACK:
                return CameraMetadata.LENS_FACING_BACK;
            default:
                throw new IllegalArgumentException();
        }
    }
}
