package com.sysazo.components.mobilevision.camera;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Records into MediaStore on a named volume. Its location is used as the relative path.
 */
@RequiresApi(Build.VERSION_CODES.Q)
public final class MediaStoreTarget extends RecordingStorage {
    private String volumeName;

    @NonNull
    public String getVolumeName() {
        return this.volumeName;
    }

    protected MediaStoreTarget() {
        super(null);
    }
}
