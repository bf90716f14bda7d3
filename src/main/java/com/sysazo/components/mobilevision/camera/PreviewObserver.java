/*
 * Base observer whose hooks for camera open, state change, error and surface add or remove all do
 * nothing by default, so subclasses override only the events they need.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

abstract class PreviewObserver {

    void onCameraOpened() {
    }

    void onStateChanged(int newState) {
    }

    void onError(@NonNull NTCameraErrorType errorType) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void onSurfaceAdded(@NonNull Surface surface) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void onSurfaceRemoved(@NonNull Surface surface) {
    }
}
