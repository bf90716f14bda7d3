/*
 * Base for recording destinations, holding one location string fixed at construction.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

public abstract class RecordingStorage {

    private final String location;

    RecordingStorage(@NonNull String location) {
        this.location = location;
    }

    @NonNull
    public String getLocation() {
        return location;
    }
}
