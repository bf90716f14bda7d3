/*
 * Recording storage target whose location string goes unchanged to the base class.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

public final class FileTarget extends RecordingStorage {
    public FileTarget(@NonNull String location) {
        super(location);
    }
}
