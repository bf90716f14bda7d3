/*
 * Declares what the package needs from a camera: adding and removing preview observers, lens
 * facing, sensor orientation, start state, and attaching or detaching preview surfaces on API 21
 * and later.
 */
package com.sysazo.components.mobilevision.camera;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

interface CameraController {
    void addObserver(@NonNull PreviewObserver previewObserver);

    @NonNull
    NTLensFacingType getLensFacing();

    int getSensorOrientation();

    boolean isStarted();

    void removePreviewCallback(@NonNull PreviewObserver previewObserver);

    @RequiresApi(api = 21)
    void removePreviewSurface(@NonNull Surface surface);

    @RequiresApi(api = 21)
    void setPreviewSurface(@NonNull Surface surface);
}
