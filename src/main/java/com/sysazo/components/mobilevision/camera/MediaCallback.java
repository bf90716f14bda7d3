/*
 * Receives a recording's lifecycle events: start, stop, typed errors, and typed info with the
 * output's details.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

public interface MediaCallback {
    void onError(@NonNull NTMediaErrorType nTMediaErrorType);

    void onInfo(@NonNull NTMediaInfoType nTMediaInfoType, @NonNull OutputInfo outputInfo);

    void onStarted();

    void onStopped();
}
