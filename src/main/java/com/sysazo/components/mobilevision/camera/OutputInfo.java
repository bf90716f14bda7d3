/*
 * Immutable pair telling where a recording went: the storage target, and the name MediaOutput
 * passes as path, which is the bare file name.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

public class OutputInfo {
    private final String path;
    private final RecordingStorage target;

    OutputInfo(@NonNull RecordingStorage target, @NonNull String path) {
        this.target = target;
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public RecordingStorage getTarget() {
        return this.target;
    }
}
