/*
 * Storage target for Android Q and later that pairs a relative MediaStore location with the volume
 * whose video collection MediaOutput inserts into.
 */
package com.sysazo.components.mobilevision.camera;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.Q)
public final class MediaStoreTarget extends RecordingStorage {
    private final String volumeName;

    @NonNull
    public String getVolumeName() {
        return this.volumeName;
    }

    public MediaStoreTarget(@NonNull String location, @NonNull String volumeName) {
        super(location);
        this.volumeName = volumeName;
    }
}
