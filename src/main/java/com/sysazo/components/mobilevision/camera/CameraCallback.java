/*
 * Contract for reporting camera preparation, release and failure, the last with an error type.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

public interface CameraCallback {

    void onPrepared();

    void onReleased();

    void onFailure(@NonNull NTCameraErrorType error);

}
